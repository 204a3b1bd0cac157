package JalraNex;

/**
 * Hears what a keyring load does.
 */
interface KeyringListener {
    void onInfo(String message);

    void onStatus(String status);

    /**
     * code tells errors apart, for example 117 for an invalid keybox.
     */
    void onError(int code, String message);

    /** A key was loaded or completed with a public (isPublic) or secret (isSecret) block. */
    void onKeyLoaded(PgpKey key, boolean isPublic, boolean isSecret);
}
