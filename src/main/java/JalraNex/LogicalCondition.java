/*
 * Holds one binary node of the query model: two child expressions joined by AND or OR, all fixed
 * at construction.
 */
package JalraNex;

import java.util.Arrays;
import java.util.List;

/**
 * left AND right, or left OR right.
 */
public class LogicalCondition extends SearchCondition {
    public enum Operator { AND, OR }

    private final QueryExpression left;
    private final Operator operator;
    private final QueryExpression right;

    public LogicalCondition(QueryExpression left, Operator operator, QueryExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public QueryExpression getLeft() {
        return left;
    }

    public Operator getOperator() {
        return operator;
    }

    public QueryExpression getRight() {
        return right;
    }

    @Override
    public List<QueryExpression> getChildren() {
        // Children come back in a fixed order, left first, as a fixed-size list.
        return Arrays.asList(left, right);
    }

    @Override
    public String toString() {
        // Parenthesizes every node so nesting stays visible, e.g. ((a AND b) OR c).
        return "(" + left + " " + operator + " " + right + ")";
    }
}
