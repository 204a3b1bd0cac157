package JalraNex;

/**
 * SafeBag SEQUENCE, its fields kept as their DER.
 */
class SafeBag extends AsnExtension {
    SafeBag() {
        // 0x30 is the DER tag of a constructed SEQUENCE.
        tag = 0x30;
    }
}
