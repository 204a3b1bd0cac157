/*
 * Runs statements for a connection. prepare chooses a script from the catalog and fills its inputs
 * from the WHERE, defaults and required checks, giving a DataSet that describe and query then use.
 * query runs the script's op through the handler registered for it and runs a new handler for each
 * queued page, all on one shared RequestContext. It then filters the collected rows by the WHERE,
 * applies offset, TOP and the fetch maximum, and projects the selected columns. Sub-selects under
 * IN go back through the connection's whole handler chain, and open sends one request to the
 * service's drive endpoint with the access token.
 */
package JalraNex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

/**
 * The provider: the last handler of a connection's chain. It runs a statement through the script
 * of its catalog (a table's own .RSD script, else SYS_DATA.RSD with input Table; a procedure's
 * .RSB script), hands the script's op to the op's handler and reads the rows the handler wrote,
 * keeping only those the WHERE accepts, up to LIMIT and the fetch's maximum.
 *
 * @param <R> the row type of a subclass
 * @param <P> the parameter type of a subclass
 * @param <C> the column type of a subclass
 */
public class AbstractDataProvider<R, P, C> implements DataHandler, RowSource {
    /** The handler of each operationName of the op onedriveadoExecuteOperation; one missing here is not supported. */
    private static final Map<String, Supplier<OperationHandler>> operations = Map.of(
        "downloadFile", OneDriveDownloadHandler::new);

    /** The handler of each op; an op missing here is not supported. */
    private static final Map<String, Supplier<QueryHandler>> handlers = Map.of(
        "onedriveadoListViews", OneDriveTableProvider::new,
        "onedriveadoListColumns", GraphSchemaBuilder::new,
        "onedriveadoExecuteSearch", OneDriveQueryExecutor::new,
        "onedriveadoExecuteOperation", () -> new OperationRequest(operations));

    /**
     * Supplies the connection context: its settings for open, its handler chain for sub-selects,
     * and the value every handler gets as the attribute connection.
     */
    protected final ProviderHost host;
    /**
     * Each provider builds its own catalog; prepare checks script names against it and every
     * script load reads through it.
     */
    private final ScriptCatalog catalog = ScriptCatalog.ofOneDrive();

    public AbstractDataProvider(ProviderHost host) {
        this.host = host;
    }

    @Override
    public ScriptCatalog getCatalog() {
        return catalog;
    }

    @Override
    public DataSet prepare(QueryRequest request) throws Exception {
        QueryDefinition query = request.getQuery();
        String name = query.getTable().getName();
        Hashtable<String, String> inputs = new Hashtable<>();
        // An EXEC looks for name.RSB and any other statement for name.RSD; for example, SELECT
        // from Files tries Files.RSD and, if the catalog lacks it, falls back to SYS_DATA.RSD with
        // the input Table=Files.
        String scriptName = name + (query.isExec() ? ".RSB" : ".RSD");
        if (!catalog.hasScript(scriptName)) {
            // A procedure has no generic fallback, so a missing .RSB script fails before any load.
            if (query.isExec()) {
                throw new RequestException("notfound", "No procedure named " + name + ".");
            }
            scriptName = "SYS_DATA.RSD";
            inputs.put("Table", name);
        }
        ScriptReader.Script script = new ScriptReader(this, catalog).load(scriptName);
        // WHERE values are collected after the fallback's Table input, so a term on an input the
        // script declares under that name replaces it.
        collectInputs(query.getStatement().getWhereClause(), script, inputs);
        // Defaults fill only inputs the WHERE left unset. A required input with neither a WHERE
        // value nor a default fails the prepare.
        for (Map<String, String> input : script.getInputs()) {
            String inputName = input.get("name");
            if (!inputs.containsKey(inputName) && input.containsKey("default")) {
                inputs.put(inputName, input.get("default"));
            }
            if (!inputs.containsKey(inputName) && "true".equals(input.get("required"))) {
                throw new RequestException("input", scriptName + " needs the input " + inputName + ".");
            }
        }
        return new DataSet(query, script, inputs);
    }

