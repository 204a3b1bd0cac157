package JalraNex;

/**
 * A column by name, with the alias it is selected as (null when it has none).
 */
public class ColumnReference extends QueryExpression implements QueryItem {
    private final String name;
    private final String alias;

    public ColumnReference(String name, String alias) {
        this.name = name;
        this.alias = alias;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    @Override
    public String toString() {
        // Example: ("Id", "Id") prints Id; ("Id", "Key") prints Id AS Key.
        return alias == null || alias.equals(name) ? name : name + " AS " + alias;
    }
}
