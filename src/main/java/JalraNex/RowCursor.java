package JalraNex;

/**
 * Reads the rows of one query, one at a time.
 */
public interface RowCursor {
    /**
     * Whether the rows this cursor reads are those of the given query.
     */
    boolean belongsTo(QueryRef query);

    String getValue(String column);

    boolean next() throws Exception;

    /** Goes back to before the first row; a full reset also drops what the cursor worked out. */
    void reset(boolean full) throws Exception;
}
