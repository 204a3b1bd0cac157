package JalraNex;

/**
 * A row as the row-processing classes see it: a typed value, or the null row that stands for
 * no value.
 */
public interface Row {
    /** The row's kind, one of the RowTypes.Kinds codes, or 0 when the row has no kind. */
    int getRowType();

    /**
     * The value RowNode.compare orders by; a RowCollection's stays null until setValue.
     */
    Object getValue();

    boolean isNullRow();
}
