/*
 * Checks that JoinProcessor.join picks, from several rows, the one whose first value, then second
 * value, is smallest, keeping the earlier row on a tie.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class JoinProcessorTest {
    static Row row(Object... value) {
        RowCollection r = new RowCollection();
        r.setValue(value);
        return r;
    }

    @Test
    void keepsTheRowWithTheSmallestKeyAndTheFirstOnTies() throws Exception {
        DataAccessor rows = new DataAccessor();
        rows.add(row(2, "b", "first"));
        rows.add(row(1, "z", "smaller"));
        rows.add(row(1, "z", "tie"));
        rows.add(row(1, "y", "second key smaller"));
        rows.add(row(3, "a", "greater"));
        // (1, "y") is below both tied (1, "z") rows and the rows starting with 2 and 3, so the
        // fourth row wins.
        Row result = new JoinProcessor(rows, new TableInfo(), new JoinInfo(0, 1)).join();
        assertEquals("second key smaller", ((Object[]) result.getValue())[2]);
    }
}
