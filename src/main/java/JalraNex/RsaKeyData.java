/*
 * Holds RSA key numbers and turns them into Java public and private key objects through a
 * KeyFactory. buildKeys requires the modulus and at least one exponent. It builds a CRT private
 * key when the public exponent and both primes are present, filling in any missing CRT values, and
 * a plain private key otherwise.
 */
package JalraNex;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////
//
// RSA key values from which the public and private keys are built.
//
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////

class RsaKeyData extends KeyData {

    public BigInteger modulus = null;
    public BigInteger publicExponent = null;
    public BigInteger privateExponent = null;
    public BigInteger prime1 = null;
    public BigInteger prime2 = null;
    public BigInteger primeExponentP = null;
    public BigInteger primeExponentQ = null;
    public BigInteger crtCoefficient = null;

    public RsaKeyData() {
        super();
        keyType = 1;
    }

    public void buildKeys(String providerName) throws AsnException {
        if (modulus == null) {
            throw new AsnException(280, "RSA key data contained no modulus.");
        }
        if (publicExponent == null && privateExponent == null) {
            throw new AsnException(280, "RSA key data contained no public or private values.");
        }

        try {
            KeyFactory f = getKeyFactory("RSA", providerName);
            if (publicExponent != null) {
                publicKey = f.generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
            }
            if (privateExponent != null) {
                // Derived values are written back to the fields. For example, with p=61, q=53 and
                // d=2753: dP = 2753 mod 60 = 53, dQ = 2753 mod 52 = 49, and qInv = 53⁻¹ mod 61 =
                // 38, since 53·38 = 2014 = 33·61 + 1.
                if (publicExponent != null && prime1 != null && prime2 != null) {
                    if (primeExponentP == null) {
                        primeExponentP = privateExponent.mod(prime1.subtract(BigInteger.ONE));
                    }
                    if (primeExponentQ == null) {
                        primeExponentQ = privateExponent.mod(prime2.subtract(BigInteger.ONE));
                    }
                    if (crtCoefficient == null) {
                        crtCoefficient = prime2.modInverse(prime1);
                    }
                    privateKey = f.generatePrivate(new RSAPrivateCrtKeySpec(modulus, publicExponent,
                            privateExponent, prime1, prime2, primeExponentP, primeExponentQ, crtCoefficient));
                } else {
                    privateKey = f.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent));
                }
            }
        }
        catch (Exception x) {
            // Any failure in the factory lookup, the derivation or key generation becomes this
            // same AsnException, and the cause is not attached.
            throw new AsnException(280, "Could not validate RSA key data.");
        }
    }

    @Override
    public int getKeySize() {
        // Returns the bit length of the modulus, or 0 when it is unset. For example, 3233 gives
        // 12.
        return (modulus != null ? modulus.bitLength() : 0);
    }
}

// end of class RsaKeyData
