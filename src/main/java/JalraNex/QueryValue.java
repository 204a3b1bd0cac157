package JalraNex;

/**
 * What an ExecutionContext resolves a source to; simple when the source is a plain table.
 */
public class QueryValue {
    private final boolean simple;

    public QueryValue(boolean simple) {
        // Fixed at construction: true only when the source is a plain table.
        this.simple = simple;
    }

    public boolean isSimple() {
        return simple;
    }
}
