package JalraNex;

final class ExprUtil {
    private ExprUtil() {
    }

    /** Whether e is, or holds at any depth, a sub-select. */
    static boolean containsNested(QueryExpression e) {
        if (e == null) {
            return false;
        }
        // A select counts as nested by itself, and its own children are not searched.
        if (e instanceof SelectStatement) {
            return true;
        }
        for (QueryExpression child : e.getChildren()) {
            if (containsNested(child)) {
                return true;
            }
        }
        return false;
    }
}