    /** Takes the Name = value terms of the WHERE's top AND chain whose names the script has as inputs. */
    private static void collectInputs(QueryExpression where, ScriptReader.Script script, Hashtable<String, String> inputs) {
        // Only the top AND chain is walked: an OR or any other node stops the descent, so Path =
        // 'a' OR Size = '1' yields no inputs.
        if (where instanceof LogicalCondition && ((LogicalCondition)where).getOperator() == LogicalCondition.Operator.AND) {
            collectInputs(((LogicalCondition)where).getLeft(), script, inputs);
            collectInputs(((LogicalCondition)where).getRight(), script, inputs);
        } else if (where instanceof ComparisonExpression) {
            ComparisonExpression c = (ComparisonExpression)where;
            // Only a column compared for equality with a literal counts; 'a' = Path or Size > 1 is
            // ignored here.
            if (c.getOperator() == ComparisonOperator.EQUAL && c.getLeft() instanceof ColumnReference && c.getRight() instanceof ValueExpression) {
                String name = ((ColumnReference)c.getLeft()).getName();
                for (Map<String, String> input : script.getInputs()) {
                    // Names match ignoring case and the first input in script order wins, while an
                    // input named * takes any column under the column's own spelling. With inputs
                    // Path and *, WHERE path = 'a' AND Size = '3' gives Path=a and Size=3.
                    if (input.get("name").equalsIgnoreCase(name) || input.get("name").equals("*")) {
                        inputs.put(input.get("name").equals("*") ? name : input.get("name"), ((ValueExpression)c.getRight()).getValue().asString(""));
                        break;
                    }
                }
            }
        }
    }

    @Override
    public DataSetMetadata describe(DataSet dataSet) throws Exception {
        return new DataSetMetadata(declaredColumns(dataSet));
    }

    /**
     * An EXEC reports the script's outputs and any other statement its columns, each with its
     * xs:type attribute as the type name.
     */
    private static List<DataColumn> declaredColumns(DataSet dataSet) {
        ScriptReader.Script script = dataSet.getScript();
        List<DataColumn> columns = new ArrayList<>();
        for (Map<String, String> c : dataSet.getQuery().isExec() ? script.getOutputs() : script.getColumns()) {
            // the '#' that ends some names is not part of the column's name
            columns.add(new DataColumn(c.get("name").replace("#", ""), c.get("xs:type")));
        }
        return columns;
    }

