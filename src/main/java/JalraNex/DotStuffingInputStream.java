/*
 * Copies a byte stream while doubling each '.' that begins a line, with the stream's first byte
 * counting as a line start. Bytes read but not yet copied stay in buf between calls.
 */
package JalraNex;

import java.io.IOException;
import java.io.InputStream;

//////////////////////////////////////////////////////////////////////////////////////////////////////
//
// This wrapper class doubles every '.' that starts a line (dot-stuffing)
//
//////////////////////////////////////////////////////////////////////////////////////////////////////

class DotStuffingInputStream extends InputStream {

    private byte[] buf = new byte[0];
    private int index = 0;
    private int avail = 0;
    /**
     * True at the start and after each '\n'. It is cleared once the first dot of a pair is
     * written, so the same buffered byte is then copied normally.
     */
    private boolean newline = true;

    InputStream in;

    DotStuffingInputStream(InputStream in) {
        this.in = in;
    }

    public int read() throws IOException {
        byte[] b = new byte[1];
        return read(b,0,1) == -1 ? -1 :  (int) b[0] & 0xff;
    }

    public int read(byte[] b, int off, int len) throws IOException {

        // The buffer is regrown to len and topped up only when fewer than len bytes are waiting.
        // If the source is at end but bytes remain, those still drain.
        if (len > avail) {
            byte[] tmp = buf;
            buf = new byte[len];
            System.arraycopy(tmp,index,buf,0,avail);
            int read = in.read(buf,avail,len-avail);
            if (read == -1) {
                if (avail == 0) return -1;
            }
            else avail += read;
            index = 0;
        }

        int bytes = 0;
        int stop = index+avail;

        while (bytes < len && index < stop) {
            // The index is not advanced here, so the next pass copies the same dot a second time.
            // If len runs out first, the dot stays buffered.
            if (buf[index] == '.' && newline) {
                b[off+bytes++] = (byte)'.';
                newline = false;
            }
            else {
                newline = buf[index] == (byte)'\n';
                b[off+bytes++] = buf[index++];
            }
        }

        // Keeps the count of uncopied bytes for the next call. Output can fill before input is
        // used up.
        avail = stop-index;
        return bytes;
    }

    public void close() throws IOException {
        in.close();
    }
}
