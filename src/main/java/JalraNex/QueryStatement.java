package JalraNex;

/**
 * A statement over one source: its items and its WHERE condition.
 */
public class QueryStatement extends QueryExpression implements RewriteResult {
    private QuerySource source;
    private FilterList<QueryItem> items = new FilterList<>();
    private QueryExpression where;

    public QuerySource getSource() {
        return source;
    }

    public void setSource(QuerySource source) {
        this.source = source;
    }

    /** The source when it is a table, else null. */
    public TableReference getTable() {
        // Null for a sub-select source or for no source at all.
        return source instanceof TableReference ? (TableReference)source : null;
    }

    @Override
    public FilterList<QueryItem> getItems() {
        return items;
    }

    @Override
    public QueryExpression getWhereClause() {
        return where;
    }

    public void setWhereClause(QueryExpression where) {
        this.where = where;
    }

    /** The number of rows asked for, or -1 for all. */
    public int getTopCount() {
        // Always -1 here: a plain statement asks for every row.
        return -1;
    }

    @SuppressWarnings("unchecked")
    @Override
    public QueryStatement clone() {
        QueryStatement c = (QueryStatement)super.clone();
        // Only the item list is copied, so the clone's items can change on their own; the source
        // and WHERE are still shared with the original.
        c.items = (FilterList<QueryItem>)items.clone();
        return c;
    }
}
