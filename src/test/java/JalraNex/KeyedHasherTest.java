/*
 * Checks KeyedHasher, an HMAC engine chosen by algorithm name at init, against known vectors for
 * MD5, SHA-1, the SHA-2 family, RIPEMD-160 and BLAKE2s. Names are accepted in any case. Data goes
 * in through two update calls, with only the last flagged as final, and getDigest reads the
 * result. A failed init leaves the earlier MAC in place, and reset empties the digest until data
 * is finished again.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class KeyedHasherTest {
    static final byte[] JEFE = "Jefe".getBytes(StandardCharsets.US_ASCII);
    static final byte[] WHAT = "what do ya want for nothing?".getBytes(StandardCharsets.US_ASCII);
    /**
     * Eighty 0xaa bytes, more than the 64-byte block of RIPEMD-160 and BLAKE2s.
     */
    static final byte[] AA80 = new byte[80];
    static final byte[] LARGE_KEY_TEXT = "Test Using Larger Than Block-Size Key - Hash Key First".getBytes(StandardCharsets.US_ASCII);

    static {
        Arrays.fill(AA80, (byte) 0xaa);
    }

    /**
     * init runs on every call, so one KeyedHasher serves each vector in turn.
     */
    static String mac(KeyedHasher h, String alg, byte[] key, byte[] data) throws CryptoException {
        h.init(alg, key);
        // Fed in two chunks; only the last one finishes the MAC.
        h.update(data, 0, 5, false);
        // Splitting at 5 needs data of at least five bytes.
        h.update(data, 5, data.length - 5, true);
        return HexFormat.of().formatHex(h.getDigest());
    }

    @Test
    void publishedVectors() throws Exception {
        KeyedHasher h = new KeyedHasher();
        // RFC 2202 and RFC 4231 test case 2, RFC 2286 test cases 2 and 6.
        String[][] jefe = {
            {"HmacMD5", "750c783e6ab0b503eaa86e310a5db738"},
            {"HMACSHA1", "effcdf6ae5eb2fa2d27416d5f184df9c259a7c79"},
            {"hmacsha224", "a30e01098bc6dbbf45690f3a7e9e6d0f8bbea2a39e6148008fd05e44"},
            {"HmacSHA256", "5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843"},
            {"HmacSHA384", "af45d2e376484031617f78d2b58a6b1b9c7ef464f5a01b47e42ec3736322445e8e2240ca5e69e2c78b3239ecfab21649"},
            {"HmacSHA512", "164b7a7bfcf819e2e395fbe73b56e0a387bd64222e831fd610270cd7ea2505549758bf75c05a994a6d034f65f8f0e6fdcaeab1a34d4a6b4b636e070a38bce737"},
            {"HmacRipeMD160", "dda6c0213a485a9e24f4742064a7f033b43c4069"},
            // No RFC vector: value from Python's hmac with hashlib.blake2s.
            {"HmacBlake2s", "90b6281e2f3038c9056af0b4a7e763cae6fe5d9eb4386a0ec95237890c104ff0"},
        };
        for (String[] v : jefe) {
            assertEquals(v[1], mac(h, v[0], JEFE, WHAT), v[0]);
        }
        // Keys longer than the hash block are hashed first.
        assertEquals("6466ca07ac5eac29e1bd523e5ada7605b791fd8b", mac(h, "hmacripemd160", AA80, LARGE_KEY_TEXT));
        assertEquals("41202b7be1fd03f84658f4c18a08b43ddbbd73eb012750c8d1ebc8601f1e064c", mac(h, "hmacblake2s", AA80, LARGE_KEY_TEXT));
    }

    @Test
    void unknownNamesAndReset() throws Exception {
        KeyedHasher h = new KeyedHasher();
        mac(h, "hmacsha1", JEFE, WHAT);
        // hmacsha3 is not an accepted name, so init throws CryptoException.
        assertThrows(CryptoException.class, () -> h.init("hmacsha3", JEFE));
        // The failed init left the SHA-1 MAC in place.
        h.reset();
        // After reset the digest is empty. Finishing WHAT again gives the SHA-1 MAC under the
        // earlier key, so reset kept both the algorithm and the key.
        assertEquals(0, h.getDigest().length);
        h.update(WHAT, 0, WHAT.length, true);
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", HexFormat.of().formatHex(h.getDigest()));
    }
}
