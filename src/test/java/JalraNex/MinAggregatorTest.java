package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.text.Collator;
import java.util.Locale;

import org.junit.jupiter.api.Test;

class MinAggregatorTest {
    static Object min(Collator collation, String... values) throws Exception {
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
        assertEquals("B", min(collation, "c", "B", "b"));
    }
}
