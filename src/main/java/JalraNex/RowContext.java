package JalraNex;

import java.util.Comparator;

/**
 * Settings shared by the row operations of a query: how names compare.
 */
public class RowContext {
    private final boolean caseSensitive;

    public RowContext(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /** Orders value references by scope, then name; a missing scope comes first. */
    public Comparator<ValueRef> getComparator() {
        Comparator<String> names = caseSensitive ? Comparator.naturalOrder() : String.CASE_INSENSITIVE_ORDER;
        return Comparator.comparing(ValueRef::getScope, Comparator.nullsFirst(names)).thenComparing(ValueRef::getName, names);
    }
}
