package JalraNex;

import java.util.Comparator;

/**
 * A row that input rows are folded into: it takes a value or collects rows.
 */
public interface RowNode extends Row {
    void addRow(Row row);

    /** Compares this node's value with the other row's value under the order: negative, zero or positive. */
    int compare(Row other, Comparator<Object> order);

    /** True while the node holds neither a value nor rows. */
    boolean isEmpty();

    /**
     * By the isEmpty contract, a non-null value makes the node non-empty even with no rows.
     */
    void setValue(Object value);
}
