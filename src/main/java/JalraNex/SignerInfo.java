package JalraNex;

/**
 * SignerInfo SEQUENCE, its fields kept as their DER.
 */
class SignerInfo extends AsnExtension {
    SignerInfo() {
        // 0x30 is the DER tag of a constructed SEQUENCE, which SignerInfo is.
        tag = 0x30;
    }
}
