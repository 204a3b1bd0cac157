/*
 * Checks that MinAggregator keeps the smallest row value under the comparator it gets through
 * Expression, and that rows with a null value are passed over.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MinAggregatorTest {
    /**
     * Builds one RowCollection per value, in argument order, which matters because a tie keeps the
     * earlier row.
     */
    static Object min(Comparator<Object> collation, String... values) throws Exception {
        RowInput input = new RowInput();
        for (String v : values) {
            RowCollection r = new RowCollection();
            r.setValue(v);
            input.add(r);
        }
        return new MinAggregator(input, new Expression(collation), new RowContext()).evaluate().getValue();
    }

    @Test
    void keepsTheSmallestUnderTheCollation() throws Exception {
        Collator collation = Collator.getInstance(Locale.ROOT);
        // by code point "B" < "a"; under the collation "a" < "B" < "c"
        assertEquals("a", min(collation, "c", "B", "a"));
        // equal under the collation: the first stays
        collation.setStrength(Collator.PRIMARY);
        // At PRIMARY strength "B" and "b" compare equal, so the earlier "B" is the result.
        assertEquals("B", min(collation, "c", "B", "b"));
    }

    @Test
    void passesOverRowsWithoutValue() throws Exception {
        Comparator<Object> numbers = Comparator.comparingInt(o -> Integer.parseInt((String) o));
        // Integer.parseInt on null throws, so this result shows the null row is never handed to
        // the comparator.
        assertEquals("5", min(numbers, "30", null, "5", "12"));
        assertEquals("5", min(Comparator.nullsFirst(numbers), "5", null, "30"));
        // With every value null the aggregate's value is null.
        assertNull(min(numbers, null, null));
    }
}
