package JalraNex;

/**
 * The AND case of a logical condition.
 */
public class AndExpression extends LogicalCondition {
    public AndExpression(QueryExpression left, QueryExpression right) {
        // Walkers test getOperator, so this is handled as any AND.
        super(left, Operator.AND, right);
    }
}
