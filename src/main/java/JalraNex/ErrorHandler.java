package JalraNex;

/**
 * Reports the errors of downloads to the caller.
 */
public class ErrorHandler {
    /** Throws the failed download's error for the caller: the service's own error when it answered with one. */
    public static void report(SessionException e) {
        // The cause is preferred, so the session's wrapper does not reach the caller.
        throw ErrorFactory.wrap(e.getCause() != null ? e.getCause() : e);
    }
}
