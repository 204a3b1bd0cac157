package JalraNex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.util.io.Streams;

/**
 * Decodes ASCII-armored OpenPGP blocks one at a time (Bouncy Castle checks the armor).
 */
class ArmorDecoder {
    private byte[] data = SharedConstants.EMPTY_BYTES;

    /**
     * Decodes the first armored block in text; with consume the block's text is removed from
     * text. Text with no block left gives no data.
     */
    void decode(DataBuffer text, boolean consume) {
        String armor = text.getText();
        // Only the first END marker counts. Text that lacks BEGIN or END gives no data, and with
        // consume it clears the whole text.
        int end = armor.indexOf("-----END ");
        if (armor.indexOf("-----BEGIN ") < 0 || end < 0) {
            data = SharedConstants.EMPTY_BYTES;
            end = armor.length();
        } else {
            // The block runs through the END line's newline. With consume, what follows stays for
            // the next call.
            end = armor.indexOf('\n', end) < 0 ? armor.length() : armor.indexOf('\n', end) + 1;
            byte[] block = armor.substring(0, end).getBytes(StandardCharsets.UTF_8);
            try (ArmoredInputStream in = new ArmoredInputStream(new ByteArrayInputStream(block))) {
                data = Streams.readAll(in);
            } catch (Exception e) {
                throw new AsnException(e, 117, "Invalid ASCII armor: " + e.getMessage());
            }
        }
        if (consume) {
            text.setText(armor.substring(end));
        }
    }

    byte[] getData() {
        return data;
    }

    int getDataLength() {
        return data.length;
    }
}
