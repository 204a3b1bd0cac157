package JalraNex;

import java.util.Map;

/**
 * The parameters of a table as sys_tables lists it (e.g. "entity", "other:TableHref"), under the
 * table's name.
 */
public class ParamMap {
    private final String name;
    private final Map<String, String> values;

    /**
     * The map is kept as given, not copied, so later changes to it show through.
     */
    public ParamMap(String name, Map<String, String> values) {
        this.name = name;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    /** The value of the parameter, or null. */
    public String get(String key) {
        return values.get(key);
    }
}
