/*
 * Checks KeyringLoader on OpenPGP keys that Bouncy Castle generates once per class. The inputs are
 * a folder with pubring.gpg and secring.gpg, an armored file with two keys, raw key bytes, a
 * keybox file and bad paths. A listener turns each callback into a short string in events. Tests
 * then check which keys were reported as public or secret and which info, status and error
 * messages came out. findKey is tried with a full id, a short 0x id, "*", a user-id fragment and a
 * miss.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.bc.BcPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.bc.BcPGPDigestCalculatorProvider;
import org.bouncycastle.openpgp.operator.bc.BcPGPKeyPair;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KeyringLoaderTest {
    /**
     * Encoded key rings shared by all tests. The id is the 64-bit key id as 16 upper-case hex
     * digits.
     */
    static byte[] alicePub, aliceSec, bobPub;
    static String aliceId;
    @TempDir
    Path dir;
    /**
     * A new list for each test, since JUnit makes a new instance for every test method.
     */
    final List<String> events = new ArrayList<>();

    /** Bouncy Castle makes an RSA key with one user id. */
    static PGPKeyRingGenerator generate(String userId) throws Exception {
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), new SecureRandom(), 1024, 12));
        return new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, new BcPGPKeyPair(PGPPublicKey.RSA_GENERAL, g.generateKeyPair(), new Date()),
                userId, new BcPGPDigestCalculatorProvider().get(HashAlgorithmTags.SHA1), null, null,
                new BcPGPContentSignerBuilder(PGPPublicKey.RSA_GENERAL, HashAlgorithmTags.SHA256), null);
    }

    @BeforeAll
    static void keys() throws Exception {
        PGPKeyRingGenerator alice = generate("Alice <alice@example.org>");
        alicePub = alice.generatePublicKeyRing().getEncoded();
        aliceSec = alice.generateSecretKeyRing().getEncoded();
        aliceId = String.format("%016X", alice.generatePublicKeyRing().getPublicKey().getKeyID());
        bobPub = generate("Bob <bob@example.org>").generatePublicKeyRing().getEncoded();
    }

    KeyringLoader loader() {
        KeyringLoader loader = new KeyringLoader();
        loader.setListener(new KeyringListener() {
            public void onInfo(String message) { events.add("info " + message); }
            public void onStatus(String status) { events.add("status " + status); }
            public void onError(int code, String message) { events.add("error " + code); }
            public void onKeyLoaded(PgpKey key, boolean isPublic, boolean isSecret) {
                // A key is logged by its identity hash, so events for the same key object can be
                // matched against findKey's result later.
                events.add((isPublic ? "pub " : "") + (isSecret ? "sec " : "") + System.identityHashCode(key));
            }
        });
        return loader;
    }

    /**
     * Writes the parts back to back into one file under the temporary folder and returns its path.
     */
    Path write(String name, byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part);
        }
        return Files.write(dir.resolve(name), out.toByteArray());
    }

    @Test
    void loadsKeyringFolderAndFindsKeys() throws Exception {
        write("pubring.gpg", alicePub, bobPub);
        write("secring.gpg", aliceSec);
        KeyringLoader loader = loader();
        loader.loadKeyring(dir.toString(), null, null);
        PgpKey alice = loader.findKey(aliceId);
        int id = System.identityHashCode(alice);
        assertTrue(events.contains("pub " + id) && events.contains("sec " + id), events.toString());
        assertTrue(alice.toString().startsWith("sec " + aliceId));
        // substring(8) keeps the last eight of the sixteen hex digits; lower-cased with 0x in
        // front, they still find the same key object.
        assertSame(alice, loader.findKey("0x" + aliceId.substring(8).toLowerCase()));
        assertSame(alice, loader.findKey("*"));
        // A fragment of the second key's user id, in different case, finds that key, which is
        // listed as public only.
        assertTrue(loader.findKey("BOB@example").toString().startsWith("pub "));
        assertNull(loader.findKey("carol"));
        // toString gives one CRLF-ended line per key, two here.
        assertEquals(2, loader.toString().split("\r\n").length);
        assertTrue(events.contains("info Starting to load all secret keys from \"" + dir.resolve("secring.gpg") + "\""));
        assertTrue(events.contains("status Cannot find specified key"));
    }

    @Test
    void loadsArmoredFileKeyDataAndReportsParseErrors() throws Exception {
        ByteArrayOutputStream armored = new ByteArrayOutputStream();
        // Two armored blocks are written back to back, with the second key's block first.
        try (ArmoredOutputStream out = new ArmoredOutputStream(armored)) {
            out.write(bobPub);
        }
        try (ArmoredOutputStream out = new ArmoredOutputStream(armored)) {
            out.write(alicePub);
        }
        KeyringLoader loader = loader();
        loader.loadKeyring(write("keys.asc", armored.toByteArray()).toString(), null, null);
        // Only a public ring was read, so the first key shows as pub.
        assertTrue(loader.findKey(aliceId).toString().startsWith("pub " + aliceId));
        // Here "*" returns the key that comes first in the file.
        assertTrue(loader.findKey("*").toString().contains("Bob"));

        // Loading key data replaces the keys read before: toString now shows only the one secret
        // key.
        loader.loadKeyData(alicePub, 0, aliceSec, 0);
        assertEquals("sec " + aliceId + " <Alice <alice@example.org>>\r\n", loader.toString());
        // Forty bytes cut the public ring short; error 117 is reported and no key is left.
        loader.loadKeyData(Arrays.copyOf(alicePub, 40), 0, null, 0);
        assertTrue(events.contains("error 117"));
        assertNull(loader.findKey("*"));
    }

    @Test
    void loadsKeybox() throws Exception {
        write("pubring.kbx", keybox(alicePub));
        KeyringLoader loader = loader();
        loader.loadKeyring(dir.toString(), null, null);
        // For a keybox, the key names the private-keys-v1.d folder next to it as its secret key
        // file.
        assertTrue(loader.findKey("alice").toString().contains("secret key file: " + dir.resolve("private-keys-v1.d")));
    }

    @Test
    void badPathFailsAndKeepsKeys() throws Exception {
        KeyringLoader loader = loader();
        loader.loadKeyData(alicePub, 0, null, 0);
        for (Path path : new Path[] {dir, dir.resolve("missing.asc")}) {
            // An empty folder and a missing file both throw AsnException with code 115.
            assertEquals(115, assertThrows(AsnException.class, () -> loader.loadKeyring(path.toString(), null, null)).getCode());
        }
        // The failed loads leave the key loaded before them.
        assertNotNull(loader.findKey(aliceId));
    }

    /** A GnuPG keybox: the first blob, then an OpenPGP blob holding pub and ending in its SHA-1. */
    static byte[] keybox(byte[] pub) throws Exception {
        // length is the 78 bytes of fixed fields, plus the key bytes, plus the 20-byte SHA-1 at
        // the end. The buffer adds the 32-byte first blob in front.
        int head = 78;
        int length = head + pub.length + 20;
        ByteBuffer b = ByteBuffer.allocate(32 + length);
        // The first blob's own length field says 32, and position(32) starts the second blob right
        // after it.
        b.putInt(32).put((byte)1).put((byte)1).putShort((short)0).put("KBXf".getBytes()).position(32);
        b.putInt(length).put((byte)2).put((byte)1).putShort((short)0).putInt(head).putInt(pub.length);
        b.putShort((short)1).putShort((short)28).put(new byte[20]).putInt(32).putInt(0); // one key
        b.putShort((short)0).putInt(12).putInt(4); // no serial, user ids or signatures
        b.put(new byte[20]).put(pub);
        // The hash covers the second blob from its first byte up to, but not including, the 20
        // hash bytes.
        b.put(MessageDigest.getInstance("SHA-1").digest(Arrays.copyOfRange(b.array(), 32, 32 + length - 20)));
        return b.array();
    }
}
