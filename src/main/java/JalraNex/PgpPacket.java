package JalraNex;

/**
 * Base of the OpenPGP packets: reads and writes the packet framing (tag and body length, old
 * and new format, partial body lengths) and gives subclasses sequential access to the body.
 * A streamed packet reads only its body fields; the rest of its body is content, loaded into
 * buffer by loadContent.
 */
public abstract class PgpPacket {
    protected byte[] buffer = new byte[4096];
    protected int bufferLength;
    protected int bufferOffset;
    protected TextBuffer text = new TextBuffer();
    private int tag;
    private boolean streamed;
    private byte[] body = SharedConstants.EMPTY_BYTES;
    private int bodyOffset;
    private PacketWriter output;

    public PgpPacket() {
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getPacketVersion() {
        // Always 4 here.
        return 4;
    }

    public boolean isStreamed() {
        return streamed;
    }

    /** Dynamic content moves through buffer rather than the body fields: true for streamed packets. */
    public boolean isDynamic() {
        return streamed;
    }

    /** Starts a new description in text. */
    public void prepare() {
        text = new TextBuffer();
    }

    /**
     * Reads the packet starting at offset in data and returns the offset after it.
     */
    public int parse(byte[] data, int offset, boolean streamed) throws AsnException {
        int pos = offset;
        // Bit 7 is set in every packet header; bit 6 chooses the new format.
        int header = data[pos++] & 0xff;
        if ((header & 0x80) == 0) {
            throw new AsnException(109, "Invalid packet header");
        }
        ByteCollector content = new ByteCollector();
        if ((header & 0x40) != 0) {
            // New format: the tag is the low six bits.
            tag = header & 0x3f;
            boolean partial;
            do {
                int length = data[pos++] & 0xff;
                // Octets 224 to 254 start a partial chunk of 1 << (octet & 0x1f) bytes, and
                // another length follows it. Example: 0xE5 gives 1 << 5 = 32 bytes.
                partial = length >= 224 && length < 255;
                if (partial) {
                    length = 1 << (length & 0x1f);
                } else if (length >= 192 && length < 224) {
                    // Two-octet length. Example: 0xC5 0x10 gives ((197 - 192) << 8) + 16 + 192 =
                    // 1488.
                    length = ((length - 192) << 8) + (data[pos++] & 0xff) + 192;
                } else if (length == 255) {
                    // 0xFF is followed by a four-byte length; an octet below 192 is the length
                    // itself.
                    length = (int)Bytes.getLong(data, pos, 4);
                    pos += 4;
                }
                content.write(data, pos, length);
                pos += length;
            } while (partial);
        } else {
            // Old format: the tag is in bits 5 to 2, and the length type in bits 1 and 0 gives 1,
            // 2, 4 or 8 length bytes.
            tag = (header >> 2) & 0x0f;
            int size = 1 << (header & 3);
            // Length type 3 means the body runs to the end of the data.
            int length = size == 8 ? data.length - pos : (int)Bytes.getLong(data, pos, size);
            pos += size == 8 ? 0 : size;
            content.write(data, pos, length);
            pos += length;
        }
        // body holds all chunks joined, and readBody starts reading it at offset zero.
        this.streamed = streamed;
        body = content.toByteArray();
        bodyOffset = 0;
        readBody();
        return pos;
    }

    /** Writes the packet with a new-format header; dynamic content follows the body fields. */
    public void write(PacketWriter out) throws AsnException {
        // The body is built in full first, because the header needs its total length.
        output = new PacketWriter();
        writeBody(output);
        // A streamed packet's content in buffer follows its body fields.
        if (isDynamic()) {
            flushContent();
        }
        byte[] content = output.toByteArray();
        // writeData works only while write runs; output is null at all other times.
        output = null;
        // 0xc0 sets both header bits, so tag has to fit in six bits.
        out.write(0xc0 | tag);
        int length = content.length;
        // Example: 1000 gives a first octet of ((1000 - 192) >> 8) + 192 = 195 and a second of
        // 808, whose low byte is 40. 8383 is the largest two-octet length.
        if (length < 192) {
            out.write(length);
        } else if (length < 8384) {
            out.write(((length - 192) >> 8) + 192);
            out.write(length - 192);
        } else {
            // Five-octet form: 0xFF and then a four-byte length.
            byte[] size = new byte[5];
            size[0] = (byte)0xff;
            Bytes.putLong(length, size, 1, 4);
            out.write(size, 5);
        }
        out.write(content, content.length);
    }

    /** Loads the rest of the content and returns it. */
    public byte[] getContent() throws AsnException {
        ByteCollector content = new ByteCollector();
        do {
            loadContent();
            content.write(buffer, bufferOffset, bufferLength - bufferOffset);
        } while (bufferLength > 0);
        return content.toByteArray();
    }

    protected abstract void readBody() throws AsnException;

    protected abstract void writeBody(PacketWriter out) throws AsnException;

    /** Replaces buffer's contents with the next piece of content. */
    protected void loadContent() throws AsnException {
        bufferOffset = 0;
        bufferLength = readData(buffer, buffer.length);
    }

    /** Adds the next piece of content to what buffer holds. */
    protected void loadMoreContent() throws AsnException {
        if (bufferLength == buffer.length) {
            // A full buffer is doubled so the next read has room.
            buffer = java.util.Arrays.copyOf(buffer, buffer.length * 2);
        }
        // Reads what is left in body, up to the free space in buffer.
        byte[] more = readBytes(Math.min(getRemaining(), buffer.length - bufferLength));
        System.arraycopy(more, 0, buffer, bufferLength, more.length);
        bufferLength += more.length;
    }

    /** Writes buffer's content out. */
    protected void flushContent() throws AsnException {
        writeData(buffer, bufferLength);
        // Reset so the same content is not written again.
        bufferLength = 0;
    }

    protected int getRemaining() {
        return body.length - bodyOffset;
    }

    protected boolean hasMoreData() {
        return getRemaining() > 0;
    }

    /** Reads a big-endian number of size bytes. */
    protected int readNumber(int size) {
        // Cast to int, so a four-byte value of 0x80000000 or more comes out negative.
        int value = (int)Bytes.getLong(body, bodyOffset, size);
        bodyOffset += size;
        return value;
    }

    /** Reads count bytes, or the rest of the body when count is -1. */
    protected byte[] readBytes(int count) {
        // A negative count reads the rest of the body.
        byte[] result = Bytes.copyOf(body, bodyOffset, count < 0 ? getRemaining() : count);
        bodyOffset += result.length;
        return result;
    }

    /** Reads up to max bytes into data and returns how many were read. */
    protected int readData(byte[] data, int max) {
        int count = Math.min(max, getRemaining());
        System.arraycopy(body, bodyOffset, data, 0, count);
        bodyOffset += count;
        return count;
    }

    protected void writeNumber(PacketWriter out, int value, int size) {
        byte[] number = new byte[size];
        Bytes.putLong(value, number, 0, size);
        out.write(number, size);
    }

    protected void writeData(byte[] data, int count) {
        output.write(data, count);
    }

    @Override
    public String toString() {
        // Appends to text, so a second call without prepare repeats the tag line.
        text.append("Packet Tag: ");
        text.append(tag);
        return text.getValue();
    }

    /** The text a packet's description is built in. */
    static class TextBuffer {
        private final StringBuilder value = new StringBuilder();

        void append(String s) {
            value.append(s);
        }

        void append(int i) {
            value.append(i);
        }

        String getValue() {
            return value.toString();
        }
    }
}
