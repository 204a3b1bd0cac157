/*
 * An ordered list of expressions that exposes its items as the node's children and prints them
 * separated by ", ".
 */
package JalraNex;

import java.util.ArrayList;
import java.util.List;

/**
 * A parenthesised list of expressions: the values of IN, or the keys of ORDER BY.
 */
public class ExpressionList extends QueryExpression {
    private List<QueryExpression> items = new ArrayList<>();

    /**
     * Copies the given items, so later changes to the argument list leave this node unchanged.
     */
    public ExpressionList(List<QueryExpression> items) {
        this.items.addAll(items);
    }

    @Override
    public List<QueryExpression> getChildren() {
        // The node's own list, not a copy: changing it changes the expression.
        return items;
    }

    @Override
    public ExpressionList clone() {
        // A new list keeps the clone's membership apart from the original, but both lists hold the
        // same item objects.
        ExpressionList c = (ExpressionList)super.clone();
        c.items = new ArrayList<>(items);
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (QueryExpression e : items) {
            sb.append(sb.length() == 0 ? "" : ", ").append(e);
        }
        return sb.toString();
    }
}
