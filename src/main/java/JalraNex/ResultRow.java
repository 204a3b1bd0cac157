package JalraNex;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One row of values by name, in the order they were set.
 */
public class ResultRow {
    /**
     * Kept in insertion order; setting a name again replaces its value but keeps the position it
     * was first set at.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    /** The value of the field, or null. */
    public String get(String name) {
        return values.get(name);
    }

    public void set(String name, String value) {
        values.put(name, value);
    }
}
