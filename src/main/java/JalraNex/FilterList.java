package JalraNex;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Minimal version: the SQL-model helper (issue 6) owns this class.
 */
public class FilterList<T> implements Iterable<T> {
    private final ArrayList<T> items = new ArrayList<T>();

    public boolean add(T item) {
        return items.add(item);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
