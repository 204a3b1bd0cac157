package JalraNex;

/**
 * Told before a further page of rows is requested.
 */
public interface PageListener {
    /**
     * Called before each further page is requested; may throw any exception.
     */
    void onPageRequest(Object target) throws Exception;
}
