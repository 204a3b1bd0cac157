package JalraNex;

import java.util.regex.Pattern;

/**
 * SQL LIKE, ignoring case: '%' matches any run of characters, '_' any one character, and a
 * backslash makes the special character after it literal.
 */
final class LikeMatcher {
    private LikeMatcher() {
    }

    static boolean matches(String text, String pattern) {
        LikeToken[] tokens = new LikePatternParser(pattern).tokenize();
        StringBuilder regex = new StringBuilder();
        for (int i = 0; i < tokens.length; i++) {
            LikeToken t = tokens[i];
            char c = t.getChar();
            if (t.isEscaped()) {
                // Quoting keeps the character literal, so an escaped '%' matches only '%'.
                regex.append(Pattern.quote(String.valueOf(c)));
            } else if (t.isWildcard()) {
                regex.append(".*");
            } else if (c == '_') {
                regex.append('.');
            } else if (c != '\\' || i + 1 == tokens.length || "%_^[]\\".indexOf(tokens[i + 1].getChar()) < 0) {
                // as in getUnescapedText, a backslash is only dropped before a special character
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // The whole text must match, so 'abc' matches 'ABC' but not 'ABCD'. DOTALL lets the
        // wildcards match line breaks.
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE | Pattern.DOTALL).matcher(text).matches();
    }
}
