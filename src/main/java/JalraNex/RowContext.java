package JalraNex;

import java.util.Comparator;

/**
 * Settings shared by the row operations of a query.
 */
public class RowContext {
    /** Orders value references by scope, then name, ignoring case; a missing scope comes first. */
    public Comparator<ValueRef> getComparator() {
        // A new comparator on each call. Only a null scope is allowed; a null name throws.
        return Comparator.comparing(ValueRef::getScope, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)).thenComparing(ValueRef::getName, String.CASE_INSENSITIVE_ORDER);
    }
}
