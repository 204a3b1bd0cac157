package JalraNex;

/**
 * Closes the result set a token names.
 */
public interface ResultSetCloser {
    /**
     * The token names the result set to close; a failure comes back as any Exception.
     */
    void closeResultSet(String rsToken) throws Exception;
}
