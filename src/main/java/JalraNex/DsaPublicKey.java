package JalraNex;

/**
 * DSA public key: the INTEGER y (p, q and g are the algorithm parameters).
 */
class DsaPublicKey extends AsnInteger {
}
