package JalraNex;

/**
 * A statement handed down the chain to be prepared.
 */
public class QueryRequest {
    private final QueryDefinition query;

    public QueryRequest(QueryDefinition query) {
        // Holds the definition as passed in; no copy is made.
        this.query = query;
    }

    public QueryDefinition getQuery() {
        return query;
    }
}
