package JalraNex;

/**
 * The column values of the row a session stands on.
 */
public class SessionHandle {
    private final Object[] values;

    public SessionHandle(Object... values) {
        // The array is kept as passed, not copied, so later changes to it show through.
        this.values = values;
    }

    public Object getColumnValue(int index) {
        return values[index];
    }
}