    @Override
    public Cursor query(DataSet dataSet, FetchRequest request, int offset) throws Exception {
        ScriptReader.Script script = dataSet.getScript();
        // The inputs are copied, so a handler's changes never reach the DataSet; script attributes
        // go in afterwards and win over an input of the same name.
        Hashtable<String, String> parameters = new Hashtable<>(dataSet.getInputs());
        parameters.putAll(script.getAttributes());
        RequestContext context = new RequestContext(parameters);
        context.setAttribute("connection", host.getContext());
        context.setAttribute("query", dataSet.getQuery());
        // a script with no op (an info block only, as SYS_EXTENSIONCOLUMNS.RSD) gives its columns and no rows
        Supplier<QueryHandler> handler = script.getOperation() == null ? null : handlers.get(script.getOperation());
        // An op that is named but not registered fails the query, while a script without any op
        // skips straight to filtering.
        if (handler == null && script.getOperation() != null) {
            throw new RequestException(ErrorFactory.NOT_SUPPORTED, "The operation " + script.getOperation() + " of " + script.getName() + " is not supported.");
        }
        // the pages and folders the handler queues are each run by a new handler, with the same context
        PageProvider pages = new PageProvider();
        // The page provider is in the context before the first handle, so that the handler can
        // queue pages on it.
        context.setAttribute("pageprovider", pages);
        if (handler != null) {
            handler.get().handle(context);
        }
        // next is asked again after each handle, so a page queued during a run is also run, as
        // long as next returns it. Every run shares this context, and rows are read from it only
        // after the last page.
        for (String page = pages.next(); page != null; page = pages.next()) {
            PageListener listener = RetryingHandler.find(host.getContext());
            if (listener != null) {
                listener.onPageRequest(page);
            }
            // Each follow-up run finds its page in the parameter rows@next.
            context.setParameter("rows@next", page);
            handler.get().handle(context);
        }

        QueryStatement statement = dataSet.getQuery().getStatement();
        List<DataColumn> columns = declaredColumns(dataSet);
        // The declared names go first, in order; project relies on this for EXEC, which takes
        // exactly the first declared.size() names.
        List<String> available = new ArrayList<>();
        for (DataColumn c : columns) {
            available.add(c.getName());
        }
        // a data query also has the columns sys_tablecolumns lists for its table (already read for the query)
        ColumnInfo[] listed = dataSet.getInputs().containsKey("Table") ? ContextStore.findTableInfo(context, null, null, dataSet.getInputs().get("Table")).getColumns() : new ColumnInfo[0];
        List<Map<String, String>> rows = new ArrayList<>();
        // A negative TOP count means no TOP, while TOP 0 keeps no rows. A positive fetch maximum
        // lowers the limit: TOP 50 with a maximum of 20 gives 20, and a maximum of 0 leaves 50.
        int limit = statement.getTopCount() >= 0 ? statement.getTopCount() : Integer.MAX_VALUE;
        if (request.getMaxRows() > 0) {
            limit = Math.min(limit, request.getMaxRows());
        }
        // Sub-select results are cached by expression identity for this query only, so each IN
        // (SELECT ...) runs once however many rows are tested.
        Map<QueryExpression, List<String>> subqueries = new IdentityHashMap<>();
        for (Map<String, String> row : context.getRows()) {
            // a listed column whose internal name is another field of the answer takes its value (GroupMembers.MemberId <- Id)
            List<String> fields = new ArrayList<>(row.keySet());
            // Copying happens before reflect and the filter, so the WHERE can test the copied
            // name; the internal name is matched ignoring case.
            for (ColumnInfo c : listed) {
                String field = find(fields, c.getProperty("other:internalcolumnname"));
                if (field != null && !field.equalsIgnoreCase(c.getName())) {
                    row.put(c.getName(), row.get(field));
                }
            }
            // For a data query, each WHERE equality value is written into a row that lacks it. A
            // search on Path = 'a' then reports Path even when the answer has no such field, and
            // the row passes that term.
            if (!dataSet.getQuery().isExec()) {
                reflect(statement.getWhereClause(), row);
            }
            // Every field of every row becomes a column for SELECT *, in first-seen order after
            // the declared ones; the check ignores case, so Id and ID count once.
            for (String key : row.keySet()) {
                if (find(available, key) == null) {
                    available.add(key);
                }
            }
            // The offset counts only rows that pass the filter, and once the limit is reached the
            // loop still reads on so that available learns every field. With offset 2 and limit 1,
            // the first two passing rows are skipped, the third kept and the rest dropped.
            if (dataSet.getQuery().isExec() || accepts(statement.getWhereClause(), row, subqueries)) {
                if (offset > 0) {
                    offset--;
                } else if (rows.size() < limit) {
                    rows.add(row);
                }
            }
        }
        // a row without a value for one of them reads null
        for (ColumnInfo c : listed) {
            if (find(available, c.getName()) == null) {
                available.add(c.getName());
            }
        }
        return project(statement, columns, available, rows);
    }

    /** Gives the row the value of each column = value of the WHERE's top AND chain that it has no value for. */
    private static void reflect(QueryExpression where, Map<String, String> row) {
        // Only the top AND chain is walked, as in collectInputs, so nothing under an OR is
        // written.
        if (where instanceof LogicalCondition && ((LogicalCondition)where).getOperator() == LogicalCondition.Operator.AND) {
            reflect(((LogicalCondition)where).getLeft(), row);
            reflect(((LogicalCondition)where).getRight(), row);
        } else if (where instanceof ComparisonExpression && ((ComparisonExpression)where).getOperator() == ComparisonOperator.EQUAL) {
            ComparisonExpression c = (ComparisonExpression)where;
            // A row with a non-null value keeps it and the filter still checks it; when the field
            // exists holding null, the row's own spelling of the key is reused.
            if (c.getLeft() instanceof ColumnReference && c.getRight() instanceof ValueExpression && value(row, ((ColumnReference)c.getLeft()).getName()) == null) {
                String key = find(new ArrayList<>(row.keySet()), ((ColumnReference)c.getLeft()).getName());
                row.put(key == null ? ((ColumnReference)c.getLeft()).getName() : key, ((ValueExpression)c.getRight()).getValue().asString(null));
            }
        }
    }

