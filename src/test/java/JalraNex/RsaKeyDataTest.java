/*
 * Checks that RsaKeyData.buildKeys turns its BigInteger fields into JCA keys. With modulus, both
 * exponents and the two primes, it makes a public key and a CRT private key whose derived values
 * match a generated key, and the two keys sign and verify together. With only modulus and private
 * exponent, it makes a plain private key and no public key. A missing modulus or exponent raises
 * AsnException 280.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPrivateKey;
import org.junit.jupiter.api.Test;

class RsaKeyDataTest {
    static RSAPrivateCrtKey key() throws Exception {
        // Generates a fresh pair at the default size; the cast relies on the default provider
        // returning a CRT private key.
        return (RSAPrivateCrtKey) KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate();
    }

    @Test
    void buildsPublicAndCrtPrivateKeysFromPrimes() throws Exception {
        RSAPrivateCrtKey k = key();
        RsaKeyData d = new RsaKeyData();
        d.modulus = k.getModulus();
        d.publicExponent = k.getPublicExponent();
        d.privateExponent = k.getPrivateExponent();
        d.prime1 = k.getPrimeP();
        d.prime2 = k.getPrimeQ();
        // Only p and q are given, so the prime exponents and CRT coefficient checked below must be
        // computed by buildKeys.
        d.buildKeys(null);

        RSAPrivateCrtKey built = (RSAPrivateCrtKey) d.privateKey;
        assertEquals(k.getPrimeExponentP(), built.getPrimeExponentP());
        assertEquals(k.getPrimeExponentQ(), built.getPrimeExponentQ());
        assertEquals(k.getCrtCoefficient(), built.getCrtCoefficient());
        Signature s = Signature.getInstance("SHA256withRSA");
        s.initSign(d.privateKey);
        s.update(new byte[] {1, 2, 3});
        byte[] signature = s.sign();
        // Verifying with the built public key a signature made with the built private key shows
        // the two belong to one pair.
        s.initVerify(d.publicKey);
        s.update(new byte[] {1, 2, 3});
        assertTrue(s.verify(signature));
        // The key size is the modulus bit length.
        assertEquals(k.getModulus().bitLength(), d.getKeySize());
    }

    @Test
    void buildsPlainPrivateKeyWithoutPrimesAndRejectsMissingValues() throws Exception {
        RSAPrivateCrtKey k = key();
        RsaKeyData d = new RsaKeyData();
        d.modulus = k.getModulus();
        d.privateExponent = k.getPrivateExponent();
        d.buildKeys(null);
        // Without a public exponent no public key is built.
        assertNull(d.publicKey);
        assertFalse(d.privateKey instanceof RSAPrivateCrtKey);
        assertEquals(k.getPrivateExponent(), ((RSAPrivateKey) d.privateKey).getPrivateExponent());

        RsaKeyData noModulus = new RsaKeyData();
        noModulus.publicExponent = BigInteger.valueOf(65537);
        // A public exponent without a modulus, and a modulus without any exponent, both fail with
        // code 280.
        assertEquals(280, assertThrows(AsnException.class, () -> noModulus.buildKeys(null)).getCode());
        RsaKeyData noExponent = new RsaKeyData();
        noExponent.modulus = k.getModulus();
        assertEquals(280, assertThrows(AsnException.class, () -> noExponent.buildKeys(null)).getCode());
        // Empty data reports a key size of 0 instead of throwing.
        assertEquals(0, new RsaKeyData().getKeySize());
    }
}
