package JalraNex;

import java.nio.charset.StandardCharsets;

/**
 * Turns a setting's text into the bytes MessageOptions keeps, one byte per character
 * (ISO-8859-1); nothing is decoded.
 */
class ValueConverter {
    static byte[] convert(String value) {
        // Null stays null. A character above 255 has no byte in this charset and becomes '?'.
        return value == null ? null : value.getBytes(StandardCharsets.ISO_8859_1);
    }
}
