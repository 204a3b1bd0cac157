package JalraNex;

/**
 * A certificate a component signs, encrypts or decrypts with.
 */
class CertificateInfo {
}
