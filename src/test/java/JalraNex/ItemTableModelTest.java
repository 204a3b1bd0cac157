/*
 * Checks that ItemTableModel shows the caller's ListItem list as name and value columns. Only
 * column 1 can be edited, an edit writes into the item itself, and an item added to the list later
 * is counted as a new row.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class ItemTableModelTest {
    @Test
    void onlyTheValueColumnIsEditableAndEditsReachTheList() {
        ArrayList<ListItem> items = new ArrayList<>(List.of(new ListItem("a", 1), new ListItem("b", "x")));
        ItemTableModel model = new ItemTableModel(items);
        assertEquals(2, model.getRowCount());
        assertEquals("b", model.getValueAt(1, 0));
        assertEquals("x", model.getValueAt(1, 1));
        assertFalse(model.isCellEditable(0, 0));
        assertTrue(model.isCellEditable(0, 1));
        model.setValueAt("y", 1, 1);
        // The write to column 0 is not applied, so the name stays "b", as checked below.
        model.setValueAt("z", 1, 0);
        assertEquals("y", items.get(1).getValue());
        assertEquals("b", items.get(1).getName());
        items.add(new ListItem("c", null));
        assertEquals(3, model.getRowCount());
    }
}
