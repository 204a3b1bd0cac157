package JalraNex;

import java.io.ByteArrayOutputStream;

/**
 * A growing byte buffer; strings are added in its charset (see ByteUtil).
 */
class ByteBuilder {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Null until set, which means ISO-8859-1; toString decodes every byte in the current charset.
     */
    private String charset;

    void setCharset(String charset) {
        this.charset = charset;
    }

    ByteBuilder appendBytes(byte[] data) {
        out.writeBytes(data);
        return this;
    }

    ByteBuilder appendString(String s) {
        return appendBytes(ByteUtil.toBytes(s, charset));
    }

    /** Appends the value as eight bytes, most significant first. */
    ByteBuilder appendLong(long value) {
        // Example: 1 becomes 00 00 00 00 00 00 00 01.
        return appendBytes(ByteUtil.numberToBytes(value, 8));
    }

    void setBytes(byte[] data) {
        // Replaces what was built so far, rather than adding to it.
        out.reset();
        appendBytes(data);
    }

    void setString(String s) {
        out.reset();
        appendString(s);
    }

    byte[] toBytes() {
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return ByteUtil.fromBytes(toBytes(), charset);
    }
}
