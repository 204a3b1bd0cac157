package JalraNex;

/**
 * A link of a connection's handler chain. Each link forwards to the next one (getNext); the last
 * one, the provider, answers the calls.
 */
public interface DataHandler {
    boolean isReady() throws Exception;

    void open(boolean alwaysLock) throws Exception;

    void beginTransaction() throws Exception;

    void commit() throws Exception;

    void rollback() throws Exception;

    /**
     * This is the link this one forwards its calls to.
     */
    DataHandler getNext() throws Exception;

    void setConnectionSize(int size) throws Exception;

    void closeDataSet(DataSet dataSet) throws Exception;

    void shutdown() throws Exception;

    CatalogInfo[] getCatalogs() throws Exception;

    SchemaInfo[] getSchemas(String catalogName) throws Exception;

    FunctionColumnInfo[] getFunctionColumns(String catalogName, String schemaName, String functionName, String[] columns) throws Exception;

    TableInfo[] getTables(String catalogName, String schemaName, String tableName, String tableType) throws Exception;

    ColumnInfo[] getColumns(String catalogName, String schemaName, String tableName) throws Exception;

    FunctionInfo[] getFunctions(String catalogName, String schemaName, String functionName, int kind) throws Exception;

    IndexInfo[] getIndexes(String catalogName, String schemaName, String tableName) throws Exception;

    ForeignKeyInfo[] getImportedKeys(String catalogName, String schemaName, String tableName) throws Exception;

    PrimaryKeyInfo[] getPrimaryKeys(String catalogName, String schemaName, String tableName) throws Exception;

    ForeignKeyInfo[] getExportedKeys(String catalogName, String schemaName, String tableName) throws Exception;

    PrimaryKeyInfo[] getUniqueKeys(String catalogName, String schemaName, String tableName) throws Exception;

    /** Works out how the statement of the request is run, before any row is read. */
    DataSet prepare(QueryRequest request) throws Exception;

    /**
     * The dataset must be one that prepare returned.
     */
    DataSetMetadata describe(DataSet dataSet) throws Exception;

    /** Runs the prepared statement and gives its rows, skipping the first offset ones. */
    Cursor query(DataSet dataSet, FetchRequest request, int offset) throws Exception;

    void flush() throws Exception;

    void cancel() throws Exception;

    void disconnect() throws Exception;
}
