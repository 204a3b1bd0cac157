package JalraNex;

/**
 * Whether a filter can take a column or expression; NONE when it cannot.
 */
public class FilterResult {
    public static final FilterResult NONE = new FilterResult(false);
    public static final FilterResult SUPPORTED = new FilterResult(true);

    private final boolean supported;

    /**
     * The constructor is private, so NONE and SUPPORTED are the only instances and may be compared
     * with ==.
     */
    private FilterResult(boolean supported) {
        this.supported = supported;
    }

    public boolean isSupported() {
        return supported;
    }
}
