/*
 * Checked error with a message only, thrown by expression evaluation.
 */
package JalraNex;

public class ExpressionException extends Exception {
    public ExpressionException(String message) {
        super(message);
    }
}
