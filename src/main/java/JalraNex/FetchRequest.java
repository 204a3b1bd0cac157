package JalraNex;

/**
 * How many rows a query may return at most; 0 or less for no limit.
 */
public class FetchRequest {
    private final int maxRows;

    public FetchRequest(int maxRows) {
        // Stored as given: a negative count is not turned into 0.
        this.maxRows = maxRows;
    }

    public int getMaxRows() {
        return maxRows;
    }
}
