package JalraNex;

/**
 * The statement being run, with access to its clauses and its sources.
 */
public class ExecutionContext {
    private final QueryStatement statement;

    public ExecutionContext(QueryStatement statement) {
        this.statement = statement;
    }

    public QueryStatement getStatement() {
        return statement;
    }

    /** The clause of a select statement, or null when it has none. */
    public Object getPart(QueryPart part) {
        if (!(statement instanceof SelectStatement)) {
            // A statement that is not a select has only a WHERE clause. Every other part gives
            // null for it.
            return part == QueryPart.Where ? statement.getWhereClause() : null;
        }
        SelectStatement s = (SelectStatement)statement;
        switch (part) {
            case Columns: return s.getItems();
            case Where: return s.getWhereClause();
            // An empty GROUP BY reads as null, the same as a missing clause, so callers only test
            // for null.
            case GroupBy: return s.getGroupBy().isEmpty() ? null : s.getGroupBy();
            case Having: return s.getHaving();
            case OrderBy: return s.getOrderBy();
            case Limit: return s.getLimit();
            // The default branch serves Offset and any part not named above.
            default: return s.getOffset();
        }
    }

    /** A table resolves to a simple value; a sub-select or function source does not. */
    public Object resolve(QueryNode node) {
        return new QueryValue(node instanceof TableReference);
    }
}
