/*
 * Wraps one ORDER BY expression with a descending flag. It reports the wrapped expression as its
 * only child and prints it followed by DESC when descending; an ascending key prints the
 * expression alone, with no ASC.
 */
package JalraNex;

import java.util.Collections;
import java.util.List;

/**
 * One key of ORDER BY with its direction.
 */
public class SortKey extends QueryExpression {
    private final QueryExpression expression;
    private final boolean descending;

    public SortKey(QueryExpression expression, boolean descending) {
        this.expression = expression;
        this.descending = descending;
    }

    public QueryExpression getExpression() {
        return expression;
    }

    public boolean isDescending() {
        return descending;
    }

    @Override
    public List<QueryExpression> getChildren() {
        return Collections.singletonList(expression);
    }

    @Override
    public String toString() {
        return expression + (descending ? " DESC" : "");
    }
}
