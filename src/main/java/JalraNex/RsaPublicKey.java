/*
 * Decodes an RSAPublicKey SEQUENCE, two INTEGERs, into the modulus and the public exponent.
 */
package JalraNex;

import java.math.BigInteger;

/**
 * RSAPublicKey SEQUENCE: modulus and public exponent.
 */
class RsaPublicKey extends AsnExtension {
    BigInteger modulus;
    BigInteger publicExponent;

    RsaPublicKey() {
        tag = 0x30;
    }

    @Override
    protected int parseContent(byte[] data, int pos) {
        AsnInteger n = new AsnInteger();
        AsnInteger e = new AsnInteger();
        pos = n.decode(data, pos);
        pos = e.decode(data, pos);
        // If either INTEGER is invalid, both fields stay null and the position after them is
        // returned without nextPosition.
        if (!n.valid || !e.valid) {
            return pos;
        }
        modulus = n.value;
        publicExponent = e.value;
        return nextPosition(data, pos);
    }
}
