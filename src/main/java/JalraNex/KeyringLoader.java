package JalraNex;

import java.util.Vector;

/**
 * Loads PGP key material into a list of PgpKey objects and reports progress to an optional
 * listener. loadKeyring reads a keyring folder (classic public and secret ring files, or a keybox
 * file plus a secret key directory) or a single key file; loadKeyData reads two byte arrays. Both
 * clear earlier keys and pass raw bytes through loadFromBuffer, which strips ASCII armor, parses
 * key blocks and hands them to combineKeys. There, a public block and a secret block with the same
 * key ID end up in one PgpKey. findKey searches the accumulated list in load order.
 */
class KeyringLoader extends PgpComponent {
    /**
     * Loaded keys in load order; only clearKeys removes entries.
     */
    private Vector keys;

    /**
     * Scratch buffer used only by toString; the loading methods build their own buffers.
     */
    private DataBuffer buffer;

    private KeyringListener listener;

    /**
     * Passed to KeyBlock.parse to set how strictly key blocks are parsed.
     */
    private boolean strictMode;

    KeyringLoader() {
        this.buffer = new DataBuffer();
        this.listener = null;
        this.strictMode = false;
        this.keys = new Vector();
        this.clearKeys();
    }

    /**
     * An empty file name is replaced by a default picked by keybox detection on path: pubring.kbx
     * with private-keys-v1.d, or pubring.gpg with secring.gpg. checkKeyring runs first, so an
     * AsnException from it stops the load before existing keys are cleared.
     */
    public void loadKeyring(final String path, final String pubKeyFileName, String secKeyFileName) {
        String publicKeysFile = null;
        String keysFile = null;
        final boolean keybox = KeyboxReader.isKeybox(path);
        publicKeysFile = (KeyringFiles.isEmpty(pubKeyFileName) ? (keybox ? "pubring.kbx" : "pubring.gpg") : pubKeyFileName);
        if (KeyringFiles.isEmpty(secKeyFileName)) {
            secKeyFileName = (keybox ? "private-keys-v1.d" : "secring.gpg");
        }
        this.checkKeyring(path, publicKeysFile, secKeyFileName, keybox);
        final DataBuffer buffer = new DataBuffer();
        final DataBuffer buf = new DataBuffer();
        final DataBuffer message = new DataBuffer();
        message.setText("Starting to load keys from \"");
        message.append(path);
        message.append("\", secret key file name \"");
        message.append(secKeyFileName);
        message.append("\", public key file name \"");
        message.append(publicKeysFile);
        message.append("\"");
        this.logInfo(message.getText());
        this.clearKeys();
        // In a keyring folder each file is read in turn; otherwise path itself is read as one key
        // file.
        if (KeyringFiles.isKeyringFolder(path, publicKeysFile, secKeyFileName)) {
            KeyringFiles.buildPath(path, publicKeysFile, buffer);
            // This variable first holds the public keys file path and is reused for the secret file
            // later.
            keysFile = buffer.getText();
            if (KeyringFiles.exists(keysFile) && !KeyringFiles.isDirectory(keysFile)) {
                message.setText("Starting to load all public keys from \"");
                message.append(keysFile);
                message.append("\"");
                this.logInfo(message.getText());
                KeyringFiles.readFile(keysFile, buf);
                // For a keybox the secret path is built only to be stored on each key as its
                // secret key file. Blocks are not merged by ID here, so every public block becomes
                // a new PgpKey.
                if (keybox) {
                    KeyringFiles.buildPath(path, secKeyFileName, buffer);
                    final KeyboxReader keyRing = new KeyboxReader();
                    keyRing.setListener(this.listener);
                    keyRing.load(buf.getBytes());
                    this.combineKeys(keyRing.getKeyBlocks(), false, buffer.getText());
                }
                else {
                    this.loadFromBuffer(buf);
                }
            }
            else {
                message.setText("Public keys file \"");
                message.append(keysFile);
                message.append("\" not existed");
                this.logInfo(message.getText());
            }
            // Classic rings load the secret file after the public one; since loadFromBuffer merges
            // by key ID, each secret block joins the PgpKey of its public block when that was
            // loaded.
            if (!keybox) {
                KeyringFiles.buildPath(path, secKeyFileName, buffer);
                keysFile = buffer.getText();
                if (KeyringFiles.exists(keysFile) && !KeyringFiles.isDirectory(keysFile)) {
                    message.setText("Starting to load all secret keys from \"");
                    message.append(keysFile);
                    message.append("\"");
                    this.logInfo(message.getText());
                    KeyringFiles.readFile(keysFile, buf);
                    this.loadFromBuffer(buf);
                }
                else {
                    message.setText("Secret keys file \"");
                    message.append(keysFile);
                    message.append("\" not existed");
                    this.logInfo(message.getText());
                }
            }
        }
        else {
            KeyringFiles.readFile(path, buf);
            this.loadFromBuffer(buf);
        }
        // Finding no key is only reported through the listener, not raised as an error.
        if (this.keys.size() <= 0) {
            this.logStatus("No key found in keyring");
        }
    }

