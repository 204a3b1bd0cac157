package JalraNex;

/**
 * Holds only static helpers; the private constructor keeps it from being created.
 */
final class ScopeUtil {
    private ScopeUtil() {
    }

    /** Scopes are names compared without regard to case. */
    static boolean sameScope(String a, String b) {
        return StringUtil.equalsIgnoreCase(a, b);
    }
}
