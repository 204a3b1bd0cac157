package JalraNex;

/**
 * A table by name, with the catalog and schema it was qualified with (null when not given).
 */
public class TableReference extends QuerySource {
    private final String catalog;
    private final String schema;
    private final String name;

    public TableReference(String catalog, String schema, String name, String alias) {
        super(null, alias);
        this.catalog = catalog;
        this.schema = schema;
        this.name = name;
    }

    public String getCatalog() {
        return catalog;
    }

    public String getSchema() {
        return schema;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return (catalog == null ? "" : catalog + ".") + (schema == null ? "" : schema + ".") + name + (getAlias() == null ? "" : " " + getAlias());
    }
}
