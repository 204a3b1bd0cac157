package JalraNex;

/**
 * Constants shared by the packet classes.
 */
class SharedConstants {
    /**
     * A single shared empty array; being zero length, it has nothing to change.
     */
    static final byte[] EMPTY_BYTES = new byte[0];
}
