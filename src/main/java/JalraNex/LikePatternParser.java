package JalraNex;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a LIKE pattern into one token per character, recording which are wildcards and which
 * follow an unescaped backslash.
 */
class LikePatternParser {
    private String pattern;
    
    private int index;

    private int length;

    private List<LikeToken> tokens;

    private String unescaped;

    public LikePatternParser(final String pattern) {
        this.pattern = pattern;
        this.index = 0;
        this.length = pattern.length();
        this.tokens = new ArrayList<LikeToken>();
    }

    public LikeToken[] tokenize() {
        boolean isEscaped = false;
        while (this.index < this.length) {
            boolean isWildcard = false;
            boolean isEscaping = false;
            final char c = this.pattern.charAt(this.index);
            // An unescaped backslash marks only the next character as escaped; the backslash itself
            // is still emitted as a token.
            if (c == '\\' && !isEscaped) {
                isEscaping = true;
            }
            else if (c == '%') {
                // Only '%' is flagged as a wildcard here; '_' and brackets are kept as plain
                // tokens.
                isWildcard = true;
            }
            this.tokens.add(new LikeToken(c, isWildcard, isEscaped));
            // Carries the escape to the next character only, so "\\%" gives a literal '%' while
            // "\\\\%" flags the second backslash as escaped and keeps '%' a wildcard.
            isEscaped = isEscaping;
            ++this.index;
        }
        return this.tokens.toArray(new LikeToken[this.tokens.size()]);
    }

    public String getUnescapedText() {
        // Cached after the first build; returns null if tokenize has not run or the pattern was
        // empty.
        if (this.unescaped == null) {
            if (this.tokens == null || this.tokens.size() == 0) {
                return null;
            }
            final StringBuilder text = new StringBuilder();
            for (int i = 0; i < this.tokens.size(); ++i) {
                final LikeToken t = this.tokens.get(i);
                final char c = t.getChar();
                // A trailing backslash has no following character, so it is kept as is.
                if (t.getChar() != '\\' || t.isEscaped() || i + 1 >= this.tokens.size()) {
                    text.append(c);
                }
                else {
                    // an unescaped backslash is dropped when it escapes a special pattern character
                    final LikeToken next = this.tokens.get(i + 1);
                    final char nc = next.getChar();
                    if (nc != '%' && nc != '_' && nc != '^' && nc != '[' && nc != ']' && nc != '\\') {
                        text.append(c);
                    }
                }
            }
            this.unescaped = text.toString();
        }
        return this.unescaped;
    }
}
