package JalraNex;

/**
 * Accepts the names of its columns, compared case-insensitively, or every name when columns is
 * null.
 */
public class ColumnFilter {
    ColumnInfo[] columns;

    public void setColumns(ColumnInfo[] columns) {
        this.columns = columns;
    }

    public FilterResult evaluate(String name) {
        // A null list accepts every name, while an empty array accepts none.
        if (columns == null) {
            return FilterResult.SUPPORTED;
        }
        for (ColumnInfo c : columns) {
            if (StringUtil.equalsIgnoreCase(c.getName(), name)) {
                return FilterResult.SUPPORTED;
            }
        }
        return FilterResult.NONE;
    }
}
