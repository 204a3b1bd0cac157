package JalraNex;

import java.util.Hashtable;

/**
 * The values a query keeps across its page requests (e.g. the folder depths of a walk); there is
 * one per request context, which every page of the query is run with.
 */
public class ContextStorage {
    private final Hashtable<String, Object> values = new Hashtable<>();

    /** The storage of the context, made on first use. */
    public static ContextStorage of(RequestContext context) {
        // The storage is kept under the context attribute "storage"; any other object put there
        // makes this cast throw.
        ContextStorage storage = (ContextStorage)context.getAttribute("storage");
        // The storage is made lazily, so a context that never asks has none.
        if (storage == null) {
            storage = new ContextStorage();
            context.setAttribute("storage", storage);
        }
        return storage;
    }

    /** The value, or null. */
    public static Object get(ContextStorage storage, String name) {
        return storage.values.get(name);
    }

    /** Sets the value; null removes it. */
    public static void put(ContextStorage storage, String name, Object value) {
        // A Hashtable takes no null values, so null removes the entry instead.
        if (value == null) {
            storage.values.remove(name);
        } else {
            storage.values.put(name, value);
        }
    }
}
