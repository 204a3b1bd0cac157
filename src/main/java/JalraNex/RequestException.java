package JalraNex;

/**
 * An error raised while a request is handled; its code names where it arose.
 */
public class RequestException extends RuntimeException {
    private final String code;
    /**
     * Left 0 by the first two constructors; only the status constructor sets it.
     */
    private int status;

    /**
     * Unchecked, so callers need not declare it, though the methods here do.
     */
    public RequestException(String code, String message) {
        super(message);
        this.code = code;
    }

    public RequestException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    /** An error answered by the service with an HTTP status. */
    public RequestException(String code, String message, int status) {
        super(message);
        this.code = code;
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    /** The HTTP status of the service's answer, 0 when the error did not come from one. */
    public int getStatus() {
        return status;
    }
}
