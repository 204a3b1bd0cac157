package JalraNex;

/**
 * The kind of call a handler checks: a metadata lookup, or a call that reads table data.
 */
public enum CallType {
    /**
     * Only CALL_TABLE_DATA makes checkCall renew an expired token.
     */
    CALL_TABLE_META, CALL_TABLE_DATA
}
