package JalraNex;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A growable byte buffer that is also read and written as UTF-8 text.
 */
public class DataBuffer {
    /**
     * The buffer starts at 64 bytes and grows on demand.
     */
    private byte[] data = new byte[64];
    private int length;

    public DataBuffer() {
    }

    public void clear() {
        length = 0;
    }

    public int length() {
        return length;
    }

    /** The backing array; only its first length() bytes are content. */
    public byte[] getBytes() {
        // The array may be longer than the content and is shared. An append that grows the buffer
        // replaces it.
        return data;
    }

    /** Sets the content to data from offset to its end; null leaves the buffer empty. */
    public void setBytes(byte[] data, int offset) {
        clear();
        if (data != null) {
            // The offset must lie between 0 and data.length; beyond that, copyOfRange throws.
            appendBytes(Arrays.copyOfRange(data, offset, data.length), data.length - offset);
        }
    }

    /** Appends the first count bytes of bytes. */
    public void appendBytes(byte[] bytes, int count) {
        if (length + count > data.length) {
            // The buffer doubles, or grows to the exact size needed if that is larger. With 60 of
            // 64 bytes used, appending 100 bytes gives max(128, 160) = 160.
            data = Arrays.copyOf(data, Math.max(data.length * 2, length + count));
        }
        System.arraycopy(bytes, 0, data, length, count);
        length += count;
    }

    public void assign(DataBuffer other) {
        clear();
        appendBytes(other.data, other.length);
    }

    public String getText() {
        return new String(data, 0, length, StandardCharsets.UTF_8);
    }

    public void setText(String text) {
        clear();
        append(text);
    }

    public void append(String text) {
        // A null text is appended as the four characters "null".
        byte[] bytes = String.valueOf(text).getBytes(StandardCharsets.UTF_8);
        appendBytes(bytes, bytes.length);
    }

    public boolean textEquals(String text) {
        return getText().equals(text);
    }
}
