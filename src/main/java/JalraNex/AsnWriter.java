package JalraNex;

import java.io.ByteArrayOutputStream;

/**
 * Collects DER output: raw bytes, tags, and contents preceded by their length.
 */
class AsnWriter {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    /** Appends the bytes as they are. */
    public void write(byte[] data) {
        out.writeBytes(data);
    }

    public void writeTag(int tag) {
        out.write(tag);
    }

    /** Appends the DER length of the bytes (short form below 128, long form above), then the bytes. */
    public void writeBytes(byte[] data) {
        int n = data.length;
        if (n >= 0x80) {
            // The byte count of n, rounded up: 128 gives (39 - 24) / 8 = 1, so 81 80; 256 gives 2,
            // so 82 01 00.
            int count = (39 - Integer.numberOfLeadingZeros(n)) / 8;
            out.write(0x80 | count);
            for (int i = count - 1; i > 0; i--) {
                out.write(n >>> (8 * i));
            }
        }
        // This is either the short form or, in long form, the lowest length byte, since write
        // keeps only the low 8 bits.
        out.write(n);
        out.writeBytes(data);
    }

    /** Makes everything written so far the contents of one element with the given tag. */
    public void wrapWithTag(int tag) {
        // The contents, including earlier tags, are read before reset clears the buffer.
        byte[] contents = out.toByteArray();
        out.reset();
        writeTag(tag);
        writeBytes(contents);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
