package JalraNex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Byte array helpers. Numbers are stored big-endian.
 */
public class Bytes {
    public static boolean areEqual(byte[] a, byte[] b) {
        return Arrays.equals(a, b);
    }

    public static byte[] copyOf(byte[] data, int offset, int length) {
        // A range running past the end is padded with zeros; an offset beyond the end throws.
        return Arrays.copyOfRange(data, offset, offset + length);
    }

    /** Reads a number of size bytes at offset. */
    public static long getLong(byte[] data, int offset, int size) {
        long value = 0;
        for (int i = 0; i < size; i++) {
            // Example: bytes 01 02 with size 2 give 258. With a size over 8, the earliest bytes
            // are shifted out.
            value = (value << 8) | (data[offset + i] & 0xff);
        }
        return value;
    }

    /** Writes the low size bytes of value at offset. */
    public static void putLong(long value, byte[] data, int offset, int size) {
        for (int i = size - 1; i >= 0; i--) {
            // Bytes of value above size are dropped.
            data[offset + i] = (byte)value;
            value >>>= 8;
        }
    }

    /** The bytes as text, one character per byte (ISO-8859-1). */
    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
