package JalraNex;

import java.util.Arrays;
import java.util.List;

/**
 * left operator right. For IN the right side is an ExpressionList or a SelectStatement.
 */
public class ComparisonExpression extends SearchCondition {
    private final QueryExpression left;
    private final ComparisonOperator operator;
    private final QueryExpression right;

    public ComparisonExpression(QueryExpression left, ComparisonOperator operator, QueryExpression right) {
        this.left = left;
        this.operator = operator;
        this.right = right;
    }

    public QueryExpression getLeft() {
        return left;
    }

    public ComparisonOperator getOperator() {
        return operator;
    }

    public QueryExpression getRight() {
        return right;
    }

    /**
     * Lists both operands, left first; Arrays.asList keeps a null operand as a null entry.
     */
    @Override
    public List<QueryExpression> getChildren() {
        return Arrays.asList(left, right);
    }

    @Override
    public String toString() {
        // A SelectStatement or ExpressionList on the right is wrapped in parentheses, so if the
        // list prints as "1, 2", IN gives "a IN (1, 2)". Any other right side goes through
        // String.valueOf, so a null right side prints as "null".
        String r = right instanceof SelectStatement || right instanceof ExpressionList ? "(" + right + ")" : String.valueOf(right);
        return left + " " + operator.getSymbol() + " " + r;
    }
}
