/*
 * Checks that ReadOnlyItem refuses attribute reads and writes with a RequestException of code
 * "rsb:item" whose message names the operation and the item. The try and silent variants swallow
 * that refusal.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class ReadOnlyItemTest {
    @Test
    void refusesReadsAndWritesAndTheQuietVariantsSwallowIt() {
        ReadOnlyItem item = new ReadOnlyItem();
        item.itemName = "row";
        RequestException e = assertThrows(RequestException.class, () -> item.getAttr("a", true));
        assertEquals("rsb:item", e.getCode());
        assertEquals("getAttr operation is not supported by row", e.getMessage());
        // getAttrAt with index 1 and getAttrCount fail with the same message as getAttr.
        assertEquals(e.getMessage(), assertThrows(RequestException.class, () -> item.getAttrAt("a", true, 1)).getMessage());
        assertEquals(e.getMessage(), assertThrows(RequestException.class, () -> item.getAttrCount("a", true)).getMessage());
        // Index 2 gets the single-value index message instead of the unsupported-operation one.
        assertEquals("Invalid index, there is only a single value for the attribute a in item row",
            assertThrows(RequestException.class, () -> item.getAttrAt("a", true, 2)).getMessage());
        // getAttrValues returns null instead of throwing.
        assertNull(item.getAttrValues("a", true));

        assertThrows(RequestException.class, () -> item.setAttr("a", "1"));
        assertThrows(RequestException.class, () -> item.appendAttr("a", "1"));
        assertThrows(RequestException.class, () -> item.clearAttr("a"));
        // trySetAttr reports the refusal as false. setAttrSilently and setAttrValues return
        // quietly, even for a list whose value is an Integer rather than text.
        assertFalse(item.trySetAttr("a", "1"));
        item.setAttrSilently("a", "1");
        Vector<Object> notText = new Vector<>();
        notText.add(1);
        item.setAttrValues("a", notText);
    }
}
