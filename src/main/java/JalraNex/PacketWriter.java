package JalraNex;

/**
 * Collects the bytes of packets being written.
 */
class PacketWriter extends ByteCollector {
    /**
     * Writes the first count bytes of data, starting at offset zero.
     */
    void write(byte[] data, int count) {
        write(data, 0, count);
    }
}
