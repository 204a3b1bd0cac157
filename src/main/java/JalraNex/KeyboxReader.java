package JalraNex;

import java.io.File;
import java.util.Vector;
import org.bouncycastle.gpg.keybox.KeyBlob;
import org.bouncycastle.gpg.keybox.PublicKeyRingBlob;
import org.bouncycastle.gpg.keybox.bc.BcKeyBox;

/**
 * Reads the OpenPGP keys of a GnuPG keybox (pubring.kbx) with Bouncy Castle; X.509 blobs are
 * skipped.
 */
class KeyboxReader {
    /**
     * Blocks from every load call add up, and nothing in this class clears them.
     */
    private final Vector keyBlocks = new Vector();
    private KeyringListener listener;

    /** True when the folder path holds a keybox. */
    static boolean isKeybox(String path) {
        // Only the file's presence is checked, not its contents.
        return new File(path, "pubring.kbx").isFile();
    }

    void setListener(KeyringListener listener) {
        this.listener = listener;
    }

    /** Adds the keys of a keybox; errors go to the listener with code 117. */
    void load(byte[] data) {
        try {
            // An error ends the load, but the blocks already added are kept.
            for (KeyBlob blob : new BcKeyBox(data).getKeyBlobs()) {
                if (blob instanceof PublicKeyRingBlob) {
                    keyBlocks.add(new KeyBlock(((PublicKeyRingBlob)blob).getPGPPublicKeyRing(), null));
                }
            }
        } catch (Exception e) {
            // Without a listener the error is dropped.
            if (listener != null) {
                listener.onError(117, "Invalid keybox: " + e.getMessage());
            }
        }
    }

    Vector getKeyBlocks() {
        return keyBlocks;
    }
}
