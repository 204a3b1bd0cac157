package JalraNex;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Key values of one algorithm and the keys built from them.
 */
abstract class KeyData {
    int keyType;
    PublicKey publicKey;
    PrivateKey privateKey;

    /** The key factory of the named provider, or of the first provider that has one when none is named. */
    KeyFactory getKeyFactory(String algorithm, String providerName) throws Exception {
        // With no name, the installed providers are searched in order. A named provider that is
        // not installed throws NoSuchProviderException.
        return StringUtil.isNullOrEmpty(providerName) ? KeyFactory.getInstance(algorithm)
                : KeyFactory.getInstance(algorithm, providerName);
    }

    public abstract int getKeySize();
}
