/*
 * An EXISTS condition over a query source; its only possible child is the source's query, so tree
 * walks such as ExprUtil.containsNested reach the sub-select through it.
 */
package JalraNex;

import java.util.Collections;
import java.util.List;

/**
 * EXISTS over a source: a sub-select or a function source.
 */
public class ExistsExpression extends SearchCondition {
    private final QuerySource source;

    public ExistsExpression(QuerySource source) {
        this.source = source;
    }

    public QuerySource getSource() {
        return source;
    }

    @Override
    public List<QueryExpression> getChildren() {
        // A source with no query yields no children, so walks stop here.
        return source.getQuery() == null ? Collections.emptyList() : Collections.singletonList(source.getQuery());
    }

    @Override
    public String toString() {
        return "EXISTS " + source;
    }
}
