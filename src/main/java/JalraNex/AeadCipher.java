package JalraNex;

import org.bouncycastle.crypto.modes.AEADBlockCipher;

/**
 * An AEAD cipher set up with key, nonce and associated data (Bouncy Castle does the work).
 */
class AeadCipher {
    private final AEADBlockCipher cipher;

    AeadCipher(AEADBlockCipher cipher) {
        this.cipher = cipher;
    }

    /**
     * Processes count bytes at offset; with last the cipher finishes, checking the tag at the end
     * of the input when decrypting and appending it when encrypting.
     */
    byte[] process(byte[] data, int offset, int count, boolean last) throws Exception {
        // getOutputSize allows for the tag, which is added when encrypting and removed when
        // decrypting. The buffer can be longer than what is written, hence the trim below.
        byte[] out = new byte[last ? cipher.getOutputSize(count) : cipher.getUpdateOutputSize(count)];
        int length = cipher.processBytes(data, offset, count, out, 0);
        if (last) {
            // When decrypting, this is where a tag that does not match throws.
            length += cipher.doFinal(out, length);
        }
        return length == out.length ? out : Bytes.copyOf(out, 0, length);
    }

    /** Finishes with count bytes at offset; with tagOnly only the tag is returned. */
    byte[] doFinal(byte[] data, int offset, int count, boolean tagOnly) throws Exception {
        byte[] out = process(data, offset, count, true);
        // The tag is available only after doFinal, so process runs first.
        return tagOnly ? cipher.getMac() : out;
    }
}
