/*
 * Decodes a DER INTEGER (tag 0x02) into a BigInteger.
 */
package JalraNex;

import java.math.BigInteger;

/**
 * INTEGER.
 */
class AsnInteger extends AsnExtension {
    BigInteger value;

    AsnInteger() {
        tag = 0x02;
    }

    @Override
    protected int parseContent(byte[] data, int pos) {
        // BigInteger reads the contents as big-endian two's complement, so a single 0xFF byte
        // gives -1.
        value = new BigInteger(contents);
        return nextPosition(data, pos);
    }
}
