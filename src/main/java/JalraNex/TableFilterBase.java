package JalraNex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A link of the handler chain that narrows queries of a table with the filters getFilters gives
 * for it (when autoFilter is set; not for EXEC or the sys_ tables); every call is forwarded to the
 * next handler. A filter's WHERE text is ANDed to the query; a filter naming a column (or a WHERE
 * text "column IN (...)") fans the query out: it is run once per value with "column = value"
 * ANDed, and the rows of all runs are returned. A column the query already narrows with '=' is not
 * fanned out.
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

    /** A prepared query that runs once per value of a fan-out filter. */
    private static class FanOut extends DataSet {
        final SelectStatement statement;
        final Filter filter;

        FanOut(DataSet prepared, SelectStatement statement, Filter filter) {
            super(prepared.getQuery(), prepared.getScript(), prepared.getInputs());
            this.statement = statement;
            this.filter = filter;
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
        QueryDefinition query = request.getQuery();
        if (!autoFilter || query.isExec() || query.getTable().getName().toLowerCase().startsWith("sys_")) {
            return next.prepare(request);
        }
        SelectStatement statement = (SelectStatement)query.getStatement().clone();
        criteria.clear();
        collectCriteria(statement.getWhereClause());
        Filter fanOut = null;
        for (Filter f : getFilters(query.getTable().getName())) {
            QueryExpression where = f.where == null ? null : StatementParser.parse("SELECT * FROM t " + f.where, Collections.emptyList()).getWhereClause();
            if (where instanceof ComparisonExpression && ((ComparisonExpression)where).getOperator() == ComparisonOperator.IN) {
                f = new Filter(((ColumnReference)((ComparisonExpression)where).getLeft()).getName(), null, null, f.where);
            } else if (where != null) {
                statement.setWhereClause(statement.getWhereClause() == null ? where : new AndExpression(statement.getWhereClause(), where));
                continue;
            }
            if (fanOut == null && !criteria.containsKey(f.column.toLowerCase())) {
                fanOut = f;
            }
        }
        DataSet prepared = next.prepare(new QueryRequest(new QueryDefinition(statement)));
        return fanOut == null ? prepared : new FanOut(prepared, statement, fanOut);
    }

    /** The columns compared with '=' in the top AND chain of the WHERE. */
    private void collectCriteria(QueryExpression where) {
        if (where instanceof LogicalCondition && ((LogicalCondition)where).getOperator() == LogicalCondition.Operator.AND) {
            collectCriteria(((LogicalCondition)where).getLeft());
            collectCriteria(((LogicalCondition)where).getRight());
        } else if (where instanceof ComparisonExpression && ((ComparisonExpression)where).getOperator() == ComparisonOperator.EQUAL
            && ((ComparisonExpression)where).getLeft() instanceof ColumnReference) {
            criteria.put(((ColumnReference)((ComparisonExpression)where).getLeft()).getName().toLowerCase(), ((ComparisonExpression)where).getRight());
        }
    }

    @Override
    public DataSetMetadata describe(DataSet dataSet) throws Exception {
        return next.describe(dataSet);
    }

    @Override
    public Cursor query(DataSet dataSet, FetchRequest request, int offset) throws Exception {
        if (!(dataSet instanceof FanOut)) {
            return next.query(dataSet, request, offset);
        }
        FanOut fanOut = (FanOut)dataSet;
        List<DataColumn> columns = new ArrayList<>();
        List<Map<String, String>> rows = new ArrayList<>();
        int limit = fanOut.statement.getTopCount() >= 0 ? fanOut.statement.getTopCount() : Integer.MAX_VALUE;
        limit = request.getMaxRows() > 0 ? Math.min(limit, request.getMaxRows()) : limit;
        for (String value : fanOutValues(fanOut.filter)) {
            SelectStatement statement = fanOut.statement.clone();
            QueryExpression term = new ComparisonExpression(new ColumnReference(fanOut.filter.column, null), ComparisonOperator.EQUAL, new ValueExpression(value));
            statement.setWhereClause(statement.getWhereClause() == null ? term : new AndExpression(statement.getWhereClause(), term));
            DataSet part = prepare(new QueryRequest(new QueryDefinition(statement)));
            read(query(part, request, 0), columns, rows);
            closeDataSet(part);
        }
        int from = Math.min(offset, rows.size());
        rows = rows.subList(from, (int)Math.min(rows.size(), (long)from + limit));
        return new Cursor(columns, rows);
    }

    /** The values to fan out over: the key column of the filter's table, or the IN's list or sub-select. */
    private List<String> fanOutValues(Filter filter) throws Exception {
        List<String> values = new ArrayList<>();
        QueryExpression in = null;
        SelectStatement select;
        if (filter.table != null) {
            select = (SelectStatement)StatementParser.parse("SELECT [" + filter.keyColumn + "] FROM [" + filter.table + "]", Collections.emptyList());
        } else {
            in = ((ComparisonExpression)StatementParser.parse("SELECT * FROM t " + filter.where, Collections.emptyList()).getWhereClause()).getRight();
            select = in instanceof SelectStatement ? (SelectStatement)in : null;
        }
        if (select == null) {
            for (QueryExpression v : in.getChildren()) {
                values.add(((ValueExpression)v).getValue().asString(null));
            }
            return values;
        }
        DataHandler chain = ((ConnectionProps)config).getHandlerChain();
        DataSet dataSet = chain.prepare(new QueryRequest(new QueryDefinition(select)));
        Cursor cursor = chain.query(dataSet, new FetchRequest(0), 0);
        while (cursor.next()) {
            values.add(cursor.getValue(0));
        }
        chain.closeDataSet(dataSet);
        return values;
    }

    /** Adds the cursor's rows, and the columns not seen yet. */
    private static void read(Cursor cursor, List<DataColumn> columns, List<Map<String, String>> rows) {
        for (DataColumn c : cursor.getColumns()) {
            if (columns.stream().noneMatch(d -> d.getName().equals(c.getName()))) {
                columns.add(c);
            }
        }
        while (cursor.next()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < cursor.getColumns().size(); i++) {
                row.put(cursor.getColumns().get(i).getName(), cursor.getValue(i));
            }
            rows.add(row);
        }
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
