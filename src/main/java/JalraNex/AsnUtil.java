package JalraNex;

import java.nio.charset.StandardCharsets;

/**
 * Text conversions for string elements (UTF-8, which also covers IA5 text).
 */
class AsnUtil {
    static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Malformed UTF-8 becomes the replacement character instead of throwing.
     */
    static String decodeString(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_8);
    }
}
