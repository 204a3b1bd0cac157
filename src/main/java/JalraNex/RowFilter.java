package JalraNex;

/**
 * Narrows the columns a schema retrieval writes. No retrieval of the driver is narrowed: its
 * callers pass null.
 */
public class RowFilter {
}
