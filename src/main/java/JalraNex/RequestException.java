package JalraNex;

/**
 * An error raised while a request is handled; its code names where it arose.
 */
public class RequestException extends RuntimeException {
    private final String code;

    public RequestException(String code, String message) {
        super(message);
        this.code = code;
    }

    public RequestException(String code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
