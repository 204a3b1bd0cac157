/*
 * Lists the comparison operators with the SQL symbol each prints as; NOT_EQUAL prints as "<>".
 */
package JalraNex;

public enum ComparisonOperator {
    EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_EQUAL("<="), GREATER(">"), GREATER_EQUAL(">="), LIKE("LIKE"), IN("IN");

    /**
     * ComparisonExpression.toString puts this symbol between the two operands, with one space on
     * each side.
     */
    private final String symbol;

    ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }

    public String getSymbol() {
        return symbol;
    }
}
