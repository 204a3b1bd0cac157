package JalraNex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What a script's op is run with: the input parameters, the attributes ("connection", "query",
 * "pageprovider") and the rows the handler writes (setValue fills the current row, commitRow adds
 * it to the output).
 */
public class RequestContext {
    private final Hashtable<String, String> parameters = new Hashtable<>();
    /**
     * Hashtable takes no null keys or values: setAttribute with a null value throws.
     */
    private final Hashtable<String, Object> attributes = new Hashtable<>();
    /**
     * Not final, because commitRow replaces it with a fresh map after each row.
     */
    private Map<String, String> row = new LinkedHashMap<>();
    private final List<Map<String, String>> rows = new ArrayList<>();
    private final HttpRequestHolder request = new HttpRequestHolder();

    /** Takes the parameters; their names are matched in any case. */
    public RequestContext(Map<String, String> parameters) {
        for (Map.Entry<String, String> e : parameters.entrySet()) {
            // Keys are lower-cased here and in getParameter alike, so names match in any case. A
            // null value in the map throws, because Hashtable rejects nulls.
            this.parameters.put(e.getKey().toLowerCase(), e.getValue());
        }
    }

    /** The input parameter, or null. */
    public String getParameter(String name) {
        return parameters.get(name.toLowerCase());
    }

    /** Sets an input parameter (e.g. rows@next, the page to request). */
    public void setParameter(String name, String value) {
        parameters.put(name.toLowerCase(), value);
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /** Sets a value of the row being written. */
    public void setValue(String name, String value) {
        row.put(name, value);
    }

    /** The row being written, as a ResultRow: what is set on it goes into that row. */
    public ResultRow newRow() {
        // set writes to whatever row is current in this context when it is called, even after
        // commitRow has begun a new one.
        return new ResultRow() {
            @Override
            public void set(String name, String value) {
                setValue(name, value);
            }
        };
    }

    /** Adds the row being written to the output and starts a new one. */
    public void commitRow() {
        // The committed map is kept as it is and then replaced, so later setValue calls cannot
        // change a committed row.
        rows.add(row);
        row = new LinkedHashMap<>();
    }

    /** The HTTP side of the context. */
    public HttpRequestHolder getRequest() {
        return request;
    }

    /** The committed rows, each keyed by the names the handler set. */
    public List<Map<String, String>> getRows() {
        // This is the live list, not a copy: changes to it change the output.
        return rows;
    }
}
