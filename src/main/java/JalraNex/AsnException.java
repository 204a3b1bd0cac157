package JalraNex;

/**
 * An error raised while data is encoded, decoded or turned into keys; its code tells which.
 */
public class AsnException extends RuntimeException {
    private final int code;

    public AsnException(String message) {
        // With no code given, the code is 0.
        this(0, message);
    }

    public AsnException(int code, String message) {
        super(message);
        this.code = code;
    }

    public AsnException(Throwable cause, int code, String message) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
