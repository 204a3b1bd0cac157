/*
 * Checks that TypeFilterStream.fill skips null rows until the first non-null one, and lets that
 * row's type decide for the whole stream. When it is a RECORD, the result is a RowCollection with
 * that row and every later row, bound to the stream's grid and settings. Otherwise the
 * RowCollection already in the target list comes back with no rows and no grid.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

class TypeFilterStreamTest {
    /**
     * Builds a Row whose type and value are fixed; a null value makes it a null row.
     */
    static Row row(int type, Object value) {
        return new Row() {
            public int getRowType() { return type; }
            public Object getValue() { return value; }
            public boolean isNullRow() { return value == null; }
        };
    }

    static RowList rows(Row... rows) {
        RowList list = new RowList();
        list.addAll(List.of(rows));
        return list;
    }

    @Test
    void firstNonNullRowDecidesForTheWholeStream() throws Exception {
        GridSource grid = new GridSource();
        ProviderSettings settings = new ProviderSettings();
        // nul has type 0 and no value, rec has the RECORD code, and other has type 9.
        Row nul = row(0, null), rec = row(RowTypes.Kinds.RECORD.getCode(), 1), other = row(9, 2);

        RowCollection kept = (RowCollection) new TypeFilterStream(grid, settings, new RowContext())
            .fill(new RowList(), 3, rows(nul, rec, other));
        // rows before the decision are not kept
        assertEquals(List.of(rec, other), kept.rows);
        // The collection holds the very grid and settings objects given to the stream.
        assertSame(grid, kept.grid);
        assertSame(settings, kept.settings);

        RowCollection existing = new RowCollection();
        RowCollection dropped = (RowCollection) new TypeFilterStream(grid, settings, new RowContext())
            .fill(rows(existing), 0, rows(nul, other, rec));
        // Here other is the first non-null row and is not a RECORD, so nothing is kept, not even
        // the later rec.
        assertSame(existing, dropped);
        assertTrue(dropped.rows.isEmpty());
        assertNull(dropped.grid);
    }
}
