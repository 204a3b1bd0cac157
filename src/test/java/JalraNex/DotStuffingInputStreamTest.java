/*
 * Checks that DotStuffingInputStream doubles each '.' that starts a line, where a line starts at
 * the beginning of the stream or after '\n'. A '.' after a lone '\r', or inside a line, is left
 * alone. The output is compared for every caller chunk size from 1 to 4, for single-byte reads and
 * for readAllBytes, all over a source capped at three bytes per read.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class DotStuffingInputStreamTest {
    static final String IN = ".a\r\n..b\nc.d\r.e\n.";
    static final String OUT = "..a\r\n...b\nc.d\r.e\n..";

    static DotStuffingInputStream stream() {
        // The source hands out at most 3 bytes per read.
        return new DotStuffingInputStream(new ByteArrayInputStream(IN.getBytes(StandardCharsets.US_ASCII)) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                // The cap splits the input mid-line, so a line start can fall at the end of one
                // source read and its dot at the start of the next.
                return super.read(b, off, Math.min(len, 3));
            }
        });
    }

    @Test
    void leadingDotsAreDoubledAcrossBufferBoundaries() throws Exception {
        // Sizes 1 to 4 put the caller's buffer below, at and above the source's three-byte cap.
        for (int size = 1; size <= 4; size++) {
            DotStuffingInputStream in = stream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[size];
            int n;
            while ((n = in.read(b, 0, size)) != -1) {
                out.write(b, 0, n);
            }
            assertEquals(OUT, out.toString(StandardCharsets.US_ASCII), "chunk " + size);
        }
        DotStuffingInputStream in = stream();
        StringBuilder single = new StringBuilder();
        for (int c; (c = in.read()) != -1; ) {
            single.append((char) c);
        }
        assertEquals(OUT, single.toString());
        // readAllBytes reads into the middle of its buffer (off > 0).
        assertEquals(OUT, new String(stream().readAllBytes(), StandardCharsets.US_ASCII));
    }
}
