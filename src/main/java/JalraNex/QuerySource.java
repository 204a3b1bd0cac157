package JalraNex;

/**
 * Where rows come from: a sub-select with its alias here, a table or a function in the
 * subclasses.
 */
public class QuerySource implements QueryNode {
    private final SelectStatement query;
    private final String alias;

    public QuerySource(SelectStatement query, String alias) {
        this.query = query;
        this.alias = alias;
    }

    /** The sub-select, or null when the source is not one. */
    public SelectStatement getQuery() {
        return query;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        // A missing sub-select prints as "(null)"; the alias follows after a space only when there
        // is one.
        return "(" + query + ")" + (alias == null ? "" : " " + alias);
    }
}
