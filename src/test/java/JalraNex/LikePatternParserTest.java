/*
 * Checks how LikePatternParser splits a LIKE pattern into tokens with wildcard and escape flags,
 * and how LikeMatcher applies patterns to text. The unescaped text is read as null before tokenize
 * runs and is filled in by that call.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LikePatternParserTest {
    @Test
    void tokensCarryWildcardAndEscapeFlags() {
        // The Java literal is the five characters a, backslash, percent, underscore, backslash,
        // and five tokens come back; the trailing lone backslash is kept in the unescaped text.
        LikePatternParser p = new LikePatternParser("a\\%_\\");
        assertNull(p.getUnescapedText());
        LikeToken[] t = p.tokenize();
        assertEquals(5, t.length);
        assertFalse(t[1].isEscaped());
        assertTrue(t[2].isWildcard() && t[2].isEscaped());
        assertFalse(t[3].isWildcard() || t[3].isEscaped());
        assertEquals("a%_\\", p.getUnescapedText());

        // The characters are backslash, a, backslash, backslash, open bracket: the backslash
        // before a stays, and the doubled one becomes a single backslash.
        p = new LikePatternParser("\\a\\\\[");
        p.tokenize();
        assertEquals("\\a\\[", p.getUnescapedText());
        assertNull(new LikePatternParser("").getUnescapedText());
    }

    @Test
    void likeMatcher() {
        assertTrue(LikeMatcher.matches("100%", "100\\%"));
        assertFalse(LikeMatcher.matches("1000", "100\\%"));
        assertTrue(LikeMatcher.matches("a_c", "a\\_c"));
        assertFalse(LikeMatcher.matches("abc", "a\\_c"));
        assertTrue(LikeMatcher.matches("x\\y", "x\\y"));
        // an escaped backslash escapes nothing after it
        assertTrue(LikeMatcher.matches("a\\b", "a\\\\%"));
        // Matching ignores case and lets % run across a newline, while the dot is a literal
        // character, as the next line shows.
        assertTrue(LikeMatcher.matches("a.b\nc", "A.B%"));
        assertFalse(LikeMatcher.matches("axb", "a.b"));
        assertTrue(LikeMatcher.matches("", "%"));
    }
}
