/*
 * Checks that SubjectPublicKeyInfoParser reads the X.509 encodings of RSA, DSA and Ed25519 public
 * keys into key objects and writes each back byte for byte. Nonzero unused bits or an unknown
 * algorithm raise AsnException 225. A wrong tag on the algorithm part stops decoding early,
 * leaving the parser invalid with no key.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class SubjectPublicKeyInfoParserTest {
    static PublicKey key(String algorithm) throws Exception {
        return KeyPairGenerator.getInstance(algorithm).generateKeyPair().getPublic();
    }

    /**
     * The parse must consume all bytes, end valid and encode back to identical bytes; it returns
     * the parsed key.
     */
    static AsnExtension parseAndWriteBack(byte[] der) {
        SubjectPublicKeyInfoParser p = new SubjectPublicKeyInfoParser();
        assertEquals(der.length, p.decode(der, 0));
        assertTrue(p.valid);
        AsnWriter w = new AsnWriter();
        p.encode(w);
        assertArrayEquals(der, w.toByteArray());
        return p.publicKey;
    }

    @Test
    void parsesRsaDsaAndEd25519KeysAndWritesThemBack() throws Exception {
        RSAPublicKey rsa = (RSAPublicKey) key("RSA");
        RsaPublicKey r = (RsaPublicKey) parseAndWriteBack(rsa.getEncoded());
        assertEquals(rsa.getModulus(), r.modulus);
        assertEquals(rsa.getPublicExponent(), r.publicExponent);

        DSAPublicKey dsa = (DSAPublicKey) key("DSA");
        // For DSA the parsed value is the public Y.
        assertEquals(dsa.getY(), ((DsaPublicKey) parseAndWriteBack(dsa.getEncoded())).value);

        byte[] ed = key("Ed25519").getEncoded();
        // Bytes 12 to 43 are the 32 key bytes after the 12-byte header shown in the next test.
        assertArrayEquals(Arrays.copyOfRange(ed, 12, 44), ((BitString) parseAndWriteBack(ed)).data);
    }

    @Test
    void rejectsUnusedBitsAndUnknownAlgorithmAndStopsAtInvalidPart() throws Exception {
        // Ed25519: 30 2a | 30 05 06 03 2b 65 70 | 03 21 00 <32 key bytes>
        byte[] ed = key("Ed25519").getEncoded();
        byte[] unusedBits = ed.clone();
        // Byte 11 is the unused-bits count after 03 21; making it 1 is rejected.
        unusedBits[11] = 1;
        byte[] unknownOid = ed.clone();
        // Byte 8 is the last OID byte (0x70), so changing it names an algorithm the parser does
        // not know.
        unknownOid[8] = 0x72;
        for (byte[] der : new byte[][] {unusedBits, unknownOid}) {
            AsnException e = assertThrows(AsnException.class, () -> new SubjectPublicKeyInfoParser().decode(der, 0));
            assertEquals(225, e.getCode());
        }

        byte[] badAlgorithmTag = ed.clone();
        // Byte 2 is the algorithm SEQUENCE tag; 0x31 makes it a SET.
        badAlgorithmTag[2] = 0x31;
        SubjectPublicKeyInfoParser p = new SubjectPublicKeyInfoParser();
        // Decoding stops after the 2-byte outer header and reports that count, with no exception.
        assertEquals(2, p.decode(badAlgorithmTag, 0));
        assertFalse(p.valid);
        assertNull(p.publicKey);
    }
}
