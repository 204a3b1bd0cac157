/*
 * ASN set with tag 48 whose items must all be SafeBag objects. encode writes the items into a
 * separate writer, wraps them in the tag, then copies the bytes out, so a wrong item type throws
 * AsnException 222 before anything reaches the caller's writer.
 */
package JalraNex;

class SafeContentsSet extends AsnSet
{
    public SafeContentsSet() {
        this.tag = 48;
    }

    @Override
    public void encode(final AsnWriter writer) throws AsnException {
        final AsnWriter encoder = new AsnWriter();
        for (int i = 0; i < this.items.size(); ++i) {
            if (!(this.items.get(i) instanceof SafeBag)) {
                throw new AsnException(222, "Type validation error in SafeContents.");
            }
            this.items.get(i).encode(encoder);
        }
        encoder.wrapWithTag(this.tag);
        writer.write(encoder.toByteArray());
    }

    @Override
    protected AsnExtension createElement() {
        return new SafeBag();
    }
}
