package JalraNex;

/**
 * Marks a row that is a link of a chain of rows.
 */
public interface RowLink {
}
