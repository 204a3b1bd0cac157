package JalraNex;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Byte and text helpers taking a charset name; an empty or null name means ISO-8859-1.
 */
class ByteUtil {
    private static Charset charset(String name) {
        // Charset.forName throws for a name it does not know.
        return StringUtil.isNullOrEmpty(name) ? StandardCharsets.ISO_8859_1 : Charset.forName(name);
    }

    static byte[] toBytes(String s, String charset) {
        return s.getBytes(charset(charset));
    }

    static String fromBytes(byte[] data, String charset) {
        return new String(data, charset(charset));
    }

    /** The low length bytes of the value, most significant first. */
    static byte[] numberToBytes(long value, int length) {
        byte[] out = new byte[length];
        // Example: 0x1234 with length 3 gives 00 12 34; with length 1 it gives 34, and the higher
        // bytes are dropped.
        for (int i = length - 1; i >= 0; i--, value >>>= 8) {
            out[i] = (byte) value;
        }
        return out;
    }

    /** Splits at each occurrence of the literal separator, trimming the parts when asked. */
    static String[] split(String s, String separator, boolean trim) {
        String[] parts = StringUtil.split(s, separator);
        // Parts are trimmed only when trim is true; otherwise they are returned as split.
        for (int i = 0; trim && i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }
}
