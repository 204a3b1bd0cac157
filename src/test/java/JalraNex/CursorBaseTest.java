/*
 * Drives CursorBase through ListCursor, a subclass that reads its records from a plain string, to
 * check how records expand into rows. A record whose filtered keys repeat yields one row for each
 * combination of their values. A record lacking them gives nulls. reset(true) replays the same
 * rows. ListCursor keeps the split records and the current record's pairs in fields, so matchesAt
 * must run before count, getKey and readValue use them.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class CursorBaseTest {
    /** Positions split by ';', pairs "key=value" by ','; a pair without '=' has a null key. */
    static class ListCursor extends CursorBase {
        String[] records, pairs;

        ListCursor(String value, int column, String... filters) throws Exception {
            super(new SessionHandle(value), column, query(filters));
        }

        static QueryRef query(String... filters) {
            QueryRef q = new QueryRef("Q");
            for (String f : filters) q.getFilters().add(new FilterEntry(f));
            return q;
        }

        protected String buildKey(String name) { return name; }
        /**
         * The first flag is true only when the value holds more than one record; the second is
         * always false.
         */
        protected boolean[] splitFlags(String value, String key) {
            records = value.split(";");
            return new boolean[] { records.length > 1, false };
        }
        protected void applyReset(boolean full) { }
        protected boolean matchesAt(String key, int position) {
            // Since record position - 1 is read, positions start at 1. Before any split, or past
            // the last record, there is no match.
            if (records == null || position > records.length) return false;
            pairs = records[position - 1].split(",");
            return true;
        }
        protected int count() { return pairs.length; }
        protected String getKey(int i) { return pairs[i].contains("=") ? pairs[i].split("=")[0] : null; }
        protected String readValue(String key) {
            // For a key such as "b[2]", the bracket suffix is stripped and the name lowercased to
            // "b". The digit before ']' sets n to 2, and the loop returns the value of the second
            // b pair, where n counts down to 0. Only a single digit is read.
            String name = key.replaceAll("\\[.*", "").toLowerCase();
            int n = key.endsWith("]") ? key.charAt(key.length() - 2) - '0' : 1;
            for (String p : pairs) if (p.startsWith(name + "=") && --n == 0) return p.substring(name.length() + 1);
            return null;
        }

        List<String> rows() throws Exception {
            List<String> rows = new ArrayList<>();
            while (next()) rows.add(getValue("A") + getValue("b") + getValue("c"));
            return rows;
        }
    }

    @Test
    void oneRowPerCombinationOfRepeatedFilteredKeys() throws Exception {
        // The first record has two a values and two b values, giving 2 × 2 = 4 rows, each with
        // c=k. The second record has only a=3, giving one row with nulls for b and c.
        ListCursor cursor = new ListCursor("a=1,a=2,b=x,b=y,c=k,nokey;a=3", 0, "a", "B");
        List<String> rows = cursor.rows();
        // The four combination rows are sorted before comparing, so only their set is fixed here,
        // not their order.
        assertEquals(List.of("1xk", "1yk", "2xk", "2yk"), rows.subList(0, 4).stream().sorted().toList());
        assertEquals(List.of("3nullnull"), rows.subList(4, 5));
        cursor.reset(true);
        assertEquals(rows, cursor.rows());
    }

    @Test
    void emptyValueGivesOneRowAndNoColumnGivesNone() throws Exception {
        // An empty value still splits into one empty record, so one all-null row comes out. Column
        // -1 yields no rows at all.
        assertEquals(List.of("nullnullnull"), new ListCursor("", 0, "a").rows());
        assertEquals(List.of(), new ListCursor("a=1", -1, "a").rows());
    }
}
