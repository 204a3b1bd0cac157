package JalraNex;

/**
 * A table: its name and, when known, its columns.
 */
public class TableInfo {
    private final String catalog;
    private final String schema;
    private final String name;
    private final ColumnInfo[] columns;

    /** A table not known by name, without columns. */
    public TableInfo() {
        this(null, null, null, new ColumnInfo[0]);
    }

    public TableInfo(String catalog, String schema, String name, ColumnInfo[] columns) {
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
        this.columns = columns;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    public ColumnInfo[] getColumns() {
        return columns;
    }

    /** The column of that name in any case, or null. */
    public ColumnInfo getColumn(String name) {
        for (ColumnInfo c : columns) {
            if (c.getName().equalsIgnoreCase(name)) {
                return c;
            }
        }
        return null;
    }
}
