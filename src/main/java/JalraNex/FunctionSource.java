/*
 * A query source whose rows come from a call expression; it passes null to the base class and
 * keeps only the alias.
 */
package JalraNex;

/**
 * Rows produced by a function call expression.
 */
public class FunctionSource extends QuerySource {
    private final QueryExpression expression;

    public FunctionSource(QueryExpression expression, String alias) {
        super(null, alias);
        this.expression = expression;
    }

    public QueryExpression getExpression() {
        return expression;
    }

    @Override
    public String toString() {
        // For example, expression f(x) with alias t prints as "f(x) t"; with no alias, as "f(x)".
        return expression + (getAlias() == null ? "" : " " + getAlias());
    }
}
