package JalraNex;

/**
 * A clause with its condition, e.g. the ON condition of a joined source.
 */
public class QueryClause {
    private final QueryExpression expression;

    public QueryClause(QueryExpression expression) {
        // The condition is kept as given; getExpression returns that same object.
        this.expression = expression;
    }

    public QueryExpression getExpression() {
        return expression;
    }
}
