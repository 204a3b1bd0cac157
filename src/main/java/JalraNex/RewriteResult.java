package JalraNex;

/**
 * A statement as the filter builders read it.
 */
public interface RewriteResult {
    Iterable<QueryItem> getItems();

    /**
     * Null when the statement has no WHERE; buildFilter then gives "".
     */
    QueryExpression getWhereClause();
}
