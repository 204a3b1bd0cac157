package JalraNex;

/**
 * An operation that failed; the op's caller gets it as a RequestException.
 */
public class OperationException extends Exception {
}
