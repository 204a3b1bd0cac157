package JalraNex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import org.bouncycastle.openpgp.PGPKeyRing;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.bc.BcPGPObjectFactory;

/**
 * One block of key data: a public or secret keyring, or a key revocation certificate
 * (Bouncy Castle parses the packets).
 */
class KeyBlock {
    /**
     * parse and KeyboxReader always set exactly one of ring and revocation; the other stays null.
     */
    private final PGPKeyRing ring;
    private final PGPSignature revocation;

    KeyBlock(PGPKeyRing ring, PGPSignature revocation) {
        this.ring = ring;
        this.revocation = revocation;
    }

    /**
     * Adds the blocks found in the first length bytes of data to blocks. Parse errors end the
     * parse and go to errors; in strict mode so do packets that are no key data.
     */
    static void parse(byte[] data, int length, Vector blocks, boolean strict, MessageList errors) {
        BcPGPObjectFactory factory = new BcPGPObjectFactory(Bytes.copyOf(data, 0, length));
        try {
            // An exception ends the whole parse, but the blocks added before it stay in blocks.
            for (Object o = factory.nextObject(); o != null; o = factory.nextObject()) {
                if (o instanceof PGPKeyRing) {
                    blocks.add(new KeyBlock((PGPKeyRing)o, null));
                } else if (o instanceof PGPSignatureList && ((PGPSignatureList)o).get(0).getSignatureType() == PGPSignature.KEY_REVOCATION) {
                    blocks.add(new KeyBlock(null, ((PGPSignatureList)o).get(0)));
                } else if (strict) {
                    errors.add("Unexpected " + o.getClass().getSimpleName() + " in key data");
                }
            }
        } catch (Exception e) {
            errors.add("Invalid key data: " + e.getMessage());
        }
    }

    boolean isSecret() {
        return ring instanceof PGPSecretKeyRing;
    }

    boolean isRevocation() {
        return revocation != null;
    }

    /** Appends the primary key id as 16 hex digits. */
    void getKeyId(DataBuffer out) {
        // For a revocation this is the issuer key id of the signature.
        out.append(toHex(ring != null ? ring.getPublicKey().getKeyID() : revocation.getKeyID()));
    }

    /** The ids of the primary key and its subkeys, as 16 hex digits. */
    List<String> getKeyIds() {
        List<String> ids = new ArrayList<>();
        if (ring == null) {
            ids.add(toHex(revocation.getKeyID()));
        } else {
            // Bouncy Castle yields the primary key first, then the subkeys.
            for (Iterator<PGPPublicKey> it = ring.getPublicKeys(); it.hasNext();) {
                ids.add(toHex(it.next().getKeyID()));
            }
        }
        return ids;
    }

    List<String> getUserIds() {
        List<String> ids = new ArrayList<>();
        if (ring != null) {
            // Only the primary key's user ids are listed; a revocation gives an empty list.
            ring.getPublicKey().getUserIDs().forEachRemaining(ids::add);
        }
        return ids;
    }

    private static String toHex(long keyId) {
        // The id is zero-padded, and a negative id prints as two's complement: -1 gives
        // FFFFFFFFFFFFFFFF.
        return String.format("%016X", keyId);
    }
}
