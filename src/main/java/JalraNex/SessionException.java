package JalraNex;

/**
 * A download that could not be made; its cause, when given, is the service's error.
 */
public class SessionException extends Exception {
    public SessionException(String message) {
        super(message);
    }

    public SessionException(Throwable cause) {
        // The message comes from the cause through StringUtil.messageOf.
        super(StringUtil.messageOf(cause), cause);
    }
}
