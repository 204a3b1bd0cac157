package JalraNex;

/**
 * Minimal version: the SQL-model helper (issue 6) owns this class.
 */
public class RowContext {
}