    /** The rows with the columns the statement selects, under their aliases or as the statement names them. */
    private static Cursor project(QueryStatement statement, List<DataColumn> declared, List<String> available, List<Map<String, String>> rows) {
        List<DataColumn> columns = new ArrayList<>();
        List<String> sources = new ArrayList<>();
        // An empty select list is taken as EXEC: the first declared.size() available names are the
        // declared names, because query puts them first.
        if (statement.getItems().isEmpty()) {
            // EXEC: the outputs the script declares
            columns.addAll(declared);
            sources.addAll(available.subList(0, declared.size()));
        }
        for (QueryItem item : statement.getItems()) {
            if (item instanceof WildcardItem) {
                // * expands to every available name, typed from the declared column of that name,
                // or untyped when none matches.
                for (String name : available) {
                    columns.add(column(declared, name, name));
                    sources.add(name);
                }
            } else if (item instanceof ColumnReference) {
                // The field is found ignoring case and read under the available spelling, but the
                // output column carries the statement's spelling unless aliased: select id against
                // a field Id gives a column id holding Id's values.
                String name = find(available, item.getName());
                if (name == null) {
                    throw new RequestException("column", "No column named " + item.getName() + ".");
                }
                String alias = ((ColumnReference)item).getAlias();
                columns.add(column(declared, name, alias == null ? item.getName() : alias));
                sources.add(name);
            } else {
                throw new RequestException(ErrorFactory.NOT_SUPPORTED, "Selecting " + item + " is not supported.");
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            Map<String, String> projected = new LinkedHashMap<>();
            for (int i = 0; i < columns.size(); i++) {
                projected.put(columns.get(i).getName(), value(row, sources.get(i)));
            }
            out.add(projected);
        }
        return new Cursor(columns, out);
    }

    private static DataColumn column(List<DataColumn> declared, String name, String label) {
        // The type comes from the declared column whose name matches ignoring case; a field that
        // only the answer has gets a null type name.
        for (DataColumn c : declared) {
            if (c.getName().equalsIgnoreCase(name)) {
                return new DataColumn(label, c.getTypeName());
            }
        }
        return new DataColumn(label, null);
    }

    private static String find(List<String> names, String name) {
        // Returns the list's own spelling of the first match that ignores case, or null; a null
        // name matches nothing.
        for (String n : names) {
            if (n.equalsIgnoreCase(name)) {
                return n;
            }
        }
        return null;
    }

    private static String value(Map<String, String> row, String name) {
        // A missing field and a field holding null both read as null.
        String key = find(new ArrayList<>(row.keySet()), name);
        return key == null ? null : row.get(key);
    }

    /**
     * Whether the row meets the condition. A comparison on a column the row does not have is left
     * to the service and counts as met; NULL meets no comparison.
     */
    private boolean accepts(QueryExpression e, Map<String, String> row, Map<QueryExpression, List<String>> subqueries) throws Exception {
        // A statement without a WHERE accepts every row.
        if (e == null) {
            return true;
        }
        if (e instanceof LogicalCondition) {
            LogicalCondition l = (LogicalCondition)e;
            // The right side is evaluated only when the left does not settle the result, so a
            // sub-select on the right of an AND runs only if some row passes the left side.
            boolean left = accepts(l.getLeft(), row, subqueries);
            return l.getOperator() == LogicalCondition.Operator.AND ? left && accepts(l.getRight(), row, subqueries) : left || accepts(l.getRight(), row, subqueries);
        }
        // Anything other than a logical condition or a comparison fails the whole query rather
        // than the row.
        if (!(e instanceof ComparisonExpression)) {
            throw new RequestException(ErrorFactory.NOT_SUPPORTED, "The condition " + e + " is not supported.");
        }
        ComparisonExpression c = (ComparisonExpression)e;
        if (c.getLeft() instanceof ColumnReference && find(new ArrayList<>(row.keySet()), ((ColumnReference)c.getLeft()).getName()) == null) {
            return true;
        }
        String left = operand(c.getLeft(), row);
        if (left == null) {
            return false;
        }
        // Each list value is matched with compare, so '1.0' IN (1) is true, and null entries never
        // match.
        if (c.getOperator() == ComparisonOperator.IN) {
            List<String> values = subqueries.get(c.getRight());
            // A sub-select is run and cached on first use; a literal list is rebuilt for every row
            // and not stored.
            if (values == null && c.getRight() instanceof SelectStatement) {
                values = firstColumn((SelectStatement)c.getRight());
                subqueries.put(c.getRight(), values);
            } else if (values == null) {
                values = new ArrayList<>();
                for (QueryExpression v : c.getRight().getChildren()) {
                    values.add(operand(v, row));
                }
            }
            for (String v : values) {
                if (v != null && compare(left, v) == 0) {
                    return true;
                }
            }
            return false;
        }
        String right = operand(c.getRight(), row);
        if (right == null) {
            return false;
        }
        // For example, '10' > '9' holds as numbers, and 'b' > 'A' holds as text ignoring case.
        int cmp = compare(left, right);
        switch (c.getOperator()) {
            case EQUAL:
                return cmp == 0;
            case NOT_EQUAL:
                return cmp != 0;
            case LESS:
                return cmp < 0;
            case LESS_EQUAL:
                return cmp <= 0;
            case GREATER:
                return cmp > 0;
            case GREATER_EQUAL:
                return cmp >= 0;
            // Any other operator is treated as LIKE, with the right value as the pattern.
            default:
                return LikeMatcher.matches(left, right);
        }
    }

    private static String operand(QueryExpression e, Map<String, String> row) {
        // A column reads the row (null when absent) and a literal gives its text; any other
        // expression fails the query.
        if (e instanceof ColumnReference) {
            return value(row, ((ColumnReference)e).getName());
        }
        if (e instanceof ValueExpression) {
            return ((ValueExpression)e).getValue().asString(null);
        }
        throw new RequestException(ErrorFactory.NOT_SUPPORTED, "The operand " + e + " is not supported.");
    }

    /** Numbers compare as numbers, other text without regard to case. */
    private static int compare(String a, String b) {
        // Both sides must parse as numbers after trimming; if either fails, both compare as
        // untrimmed text, so '10' against 'abc' uses text order.
        try {
            return new java.math.BigDecimal(a.trim()).compareTo(new java.math.BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    /** The first column of the sub-select, run through the connection's chain. */
    private List<String> firstColumn(SelectStatement select) throws Exception {
        // The sub-select starts at the head of the connection's chain, not at this provider, and
        // its data set is closed after all its rows are read.
        DataHandler chain = host.getContext().getHandlerChain();
        DataSet dataSet = chain.prepare(new QueryRequest(new QueryDefinition(select)));
        Cursor cursor = chain.query(dataSet, new FetchRequest(0), 0);
        List<String> values = new ArrayList<>();
        while (cursor.next()) {
            // Only the first column is kept, and its values are later matched as text.
            values.add(cursor.getValue(0));
        }
        chain.closeDataSet(dataSet);
        return values;
    }

    /** Checks that the service takes the access token (ConnectOnOpen). */
    @Override
    public void open(boolean alwaysLock) throws Exception {
        ConnectionContext settings = host.getContext();
        // The environment defaults to GLOBAL when its setting is empty, and Timeout defaults to
        // 60. The request's answer is not used; any exception from it fails the open.
        String base = EnvironmentUrls.getBaseUrl(StringUtil.defaultIfEmpty(settings.getProperty("AzureEnvironment"), "GLOBAL"));
        GraphClient.send(base + "v1.0/me/drive", settings.getProperty("OAuthAccessToken"), null, settings.getInt("Timeout", 60));
    }

    @Override
    public boolean isReady() throws Exception {
        return true;
    }

    /** The tables sys_tables lists, without their columns. */
    @Override
    public TableInfo[] getTables(String catalogName, String schemaName, String tableName, String tableType) throws Exception {
        RequestContext context = new RequestContext(new Hashtable<>());
        context.setAttribute("connection", host.getContext());
        // Runs the handler of SYS_TABLES.RSD's op with no parameters. The catalog, schema and type
        // arguments are not used, and a null table name lists every table.
        handlers.get(new ScriptReader(this, catalog).load("SYS_TABLES.RSD").getOperation()).get().handle(context);
        List<TableInfo> tables = new ArrayList<>();
        for (Map<String, String> row : context.getRows()) {
            // Table names match ignoring case.
            if (tableName == null || tableName.equalsIgnoreCase(row.get("TableName"))) {
                tables.add(new TableInfo(row.get("BaseCatalogName"), row.get("BaseSchemaName"), row.get("TableName"), new ColumnInfo[0]));
            }
        }
        return tables.toArray(new TableInfo[0]);
    }

    /** The rows of sys_tables as table parameters; the driver has one catalog and schema. */
    @Override
    public List<ParamMap> listTables(String catalogName, String schemaName, String tableName) throws Exception {
        RequestContext context = new RequestContext(new Hashtable<>());
        context.setAttribute("connection", host.getContext());
        // The same run as getTables, but each row's full set of fields goes along as the table's
        // parameters.
        handlers.get(new ScriptReader(this, catalog).load("SYS_TABLES.RSD").getOperation()).get().handle(context);
        List<ParamMap> tables = new ArrayList<>();
        for (Map<String, String> row : context.getRows()) {
            if (tableName == null || tableName.equalsIgnoreCase(row.get("TableName"))) {
                tables.add(new ParamMap(row.get("TableName"), row));
            }
        }
        return tables;
    }

    /** The table's columns as sys_tablecolumns lists them. */
    @Override
    public ColumnInfo[] getColumns(String catalogName, String schemaName, String tableName) throws Exception {
        RequestContext context = new RequestContext(new Hashtable<>());
        context.setAttribute("connection", host.getContext());
        // The lookup gets a fresh context holding only the connection.
        return ContextStore.findTableInfo(context, catalogName, schemaName, tableName).getColumns();
    }

    // The service has no transactions, catalogs, functions, indexes or keys to report, and nothing
    // to release: these calls do nothing or answer with nothing.

    @Override
    public void beginTransaction() throws Exception {
    }

    @Override
    public void commit() throws Exception {
    }

    @Override
    public void rollback() throws Exception {
    }

    @Override
    public DataHandler getNext() throws Exception {
        // Null marks this provider as the end of the chain.
        return null;
    }

    @Override
    public void setConnectionSize(int size) throws Exception {
    }

    @Override
    public void closeDataSet(DataSet dataSet) throws Exception {
    }

    @Override
    public void shutdown() throws Exception {
    }

    @Override
    public CatalogInfo[] getCatalogs() throws Exception {
        return new CatalogInfo[0];
    }

    @Override
    public SchemaInfo[] getSchemas(String catalogName) throws Exception {
        return new SchemaInfo[0];
    }

    @Override
    public FunctionColumnInfo[] getFunctionColumns(String catalogName, String schemaName, String functionName, String[] columns) throws Exception {
        return new FunctionColumnInfo[0];
    }

    @Override
    public FunctionInfo[] getFunctions(String catalogName, String schemaName, String functionName, int kind) throws Exception {
        return new FunctionInfo[0];
    }

    @Override
    public IndexInfo[] getIndexes(String catalogName, String schemaName, String tableName) throws Exception {
        return new IndexInfo[0];
    }

    @Override
    public ForeignKeyInfo[] getImportedKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return new ForeignKeyInfo[0];
    }

    @Override
    public PrimaryKeyInfo[] getPrimaryKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return new PrimaryKeyInfo[0];
    }

    @Override
    public ForeignKeyInfo[] getExportedKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return new ForeignKeyInfo[0];
    }

    @Override
    public PrimaryKeyInfo[] getUniqueKeys(String catalogName, String schemaName, String tableName) throws Exception {
        return new PrimaryKeyInfo[0];
    }

    @Override
    public void flush() throws Exception {
    }

    @Override
    public void cancel() throws Exception {
    }

    @Override
    public void disconnect() throws Exception {
    }
}
