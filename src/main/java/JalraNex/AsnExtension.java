package JalraNex;

import java.util.Arrays;

/**
 * One DER element (tag, length, contents). decode reads the header and hands the contents to
 * parseContent; subclasses parse their parts there and encode them back.
 */
class AsnExtension {
    int tag;
    /** Position of the contents in the decoded data, and their length. */
    int offset;
    int length;
    byte[] contents;
    boolean valid;

    void setTag(int tag) {
        this.tag = tag;
    }

    int readTag(byte[] data, int pos) {
        return data[pos] & 0xFF;
    }

    /**
     * Decodes the element at pos if it has this element's tag and returns the position after it;
     * otherwise the element stays invalid and pos is returned.
     */
    public int decode(byte[] data, int pos) {
        valid = false;
        // A position past the end or a different tag leaves the element invalid.
        if (pos >= data.length || readTag(data, pos) != tag) {
            return pos;
        }
        int p = pos + 1;
        // Below 0x80 the byte is the length itself. Otherwise its low bits count the big-endian
        // length bytes that follow; 82 01 00 is 256.
        int n = data[p++] & 0xFF;
        if (n >= 0x80) {
            int count = n & 0x7F;
            for (n = 0; count > 0; count--) {
                n = (n << 8) | (data[p++] & 0xFF);
            }
        }
        // A length that overflows below zero, or one longer than the data left, leaves the element
        // invalid.
        if (n < 0 || n > data.length - p) {
            return pos;
        }
        offset = p;
        length = n;
        contents = Arrays.copyOfRange(data, p, p + n);
        // Subclasses may parse from contents instead of pos.
        return parseContent(data, p);
    }

    /** Parses the contents starting at pos; by default they are kept as they are. */
    protected int parseContent(byte[] data, int pos) {
        return nextPosition(data, pos);
    }

    /** Marks the element decoded and returns the position after it. */
    int nextPosition(byte[] data, int pos) {
        valid = true;
        // The position after the element is offset + length however far parsing got.
        return offset + length;
    }

    public void encode(AsnWriter writer) throws AsnException {
        writer.writeTag(tag);
        writer.writeBytes(contents);
    }
}
