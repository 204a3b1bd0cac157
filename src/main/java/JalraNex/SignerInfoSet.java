/*
 * ASN set with tag 49 whose items must all be SignerInfo objects. encode writes the items into a
 * separate writer, wraps them in the tag, then copies the bytes out, so a wrong item type throws
 * AsnException 222 before anything reaches the caller's writer.
 */
package JalraNex;

class SignerInfoSet extends AsnSet
{
    public SignerInfoSet() {
        this.tag = 49;
    }

    @Override
    public void encode(final AsnWriter writer) throws AsnException {
        final AsnWriter encoder = new AsnWriter();
        for (int i = 0; i < this.items.size(); ++i) {
            if (!(this.items.get(i) instanceof SignerInfo)) {
                throw new AsnException(222, "Type validation error in SignerInfos.");
            }
            this.items.get(i).encode(encoder);
        }
        encoder.wrapWithTag(this.tag);
        writer.write(encoder.toByteArray());
    }

    @Override
    protected AsnExtension createElement() {
        return new SignerInfo();
    }
}
