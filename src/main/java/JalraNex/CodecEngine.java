package JalraNex;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

/**
 * Encodes and decodes bytes. Algorithm 1 is base64, 6 is the MD5 digest (encoding only) and 8 is
 * lower-case hex. Mode 1 decodes the encoded data, mode 2 encodes the decoded data.
 */
class CodecEngine {
    static final int BASE64 = 1;
    static final int MD5 = 6;
    static final int HEX = 8;

    private int algorithm;
    private int mode;
    private boolean strict = true;
    /**
     * Both arrays start empty rather than null.
     */
    private byte[] encoded = new byte[0];
    private byte[] decoded = new byte[0];

    /** Takes a component's owner and advanced settings; the engine uses neither. */
    CodecEngine(Object owner, Object advanced) {
    }

    void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /** When false, base64 decoding skips characters outside its alphabet (line breaks, blanks). */
    void setStrict(boolean strict) {
        this.strict = strict;
    }

    void setEncoded(byte[] data) {
        encoded = data;
    }

    void setDecoded(byte[] data) {
        decoded = data;
    }

    byte[] getEncoded() {
        // In any other mode, the stored encoded bytes are returned unchanged.
        if (mode != 2) {
            return encoded;
        }
        switch (algorithm) {
            case BASE64:
                return Base64.getEncoder().encode(decoded);
            case MD5:
                try {
                    // The digest is 16 raw bytes, not hex text.
                    return MessageDigest.getInstance("MD5").digest(decoded);
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
            case HEX:
                // Two lower-case characters per byte: 0A gives "0a".
                return HexFormat.of().formatHex(decoded).getBytes(StandardCharsets.US_ASCII);
            default:
                throw new IllegalArgumentException("Unknown codec algorithm " + algorithm);
        }
    }

    byte[] getDecoded() {
        if (mode != 1) {
            return decoded;
        }
        switch (algorithm) {
            case BASE64:
                // The basic decoder throws IllegalArgumentException on any character outside the
                // alphabet; the MIME decoder skips them.
                return (strict ? Base64.getDecoder() : Base64.getMimeDecoder()).decode(encoded);
            case HEX:
                // Accepts either case and throws on an odd number of digits.
                return HexFormat.of().parseHex(new String(encoded, StandardCharsets.US_ASCII));
            default:
                // MD5 is one-way, so only base64 and hex can decode.
                throw new IllegalArgumentException("Codec algorithm " + algorithm + " cannot decode");
        }
    }
}
