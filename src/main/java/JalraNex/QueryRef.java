/*
 * Pairs a query name, lower-cased into its key by QueryUtil.keyOf, with its own filter list.
 */
package JalraNex;

/**
 * A named query with its filters.
 */
public class QueryRef {
    final String name;
    private final FilterList<FilterEntry> filters = new FilterList<FilterEntry>();

    public QueryRef(String name) {
        this.name = name;
    }

    public FilterList<FilterEntry> getFilters() {
        return filters;
    }
}
