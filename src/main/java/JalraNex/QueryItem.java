package JalraNex;

/**
 * An item of a select list.
 */
public interface QueryItem {
    /**
     * The name QueryBuilder looks up in the table's columns to find the service field.
     */
    String getName();
}
