package JalraNex;

/**
 * An error raised by the package's library parts; its code names the kind of failure.
 */
public class AsnException extends RuntimeException {
    private int code;

    public AsnException(String message) {
        super(message);
    }

    public int getCode() {
        return code;
    }
}
