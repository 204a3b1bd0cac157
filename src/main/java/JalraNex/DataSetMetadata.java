/*
 * Carries the columns that DataHandler.describe reports for a DataSet, in the list's order.
 */
package JalraNex;

import java.util.List;

/**
 * The columns a prepared statement declares.
 */
public class DataSetMetadata {
    /**
     * The list is stored without copying, so later changes to it show through getColumns.
     */
    private final List<DataColumn> columns;

    public DataSetMetadata(List<DataColumn> columns) {
        this.columns = columns;
    }

    public List<DataColumn> getColumns() {
        return columns;
    }
}