    /**
     * Secret data is loaded before public data; with merging by key ID, each public block then
     * attaches to the PgpKey created for its secret block.
     */
    public void loadKeyData(final byte[] pubKeyData, final int pubKeyOffset, final byte[] secKeyData, final int secKeyOffset) {
        final DataBuffer buffer = new DataBuffer();
        this.logInfo("Starting to load keys from pubKeyData and secKeyData");
        this.clearKeys();
        buffer.setBytes(secKeyData, secKeyOffset);
        this.loadFromBuffer(buffer);
        buffer.setBytes(pubKeyData, pubKeyOffset);
        this.loadFromBuffer(buffer);
    }

    public void setListener(final KeyringListener listener) {
        this.listener = listener;
    }

    public boolean isStrictMode() {
        return this.strictMode;
    }

    public void setStrictMode(final boolean strictMode) {
        this.strictMode = strictMode;
    }

    /**
     * Throws only when both files are missing, or when path is not a keyring folder and does not
     * exist; one missing file is only reported. Example: a folder holding pubring.gpg but no
     * secring.gpg passes.
     */
    public void checkKeyring(final String path, String pubKeyFile, final String secKeyFile, final boolean bKeybox) throws AsnException {
        final DataBuffer keysFile = new DataBuffer();
        final DataBuffer message = new DataBuffer();
        boolean noPublicFile = false;
        boolean noSecretFile = false;
        message.setText("Starting to check keyring file \"");
        message.append(path);
        message.append("\", secret key file name \"");
        message.append(secKeyFile);
        message.append("\", public key file name \"");
        message.append(pubKeyFile);
        message.append("\"");
        this.logInfo(message.getText());
        if (KeyringFiles.isKeyringFolder(path, pubKeyFile, secKeyFile)) {
            KeyringFiles.buildPath(path, pubKeyFile, keysFile);
            noPublicFile = (!KeyringFiles.exists(keysFile.getText()) || KeyringFiles.isDirectory(keysFile.getText()));
            message.setText("Public keys file \"");
            message.append(keysFile.getText());
            message.append("\" ");
            message.append(noPublicFile ? "not existed" : "OK");
            this.logStatus(message.getText());
            KeyringFiles.buildPath(path, secKeyFile, keysFile);
            message.setText("Secret keys file \"");
            message.append(keysFile.getText());
            // For a keybox the secret location is the key directory, so a directory is accepted;
            // for classic rings it must be a regular file.
            if (bKeybox) {
                noSecretFile = !KeyringFiles.exists(keysFile.getText());
            }
            else {
                noSecretFile = (!KeyringFiles.exists(keysFile.getText()) || KeyringFiles.isDirectory(keysFile.getText()));
            }
            message.setText("Secret keys file \"");
            message.append(keysFile.getText());
            message.append("\" ");
            message.append(noSecretFile ? "not existed" : "OK");
            this.logStatus(message.getText());
        }
        else if (!KeyringFiles.exists(path)) {
            noPublicFile = (noSecretFile = true);
        }
        if (noPublicFile && noSecretFile) {
            throw new AsnException(115, "Invalid Keyring file path");
        }
    }

    public void clearKeys() {
        this.keys.clear();
    }

    /**
     * A null or empty buffer is ignored. Armor is detected from the first byte only.
     */
    private void loadFromBuffer(final DataBuffer buffer) {
        if (buffer == null || buffer.length() <= 0) {
            return;
        }
        if (KeyringFiles.isArmorHeader(buffer.getBytes()[0])) {
            this.logStatus("Key file is ASCII armored, starting to decode");
            final ArmorDecoder reader = new ArmorDecoder();
            final DataBuffer rawBuf = new DataBuffer();
            // Decoding repeats while bytes remain, so each decode call has to consume input for
            // the loop to end; the decoded pieces are joined and then replace the buffer's
            // contents.
            while (buffer.length() > 0) {
                reader.decode(buffer, true);
                rawBuf.appendBytes(reader.getData(), reader.getDataLength());
            }
            buffer.assign(rawBuf);
        }
        final Vector keyBlocks = new Vector();
        this.logStatus("Starting to decode PGP keys");
        final MessageList accumulatedErrors = new MessageList();
        // Parse problems are collected rather than thrown; the blocks that did parse still reach
        // combineKeys, and each collected message goes to the listener with code 117.
        KeyBlock.parse(buffer.getBytes(), buffer.length(), keyBlocks, this.strictMode, accumulatedErrors);
        if (accumulatedErrors.count() > 0 && this.listener != null) {
            for (int i = 0; i < accumulatedErrors.count(); ++i) {
                this.listener.onError(117, accumulatedErrors.get(i));
            }
        }
        this.logStatus("Starting to combine public and secret keys");
        this.combineKeys(keyBlocks, true, null);
    }

