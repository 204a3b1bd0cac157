package JalraNex;

/**
 * BIT STRING. data is its contents: the count of unused bits, then the bits.
 */
class BitString extends AsnExtension {
    byte[] data;

    BitString() {
        tag = 0x03;
    }

    BitString(byte[] data) {
        this();
        this.data = data;
    }

    @Override
    protected int parseContent(byte[] content, int pos) {
        // The array from decoding is kept as it is, unused-bit count first.
        data = contents;
        return nextPosition(content, pos);
    }

    @Override
    public void encode(AsnWriter writer) throws AsnException {
        // data already begins with the unused-bit count, so it is written whole as the contents.
        writer.writeTag(tag);
        writer.writeBytes(data);
    }
}
