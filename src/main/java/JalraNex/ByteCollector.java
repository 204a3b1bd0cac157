package JalraNex;

import java.io.ByteArrayOutputStream;

/**
 * Collects bytes in order.
 */
class ByteCollector extends ByteArrayOutputStream {
    void append(byte[] data) {
        // Appends the whole array; this write overload declares no IOException.
        write(data, 0, data.length);
    }
}
