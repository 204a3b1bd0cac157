package JalraNex;

import java.nio.charset.StandardCharsets;

/**
 * Byte array helpers.
 */
public class Bytes {
    /** The bytes as text, one character per byte (ISO-8859-1). */
    public static String toText(byte[] data) {
        return new String(data, StandardCharsets.ISO_8859_1);
    }
}
