/*
 * An ordered list of rows, where getRow is plain index access.
 */
package JalraNex;

import java.util.ArrayList;

/**
 * Rows in order.
 */
public class RowList extends ArrayList<Row> {
    public Row getRow(int index) {
        return get(index);
    }
}
