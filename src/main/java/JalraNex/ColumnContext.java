package JalraNex;

/**
 * The column being worked on, with the scope (query block or table alias) it belongs to.
 */
public class ColumnContext {
    private final String scope;
    private final String name;

    public ColumnContext(String scope, String name) {
        // Both values are kept as given; neither is checked or normalised.
        this.scope = scope;
        this.name = name;
    }

    public String getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }
}
