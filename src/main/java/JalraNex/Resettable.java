package JalraNex;

/**
 * Something that can be set back to its initial state.
 */
public interface Resettable {
    /**
     * Implementations may throw any exception, so callers must handle Exception.
     */
    void reset() throws Exception;
}
