package JalraNex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The settings a request handler's HTTP requests are made with: named lists of values, such as
 * "header:name" and "header:value" (pair by pair) and "cookie", and whether answers are taken raw,
 * whatever their status.
 */
public class HandlerSettings {
    /**
     * Lists are matched by index: the i-th "header:name" pairs with the i-th "header:value".
     */
    private final Map<String, List<String>> values = new HashMap<>();
    boolean rawMode;

    /** The number of values of the name, cleared ones included. */
    public int count(String name) {
        List<String> list = values.get(name);
        return list == null ? 0 : list.size();
    }

    /** The value at the index, or null. */
    public String get(String name, int index) {
        List<String> list = values.get(name);
        // A negative index throws IndexOutOfBoundsException.
        return list == null || index >= list.size() ? null : list.get(index);
    }

    /** Sets the value at the index; null clears it. */
    public void set(String name, String value, int index) {
        List<String> list = values.computeIfAbsent(name, k -> new ArrayList<>());
        // Pads with nulls up to the index, so set("x", "v", 3) on a new name gives count("x") ==
        // 4.
        while (list.size() <= index) {
            list.add(null);
        }
        list.set(index, value);
    }
}
