/*
 * Checks how SubjectAltNameExtension encodes and decodes single general names. Four primitive name
 * types round-trip with their tag and text. An otherName is read back with tag 0x80, its value cut
 * at the first zero byte, and a directory name is read with tag 0x84. An IP address with the wrong
 * number of parts, or a type that can't be written, raises AsnException.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class SubjectAltNameExtensionTest {
    /**
     * The decode helper requires every byte to be consumed and the result to be valid.
     */
    static SubjectAltNameExtension decode(byte[] der) {
        SubjectAltNameExtension san = new SubjectAltNameExtension();
        assertEquals(der.length, san.decode(der, 0));
        assertTrue(san.valid);
        return san;
    }

    static byte[] encode(int tag, String value) {
        SubjectAltNameExtension san = new SubjectAltNameExtension();
        san.tag = tag;
        san.value = value;
        AsnWriter w = new AsnWriter();
        san.encode(w);
        return w.toByteArray();
    }

    @Test
    void encodesAndDecodesEachNameType() {
        // The URI is 20 + 200 = 220 bytes, over 127, so its DER length needs the long form.
        String[] values = {"user@example.org", "example.org", "https://example.org/" + "a".repeat(200), "127.0.0.1"};
        int[] tags = {0x81, 0x82, 0x86, 0x87};
        for (int i = 0; i < tags.length; i++) {
            SubjectAltNameExtension san = decode(encode(tags[i], values[i]));
            assertEquals(values[i], san.value);
            assertEquals(tags[i], san.tag);
        }
        // The address is written as four raw octets after a length of 4, not as text.
        assertArrayEquals(new byte[] {(byte) 0x87, 4, 127, 0, 0, 1}, encode(0x87, "127.0.0.1"));

        // otherName [0] { UPN OID, [0] { UTF8String } }: the value ends at the first zero byte.
        AsnWriter upn = new AsnWriter();
        // 0x0C is the UTF8String tag; the text after the zero byte should not reach the value.
        upn.writeTag(0x0C);
        upn.writeBytes(AsnUtil.toBytes("user@example.org\0rest"));
        upn.wrapWithTag(0xA0);
        AsnWriter other = new AsnWriter();
        other.write(new byte[] {6, 10, 0x2B, 6, 1, 4, 1, (byte) 0x82, 0x37, 0x14, 2, 3});
        other.write(upn.toByteArray());
        // The OID and the tagged string are wrapped together as the constructed [0] otherName.
        other.wrapWithTag(0xA0);
        SubjectAltNameExtension san = decode(other.toByteArray());
        assertEquals("user@example.org", san.value);
        // The otherName comes back as tag 0x80, although it was written with 0xA0.
        assertEquals(0x80, san.tag);
        // A directory name [4] { Name } is read as it stands.
        assertEquals(0x84, decode(new byte[] {(byte) 0xA4, 2, 0x30, 0}).tag);
    }

    @Test
    void rejectsBadAddressesAndUnsupportedTypes() {
        // A three-part address can't be encoded, and the constructed tag 0xA0 can't be encoded
        // either.
        assertThrows(AsnException.class, () -> encode(0x87, "127.0.0"));
        assertThrows(AsnException.class, () -> encode(0xA0, "x"));
        AsnException e = assertThrows(AsnException.class,
                () -> new SubjectAltNameExtension().decode(new byte[] {(byte) 0x87, 3, 127, 0, 1}, 0));
        // When decoding, an iPAddress value of three octets fails with code 446.
        assertEquals(446, e.getCode());
    }
}
