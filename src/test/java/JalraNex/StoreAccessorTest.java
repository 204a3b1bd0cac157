/*
 * Checks that StoreAccessor reaches stores on any owner object by reflection. It calls the owner's
 * getStore(String) and wraps the result as a LockStore, whose getValue, setValue, setIntValue,
 * remove and exists calls go to same-named methods on the store. An owner with no getStore fails
 * in the constructor with NoSuchMethodException.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class StoreAccessorTest {
    /**
     * setIntValue stores "#" plus the number, so a read can show that the int path was taken
     * rather than setValue.
     */
    static class MapStore {
        final Map<String, String> map = new HashMap<>();
        public String getValue(String k) { return map.get(k); }
        public void setValue(String k, String v) { map.put(k, v); }
        public void setIntValue(String k, int v) { map.put(k, "#" + v); }
        public void remove(String k) { map.remove(k); }
        public boolean exists(String k) { return map.containsKey(k); }
    }

    /**
     * Stores are created lazily per name, so repeated calls with one name share a store; an empty
     * name throws.
     */
    static class Owner {
        final Map<String, MapStore> stores = new HashMap<>();
        public MapStore getStore(String name) {
            if (name.isEmpty()) throw new IllegalArgumentException("no name");
            return stores.computeIfAbsent(name, n -> new MapStore());
        }
    }

    @Test
    void storesAreReachedByReflection() throws Exception {
        Owner owner = new Owner();
        StoreAccessor accessor = new StoreAccessor(owner);
        LockStore store = accessor.getStore("a");
        store.setValue("k", "v");
        store.setIntValue("n", 5);
        assertEquals("v", owner.stores.get("a").map.get("k"));
        // A second getStore("a") reaches the same MapStore, where the int write reads back as
        // "#5".
        assertEquals("#5", accessor.getStore("a").getValue("n"));
        assertTrue(store.exists("k"));
        store.remove("k");
        assertFalse(store.exists("k"));
        assertNull(store.getValue("k"));
        // The called method's own exception comes through unwrapped.
        assertThrows(IllegalArgumentException.class, () -> accessor.getStore(""));
        // The constructor checks for getStore up front, before any store is asked for.
        assertThrows(NoSuchMethodException.class, () -> new StoreAccessor(new Object()));
    }
}
