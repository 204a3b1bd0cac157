package JalraNex;

import java.util.Hashtable;

/**
 * A schema of a catalog and the columns of its tables, keyed by lower-cased table name.
 */
public class SchemaInfo {
    String catalog;
    String name;
    Hashtable<String, ColumnInfo[]> tables = new Hashtable<>();

    /** The columns of the table, none for a table the schema does not hold. */
    public ColumnInfo[] getColumns(String catalog, String schema, String table) throws Exception {
        // The table name is lower-cased, so the keys must be stored lower-cased too. A null table
        // name throws.
        ColumnInfo[] columns = tables.get(table.toLowerCase());
        return columns == null ? new ColumnInfo[0] : columns;
    }
}
