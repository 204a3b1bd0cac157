/*
 * Checks AeadEncryptedDataPacket against Bouncy Castle. encrypt produces a password-encrypted
 * message, keeps the session key the generator reports and strips the leading session-key packet.
 * decrypt parses the rest, installs that key and reads the literal data back through
 * BcPGPObjectFactory, so encrypt must run before decrypt for sessionKey to be set. The tests cover
 * length edge cases, tag and header failures, the text description and writing a parsed packet
 * back out.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Date;
import org.bouncycastle.bcpg.AEADAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;
import org.bouncycastle.openpgp.operator.bc.BcPBEKeyEncryptionMethodGenerator;
import org.bouncycastle.openpgp.operator.bc.BcPGPDataEncryptorBuilder;
import org.bouncycastle.util.io.Streams;
import org.junit.jupiter.api.Test;

class AeadEncryptedDataPacketTest {
    /**
     * Written by the callback in encrypt and read by the next decrypt, so it holds only the key of
     * the latest encryption.
     */
    private byte[] sessionKey;

    /** Bouncy Castle encrypts text as a v5 AEAD (AES-256, OCB) message; returns its tag-20 packet. */
    private byte[] encrypt(byte[] text, int chunkSize) throws Exception {
        PGPEncryptedDataGenerator gen = new PGPEncryptedDataGenerator(new BcPGPDataEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256)
                .setWithAEAD(AEADAlgorithmTags.OCB, chunkSize).setUseV5AEAD());
        gen.addMethod(new BcPBEKeyEncryptionMethodGenerator("pw".toCharArray()));
        gen.setSessionKeyExtractionCallback(k -> sessionKey = k.getKey());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Try-with-resources closes the literal stream first and then the encrypting stream, which
        // flushes the last chunk and the final tag into out.
        try (OutputStream enc = gen.open(out, new byte[512]);
                OutputStream lit = new PGPLiteralDataGenerator().open(enc, PGPLiteralData.BINARY, "", text.length, new Date(0))) {
            lit.write(text);
        }
        byte[] message = out.toByteArray();
        // Skip the session key packet in front.
        return Arrays.copyOfRange(message, 2 + (message[1] & 0xff), message.length);
    }

    private byte[] decrypt(byte[] packet) throws Exception {
        AeadEncryptedDataPacket p = new AeadEncryptedDataPacket();
        p.parse(packet, 0, true);
        // 32 is the key length in bytes for AES-256.
        p.setSessionKey(sessionKey, 32);
        PGPLiteralData literal = (PGPLiteralData)new BcPGPObjectFactory(p.getContent()).nextObject();
        return Streams.readAll(literal.getInputStream());
    }

    @Test
    void decryptsWhatBouncyCastleEncrypted() throws Exception {
        // 64-byte chunks: the lengths put the end just before, on and after a chunk border;
        // 524262 ends the packet fewer than 16 bytes after a 128 KiB read piece.
        for (int n : new int[] {0, 9000, 4086, 4087, 4088, 4089, 524262}) {
            byte[] text = new byte[n];
            // Filling with the low byte of n gives each length its own content, so a mix-up
            // between rounds would not pass.
            Arrays.fill(text, (byte)n);
            assertArrayEquals(text, decrypt(encrypt(text, 6)), "length " + n);
        }
    }

    @Test
    void failsOnBadTagOrUnsupportedPacket() throws Exception {
        byte[] packet = encrypt("hello".getBytes(), 6);
        byte[] bad = packet.clone();
        // Flipping the lowest bit of the last byte, which belongs to the final authentication tag,
        // must make decryption fail with code 130.
        bad[bad.length - 1] ^= 1;
        assertEquals(130, assertThrows(AsnException.class, () -> decrypt(bad)).getCode());
        for (int at : new int[] {2, 4}) {
            byte[] other = packet.clone();
            // Writing 3 at offset 2 or at offset 4 alters a header field; either change must be
            // refused with code 108.
            other[at] = 3;
            assertEquals(108, assertThrows(AsnException.class, () -> decrypt(other)).getCode());
        }
    }

    @Test
    void describesAndWritesBackThePacket() throws Exception {
        byte[] text = new byte[300];
        byte[] packet = encrypt(text, 7);
        AeadEncryptedDataPacket p = new AeadEncryptedDataPacket();
        p.parse(packet, 0, true);
        String s = p.toString();
        assertTrue(s.contains("AEAD Algorithm: OCB") && s.contains("Chunk Size: 1") && s.contains("len = " + (packet.length - 22)), s);
        p = new AeadEncryptedDataPacket();
        // Parsed with false, the packet is written back and must still decrypt to the 300 zero
        // bytes with the session key from the encrypt call above.
        p.parse(packet, 0, false);
        PacketWriter out = new PacketWriter();
        p.write(out);
        assertArrayEquals(text, decrypt(out.toByteArray()));
    }
}
