package JalraNex;

/**
 * A parsed statement as the handlers get it (the context attribute "query"). A SELECT is a
 * SelectStatement; EXEC is a plain QueryStatement whose table is the procedure and whose WHERE
 * holds the parameters as Name = value terms joined by AND.
 */
public class QueryDefinition {
    private final QueryStatement statement;

    public QueryDefinition(QueryStatement statement) {
        this.statement = statement;
    }

    public QueryStatement getStatement() {
        return statement;
    }

    public TableReference getTable() {
        // Null when the statement's source is not a table, e.g. a sub-select.
        return statement.getTable();
    }

    /** Whether the statement is an EXEC of a procedure. */
    public boolean isExec() {
        // Anything that is not a SelectStatement counts as EXEC, a plain QueryStatement and any
        // other subclass of it alike.
        return !(statement instanceof SelectStatement);
    }
}
