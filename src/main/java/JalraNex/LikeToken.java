package JalraNex;

/**
 * One character of a LIKE pattern: whether it is a wildcard and whether a backslash precedes it.
 */
class LikeToken {
    private final char c;
    /**
     * A wildcard becomes ".*" in LikeMatcher, while '_' is recognized by its character instead.
     */
    private final boolean wildcard;
    private final boolean escaped;

    LikeToken(char c, boolean wildcard, boolean escaped) {
        this.c = c;
        this.wildcard = wildcard;
        this.escaped = escaped;
    }

    char getChar() {
        return c;
    }

    boolean isWildcard() {
        return wildcard;
    }

    boolean isEscaped() {
        return escaped;
    }
}
