package JalraNex;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A link of the handler chain that narrows queries of a table with the filters getFilters gives
 * for it; every call is forwarded to the next handler.
 */
public abstract class TableFilterBase implements DataHandler {
    /** A filter: a WHERE text to AND to the query, or a column whose values come from keyColumn of table. */
    public static class Filter {
        final String column;
        final String table;
        final String keyColumn;
        final String where;

        public Filter(String column, String table, String keyColumn) {
            this(column, table, keyColumn, null);
        }

        public Filter(String column, String table, String keyColumn, String where) {
            this.column = column;
            this.table = table;
            this.keyColumn = keyColumn;
            this.where = where;
        }
    }

    protected final HandlerConfig config;
    private final DataHandler next;
    /** Whether the filters apply without being asked for. */
    protected boolean autoFilter;
    /** The columns the query being filtered already narrows, by lower-case name. */
    protected Hashtable<String, Object> criteria = new Hashtable<>();

    protected TableFilterBase(HandlerConfig config, DataHandler next) {
        this.config = config;
        this.next = next;
    }

    public abstract ArrayList<Filter> getFilters(String tableName) throws RequestException;

    @Override
    public boolean isReady() throws Exception {
        return next.isReady();
    }

    @Override
    public void open(boolean alwaysLock) throws Exception {
        next.open(alwaysLock);
    }

    @Override
    public void beginTransaction() throws Exception {
        next.beginTransaction();
    }

    @Override
    public void commit() throws Exception {
        next.commit();
    }

    @Override
    public void rollback() throws Exception {
        next.rollback();
    }

    @Override
    public DataHandler getNext() throws Exception {
        return next;
    }

    @Override
    public void setConnectionSize(int size) throws Exception {
        next.setConnectionSize(size);
    }

    @Override
    public void closeDataSet(DataSet dataSet) throws Exception {
        next.closeDataSet(dataSet);
    }

    @Override
    public void shutdown() throws Exception {
        next.shutdown();
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        return next.getCatalogs();
    }

    @Override
    public SchemaInfo[] getSchemas(String catalogName) throws Exception {
        return next.getSchemas(catalogName);
    }

    @Override
    public FunctionColumnInfo[] getFunctionColumns(String catalogName, String schemaName, String functionName, String[] columns) throws Exception {
        return next.getFunctionColumns(catalogName, schemaName, functionName, columns);
    }

    @Override
    public TableInfo[] getTables(String catalogName, String schemaName, String tableName, String tableType) throws Exception {
        return next.getTables(catalogName, schemaName, tableName, tableType);
    }

    @Override
    public ColumnInfo[] getColumns(String catalogName, String schemaName, String tableName) throws Exception {
        return next.getColumns(catalogName, schemaName, tableName);
    }

    @Override
    public FunctionInfo[] getFunctions(String catalogName, String schemaName, String functionName, int kind) throws Exception {
        return next.getFunctions(catalogName, schemaName, functionName, kind);
    }

    @Override
    public IndexInfo[] getIndexes(String catalogName, String schemaName, String tableName) throws Exception {
        return next.getIndexes(catalogName, schemaName, tableName);
    }

    @Override
    public ForeignKeyInfo[] getImportedKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return next.getImportedKeys(catalogName, schemaName, tableName);
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return next.getPrimaryKeys(catalogName, schemaName, tableName);
    }

    @Override
    public ForeignKeyInfo[] getExportedKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return next.getExportedKeys(catalogName, schemaName, tableName);
    }

    @Override
    public PrimaryKeyInfo[] getUniqueKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return next.getUniqueKeys(catalogName, schemaName, tableName);
    }

    @Override
    public DataSet prepare(QueryRequest request) throws Exception {
        return next.prepare(request);
    }

    @Override
    public DataSetMetadata describe(DataSet dataSet) throws Exception {
        return next.describe(dataSet);
    }

    @Override
    public Cursor query(DataSet dataSet, FetchRequest request, int offset) throws Exception {
        return next.query(dataSet, request, offset);
    }

    @Override
    public void flush() throws Exception {
        next.flush();
    }

    @Override
    public void cancel() throws Exception {
        next.cancel();
    }

    @Override
    public void disconnect() throws Exception {
        next.disconnect();
    }
}
