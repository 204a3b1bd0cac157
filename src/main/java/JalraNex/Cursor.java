package JalraNex;

import java.util.List;
import java.util.Map;

/**
 * The rows of a query, read one after the other. Values are text, looked up by column position.
 */
public class Cursor {
    private final List<DataColumn> columns;
    private final List<Map<String, String>> rows;
    private DataHandler owner;
    /**
     * The cursor starts before the first row, so next() must be called before getValue.
     */
    private int index = -1;

    public Cursor(List<DataColumn> columns, List<Map<String, String>> rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /** The handler of the chain the cursor was returned through. */
    public void setOwner(DataHandler owner) {
        this.owner = owner;
    }

    public DataHandler getOwner() {
        return owner;
    }

    public List<DataColumn> getColumns() {
        return columns;
    }

    public boolean next() {
        // The index keeps moving past the end, so every later call still gives false.
        return ++index < rows.size();
    }

    /** The value of the current row in the column at the 0-based position. */
    public String getValue(int column) {
        // Values are looked up by the column's name, so a row without that key gives null.
        return rows.get(index).get(columns.get(column).getName());
    }
}
