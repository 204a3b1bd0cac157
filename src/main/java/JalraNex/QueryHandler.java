package JalraNex;

/**
 * The handler of a script op: it writes its rows into the context.
 */
public interface QueryHandler {
    /**
     * Output goes into the context through setValue and commitRow, not back through a return
     * value.
     */
    void handle(RequestContext context) throws RequestException;

    String getQuery();
}
