package JalraNex;

/**
 * Chooses the columns a statement reads from its table.
 */
public interface ColumnLister {
    /**
     * Implementations may throw any exception, so callers must handle Exception.
     */
    FilterList<QueryItem> listColumns(ExecutionContext context, SchemaInfo schema, QueryStatement statement) throws Exception;
}
