package JalraNex;

/**
 * Where rows come from: a provider that runs the scripts of its catalog.
 */
public interface RowSource {
    /**
     * The catalog of scripts that this source runs.
     */
    ScriptCatalog getCatalog();

    /** The tables sys_tables lists (of the table given, or all for null), each with its parameters. */
    java.util.List<ParamMap> listTables(String catalogName, String schemaName, String tableName) throws Exception;
}
