package JalraNex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A node holding the rows added to it and a value of its own; once complete it is bound to the
 * grid and settings it was read with.
 */
public class RowCollection implements RowNode {
    /**
     * Package-visible, so code in the package adds to the list directly as well as through addRow.
     */
    final List<Row> rows = new ArrayList<Row>();
    private Object value;
    GridSource grid;
    ProviderSettings settings;

    public void bind(GridSource grid, ProviderSettings settings) {
        // Called once the collection is complete; until then grid and settings are null.
        this.grid = grid;
        this.settings = settings;
    }

    @Override
    public void addRow(Row row) {
        rows.add(row);
    }

    @Override
    public int compare(Row other, Comparator<Object> order) {
        // Only the values are compared, not the collected rows; order must accept null, because
        // value stays null until setValue.
        return order.compare(value, other.getValue());
    }

    @Override
    public boolean isEmpty() {
        // A value alone or a single row alone is enough to make the collection non-empty.
        return value == null && rows.isEmpty();
    }

    @Override
    public void setValue(Object value) {
        this.value = value;
    }

    /** A collection has no kind of its own. */
    @Override
    public int getRowType() {
        return 0;
    }

    @Override
    public Object getValue() {
        return value;
    }

    /** An empty collection is the null row. */
    @Override
    public boolean isNullRow() {
        // The null row is the same as an empty collection: no value and no rows.
        return isEmpty();
    }
}
