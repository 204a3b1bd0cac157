package JalraNex;

import java.util.Comparator;

/**
 * An aggregate that folds its input rows into one node through accumulate.
 */
public abstract class AggregateFunction {
    private final RowInput input;
    private final Expression expression;

    public AggregateFunction(RowInput input, Expression expression, RowContext context) {
        this.input = input;
        this.expression = expression;
    }

    /** Folds the row into the node and returns the node to fold the next row into. */
    protected abstract Row accumulate(RowNode node, Row row) throws Exception;

    /** True when accumulate compares rows under getCollation. */
    public abstract boolean requiresComparison();

    protected Comparator<Object> getCollation() {
        return expression.getCollation();
    }

    /** Folds every input row that has a value into a node that starts empty, and returns the result. */
    public Row evaluate() throws Exception {
        // With no row that has a value, the result is this empty collection. The cast holds only
        // while accumulate keeps returning RowNode results.
        Row result = new RowCollection();
        for (Row row : input) {
            // Rows with a null value are skipped, not folded.
            if (row.getValue() == null) continue;
            result = accumulate((RowNode) result, row);
        }
        return result;
    }
}
