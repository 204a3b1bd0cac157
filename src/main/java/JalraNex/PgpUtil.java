/*
 * Maps OpenPGP algorithm ids and error codes to names and messages, and builds an OCB AEAD cipher
 * from Bouncy Castle engines. createAeadCipher checks the AEAD id, createEngine picks the block
 * cipher by its OpenPGP id, and the initialised cipher is wrapped in an AeadCipher.
 */
package JalraNex;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.CamelliaEngine;
import org.bouncycastle.crypto.engines.TwofishEngine;
import org.bouncycastle.crypto.modes.OCBBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * OpenPGP helpers: algorithm names, error messages and AEAD ciphers.
 */
class PgpUtil {
    static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        System.arraycopy(src, srcOffset, dst, dstOffset, count);
    }

    /** Appends the first count bytes of data as upper-case hex. */
    static void appendHex(byte[] data, int count, PgpPacket.TextBuffer text) {
        for (int i = 0; i < count; i++) {
            // Each byte is masked to 0..255 so a negative byte still prints as two digits: -1
            // becomes FF.
            text.append(String.format("%02X", data[i] & 0xff));
        }
    }

    static String getCipherName(int algorithm) {
        return PGPUtil.getSymmetricCipherName(algorithm);
    }

    static String getAeadName(int algorithm) {
        // Ids 1 to 3 follow the OpenPGP AEAD numbering; any other id gives a readable fallback
        // name instead of an error.
        switch (algorithm) {
            case 1: return "EAX";
            case 2: return "OCB";
            case 3: return "GCM";
            default: return "Unknown (" + algorithm + ")";
        }
    }

    /** All OpenPGP AEAD algorithms use 16-byte tags. */
    static int getTagLength(int aeadAlgorithm) {
        return 16;
    }

    static String getErrorMessage(int code) {
        // An unknown code still yields a message that carries the code.
        switch (code) {
            case 112: return "Loading more content is not supported";
            case 113: return "Packet data is incomplete";
            case 130: return "AEAD decryption failed";
            default: return "OpenPGP error " + code;
        }
    }

    /**
     * An AEAD cipher for the OpenPGP cipher and AEAD algorithm ids; only OCB (2) over 128-bit
     * block ciphers is supported.
     */
    static AeadCipher createAeadCipher(int cipherAlgorithm, int aeadAlgorithm, byte[] key, byte[] nonce, byte[] associatedData, int tagLength, boolean decrypt) throws Exception {
        if (aeadAlgorithm != 2) {
            throw new AsnException(108, "Do not support AEAD Algorithm ID " + aeadAlgorithm);
        }
        // OCB takes two instances of the same block cipher, one for hashing and one for the main
        // encryption; both come from createEngine, so they always match.
        OCBBlockCipher cipher = new OCBBlockCipher(createEngine(cipherAlgorithm), createEngine(cipherAlgorithm));
        // init's first argument means encrypt, hence !decrypt; the tag length is given in bits, so
        // 16 bytes becomes 128.
        cipher.init(!decrypt, new AEADParameters(new KeyParameter(key), tagLength * 8, nonce, associatedData));
        return new AeadCipher(cipher);
    }

    private static BlockCipher createEngine(int cipherAlgorithm) {
        switch (cipherAlgorithm) {
            // Ids 7, 8 and 9 are AES-128, AES-192 and AES-256, and ids 11 to 13 are the three
            // Camellia sizes; the key length, not the engine, sets the size.
            case 7: case 8: case 9: return AESEngine.newInstance();
            case 10: return new TwofishEngine();
            case 11: case 12: case 13: return new CamelliaEngine();
            // Any other id is rejected with the same code, 108, that an unsupported AEAD algorithm
            // gets.
            default: throw new AsnException(108, "Do not support cipher algorithm " + cipherAlgorithm + " with AEAD");
        }
    }
}