    /**
     * With bMerge true, an existing key with the same key ID, found through findKey, receives the
     * block; otherwise, or when none matches, a new PgpKey is appended and given the listener.
     * keyFile, when set, is stored on keys built from public blocks.
     */
    private void combineKeys(final Vector keyBlocks, final boolean bMerge, final String keyFile) {
        if (keyBlocks == null || keyBlocks.size() <= 0) {
            return;
        }
        final DataBuffer temp = new DataBuffer();
        for (int i = 0; i < keyBlocks.size(); ++i) {
            final KeyBlock block = (KeyBlock)keyBlocks.get(i);
            PgpKey combinedKey = null;
            // A revocation block always gets a new PgpKey holding it as its public block, and no
            // onKeyLoaded event is sent for it.
            if (block.isRevocation()) {
                this.logStatus("Found a revocation certification");
                combinedKey = new PgpKey();
                this.keys.add(combinedKey);
                combinedKey.setPublicBlock(block);
                combinedKey.setListener(this.listener);
            }
            else if (block.isSecret()) {
                if (bMerge) {
                    temp.clear();
                    block.getKeyId(temp);
                    combinedKey = this.findKey(temp.getText());
                }
                if (combinedKey == null) {
                    combinedKey = new PgpKey();
                    this.keys.add(combinedKey);
                    combinedKey.setListener(this.listener);
                }
                combinedKey.setSecretBlock(block);
                this.notifyKey(combinedKey, false, true);
            }
            else {
                if (bMerge) {
                    temp.clear();
                    block.getKeyId(temp);
                    combinedKey = this.findKey(temp.getText());
                }
                if (combinedKey == null) {
                    combinedKey = new PgpKey();
                    this.keys.add(combinedKey);
                    combinedKey.setListener(this.listener);
                }
                if (!KeyringFiles.isEmpty(keyFile)) {
                    combinedKey.setSecretKeyFile(keyFile);
                }
                combinedKey.setPublicBlock(block);
                this.notifyKey(combinedKey, true, false);
            }
        }
    }

    private void logInfo(final String message) {
        if (this.listener != null) {
            this.listener.onInfo(message);
        }
    }

    private void logStatus(final String status) {
        if (this.listener != null) {
            this.listener.onStatus(status);
        }
    }

    private void notifyKey(final PgpKey key, final boolean bPublic, final boolean bSecret) {
        if (this.listener != null) {
            this.listener.onKeyLoaded(key, bPublic, bSecret);
        }
    }

    /**
     * Returns the first key in load order whose key ID or user ID matches keyStr. An empty keyStr
     * becomes "*", which returns the first loaded key; an empty list gives null before any
     * matching.
     */
    PgpKey findKey(final String keyStr) {
        final DataBuffer message = new DataBuffer();
        message.setText("Trying find key \"");
        message.append(keyStr);
        message.append("\"");
        this.logInfo(message.getText());
        if (this.keys == null || this.keys.size() <= 0) {
            return null;
        }
        String id = null;
        if (!KeyringFiles.isEmpty(keyStr)) {
            id = keyStr;
        }
        else {
            id = "*";
        }
        final DataBuffer temp = new DataBuffer();
        temp.setText(id);
        if (temp.textEquals("*")) {
            return (PgpKey)this.keys.get(0);
        }
        for (int i = 0; i < this.keys.size(); ++i) {
            final PgpKey key = (PgpKey)this.keys.get(i);
            if (key.matchesKeyId(id) || key.matchesUserId(id)) {
                this.logStatus("Key is found");
                return key;
            }
        }
        this.logStatus("Cannot find specified key");
        return null;
    }

    @Override
    public String toString() {
        // The shared field buffer is cleared and refilled on each call; key texts are joined with
        // no separator.
        this.buffer.clear();
        for (int i = 0; i < this.keys.size(); ++i) {
            final PgpKey key = (PgpKey)this.keys.get(i);
            this.buffer.append(key.toString());
        }
        return this.buffer.getText();
    }
}
