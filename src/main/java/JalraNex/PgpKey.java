package JalraNex;

/**
 * A key as loaded from a keyring: its public block, its secret block, or both.
 */
class PgpKey {
    private KeyBlock publicBlock;
    private KeyBlock secretBlock;
    private String secretKeyFile;
    private KeyringListener listener;

    PgpKey() {
    }

    void setPublicBlock(KeyBlock block) {
        publicBlock = block;
    }

    void setSecretBlock(KeyBlock block) {
        secretBlock = block;
    }

    /** Where the secret key is kept apart from the keyring (a keybox's private-keys-v1.d). */
    void setSecretKeyFile(String file) {
        secretKeyFile = file;
    }

    void setListener(KeyringListener listener) {
        this.listener = listener;
    }

    /**
     * True when id (16 hex digits, or the last 8, with or without 0x) names the key or one of
     * its subkeys.
     */
    boolean matchesKeyId(String id) {
        // A 0x or 0X prefix is dropped and the comparison is upper case, so getKeyIds must give
        // upper-case hex.
        String wanted = id.toUpperCase().startsWith("0X") ? id.substring(2).toUpperCase() : id.toUpperCase();
        // Other lengths never match, even when they end a key id.
        if (wanted.length() != 8 && wanted.length() != 16) {
            return false;
        }
        // Both blocks are searched, so a key with only a secret block matches too.
        for (KeyBlock block : new KeyBlock[] { publicBlock, secretBlock }) {
            if (block != null) {
                for (String keyId : block.getKeyIds()) {
                    // endsWith lets an 8-digit id match the low half of a 16-digit one.
                    if (keyId.endsWith(wanted)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** True when a user id contains text, ignoring case. */
    boolean matchesUserId(String text) {
        for (KeyBlock block : new KeyBlock[] { publicBlock, secretBlock }) {
            if (block != null) {
                for (String userId : block.getUserIds()) {
                    // An empty text matches any key that has at least one user id.
                    if (userId.toLowerCase().contains(text.toLowerCase())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The public block wins when both are set; at least one block must be set.
        KeyBlock block = publicBlock != null ? publicBlock : secretBlock;
        DataBuffer out = new DataBuffer();
        // A revocation shows as rev even when a secret block exists.
        out.append(block.isRevocation() ? "rev " : secretBlock != null ? "sec " : "pub ");
        block.getKeyId(out);
        for (String userId : block.getUserIds()) {
            out.append(" <" + userId + ">");
        }
        if (secretKeyFile != null) {
            out.append(" secret key file: " + secretKeyFile);
        }
        out.append("\r\n");
        return out.getText();
    }
}
