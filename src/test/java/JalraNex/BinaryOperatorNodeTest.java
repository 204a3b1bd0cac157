/*
 * Tests BinaryOperatorNode.evaluate on numbers, numeric and plain text, null, LIKE patterns,
 * regular expressions and truth values, with operators given as bare numbers. eval wraps each
 * operand in an ExpressionNode and passes them in reversed order, so each call reads as op, first,
 * second.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class BinaryOperatorNodeTest {
    /** The first operand is the node's right side. */
    private static Object eval(int op, Object first, Object second) throws Exception {
        // evaluate gets an empty string array, so every result here depends only on the two
        // constant operands.
        return new BinaryOperatorNode(op, new ExpressionNode(second, 2), new ExpressionNode(first, 1), 3).evaluate(new String[0]);
    }

    @Test
    void numberRules() throws Exception {
        // Integer operands still give the double 7.0, so this operator's result type is not taken
        // from its inputs.
        assertEquals(7.0, eval(42, 10, 3));
        assertEquals(7.0, eval(42, "10", "3"), "numeric text counts as a number");
        assertEquals(-3, eval(34, -7, 2));
        assertEquals(8.0, eval(21, 2, 3));
        assertEquals(1, eval(51, 2, 10));
        assertEquals(0, eval(62, 2.0, 2));
        assertEquals(2, eval(71, 3.9, 6));
        // An operator given a pair it cannot handle returns the text "#Error!" instead of
        // throwing.
        assertEquals("#Error!", eval(63, 5, 5));
        assertEquals(1, new BinaryOperatorNode(42, new ExpressionNode(3, 2), new ExpressionNode(10, 1), 3).getSpan());
    }

    @Test
    void stringRulesAndUnsupportedPairs() throws Exception {
        assertEquals("5a", eval(41, 5, "a"));
        assertEquals("2.5x", eval(41, 2.5, "x"));
        assertEquals(1, eval(51, "abc", "abd"));
        assertEquals(1, eval(61, "x", "x"));
        assertEquals("#Error!", eval(31, "a", 2));
        assertEquals("#Error!", eval(71, "a", "b"));
        // an operand with no value is empty text
        assertEquals("abc", eval(41, "abc", null));
        assertEquals(0, eval(61, null, "x"));
    }

    @Test
    void likeRegexAndTruthiness() throws Exception {
        assertEquals(1, eval(63, "Report.TXT", "%.txt"));
        // Unlike the arithmetic operators, LIKE does not turn "123" into a number before matching.
        assertEquals(1, eval(63, "123", "12_"), "LIKE keeps numeric text as text");
        assertEquals(0, eval(63, "abc", "b%"));
        assertEquals(1, eval(64, "xabbc", "ab+c"));
        assertEquals(0, eval(64, "123", "^2"));
        assertEquals(0, eval(101, 1, -1));
        assertEquals(1, eval(111, 1, -1));
        // "yes" and "true" both count as true, "no" and "off" as false, just as 1 and -1 do for
        // the numeric cases above.
        assertEquals(1, eval(101, "yes", "true"));
        assertEquals(0, eval(111, "no", "off"));
    }
}
