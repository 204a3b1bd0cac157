package JalraNex;

/**
 * A filter of a query, on the named key.
 */
public class FilterEntry {
    /**
     * Not final, so code in the package may change the key.
     */
    String name;

    public FilterEntry(String name) {
        this.name = name;
    }
}
