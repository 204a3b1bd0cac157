package JalraNex;

import java.util.Hashtable;

/**
 * A prepared statement: the script that runs it and the inputs taken from the statement.
 */
public class DataSet {
    /**
     * The inputs table is held as given, not copied, so later changes to it show here.
     */
    private final QueryDefinition query;
    private final ScriptReader.Script script;
    private final Hashtable<String, String> inputs;

    public DataSet(QueryDefinition query, ScriptReader.Script script, Hashtable<String, String> inputs) {
        this.query = query;
        this.script = script;
        this.inputs = inputs;
    }

    public QueryDefinition getQuery() {
        return query;
    }

    public ScriptReader.Script getScript() {
        return script;
    }

    public Hashtable<String, String> getInputs() {
        return inputs;
    }
}
