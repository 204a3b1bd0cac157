/*
 * Walks the rows of a query, reading a value from a session column and expanding each matched
 * position into one row per combination of repeated filtered keys. next() initializes once, using
 * splitFlags on the column value to set multiValued and pending. moveNext then steps the per-key
 * counters in entries before moving to the next position and asking matchesAt whether it holds a
 * row. buildCounts rebuilds the counters at each matched position, and lookup adds an "[n]" index
 * to keys that occur more than once.
 */
package JalraNex;

import java.util.Hashtable;
import java.util.Iterator;

abstract class CursorBase implements RowCursor
{
    private SessionHandle session;
    private QueryRef query;
    private int position;
    private String cacheKey;
    private int columnIndex;
    private boolean started;
    private boolean exhausted;
    private boolean multiValued;
    private boolean pending;
    private FilterList<FilterEntry> filters;
    /**
     * Maps each lower-cased filtered key to {current occurrence, total occurrences}; a counter
     * starts at {1, 0} and its total grows by one per occurrence.
     */
    private Hashtable<String, int[]> counts;
    /**
     * The same int[] objects as counts, held in array form so advanceEntry can step them like an
     * odometer; null means nothing is left to step at this position.
     */
    private Object[] entries;
    
    protected CursorBase(final SessionHandle session, final int columnIndex, final QueryRef query) throws Exception {
        this.counts = new Hashtable<String, int[]>();
        this.session = session;
        this.columnIndex = columnIndex;
        this.cacheKey = this.buildKey(QueryUtil.keyOf(query));
        this.query = query;
        this.started = false;
        this.filters = query.getFilters();
    }
    
    // Steps the counters of repeated keys; true means the cursor moves on to the next position.
    private boolean advanceEntry(final int index) {
        // Example: with entries {1,2} and {1,3}, each call bumps the first counter until it would
        // pass its total, then resets it to 1 and carries into the next, giving 2 × 3 = 6
        // combinations before index reaches the length.
        if (this.entries == null) {
            ++this.position;
            return true;
        }
        // Carried past the last counter, so every combination has been produced; without
        // multiValued the cursor ends here, with it the position moves on.
        if (index >= this.entries.length) {
            this.entries = null;
            if (!this.multiValued) {
                this.exhausted = true;
                return false;
            }
            ++this.position;
            return true;
        }
        else {
            final int[] counter = (int[])this.entries[index];
            final int total = counter[1];
            final int current = counter[0];
            if (current + 1 <= total) {
                counter[0] = current + 1;
                return false;
            }
            counter[0] = 1;
            return this.advanceEntry(index + 1);
        }
    }
    
    private boolean initialize() throws Exception {
        // A negative column index yields no rows; started stays false, so each call to next()
        // checks again.
        if (this.columnIndex < 0) {
            return false;
        }
        this.started = true;
        // position starts at 0 and advanceEntry raises it before the first matchesAt, so the first
        // position checked is 1.
        this.position = 0;
        final String value = (String)this.session.getColumnValue(this.columnIndex);
        // An empty column value sets pending, so moveNext still returns one row when the first
        // position does not match.
        if (StringUtil.isNullOrEmpty(value)) {
            this.pending = true;
            return true;
        }
        final boolean[] splitFlags = this.splitFlags(value, this.cacheKey);
        this.multiValued = splitFlags[0];
        this.pending = splitFlags[1];
        return true;
    }
    
    // Counts how often each filtered key occurs at the current position.
    private void buildCounts() {
        this.counts.clear();
        for (int rowCount = this.rowCount(), i = 0; i < rowCount; ++i) {
            // A null key is kept as null; any other key is lower-cased.
            String key = this.keyAtIndex(i);
            if (key != null) {
                key = key.toLowerCase();
            }
            final Iterator<FilterEntry> iterator = this.filters.iterator();
            boolean matched = false;
            while (iterator.hasNext()) {
                if (StringUtil.equalsIgnoreCase(iterator.next().name, key)) {
                    matched = true;
                    break;
                }
            }
            if (matched) {
                final int[] counter = this.counts.containsKey(key) ? this.counts.get(key) : new int[] { 1, 0 };
                ++counter[1];
                this.counts.put(key, counter);
            }
        }
        // entries follows the Hashtable's key order, which decides whose counter advanceEntry
        // steps fastest.
        this.entries = new Object[this.counts.size()];
        int slot = 0;
        for (final String key : this.counts.keySet()) {
            this.entries[slot] = this.counts.get(key);
            ++slot;
        }
    }
    
    protected String decorateKey(final String key, final int index, final boolean indexed) {
        return indexed ? (key + "[" + index + "]") : key;
    }
    
    private boolean moveNext() {
        // false from advanceEntry means either another combination at the same position (a row) or
        // counters that ran out and ended the cursor.
        if (!this.advanceEntry(0)) {
            return !this.exhausted;
        }
        try {
            if (this.matchesCurrent()) {
                this.buildCounts();
                return true;
            }
        }
        catch (Exception ex) {
            // A failed match is passed on, not taken for the end of the rows.
            throw ex;
        }
        // pending lets exactly one row through when a position fails to match.
        if (this.pending) {
            this.pending = false;
            return true;
        }
        return false;
    }
    
    private int rowCount() {
        return this.count();
    }
    
    private String keyAtIndex(final int index) {
        return this.getKey(index);
    }
    
    private String fetchValue(final String key) throws Exception {
        return this.readValue(key);
    }
    
    private boolean matchesCurrent() {
        return this.matchesAt(this.cacheKey, this.position);
    }
    
    protected abstract String buildKey(final String name);
    
    protected abstract boolean[] splitFlags(final String value, final String key);
    
    protected abstract void applyReset(final boolean full) throws Exception;
    
    protected abstract String readValue(final String key) throws Exception;
    
    protected abstract boolean matchesAt(final String key, final int position);
    
    protected abstract int count();
    
    protected abstract String getKey(final int index);
    
    /**
     * Example: with counts holding "tag" → {2, 3}, lookup("Tag") reads "tag[2]"; a key seen once,
     * or not filtered, is read as given with its case kept. Any read failure returns null.
     */
    protected String lookup(String key) {
        try {
            String lookupKey = key;
            if (key != null) {
                key = key.toLowerCase();
            }
            if (this.counts.containsKey(key)) {
                final int[] counter = this.counts.get(key);
                if (counter[1] > 1) {
                    lookupKey = this.decorateKey(key, counter[0], true);
                }
            }
            return this.fetchValue(lookupKey);
        }
        catch (Exception ex) {
            return null;
        }
        finally {
            // matchesAt runs again for the current position after every read, whether the read
            // succeeded or not.
            this.matchesCurrent();
        }
    }
    
    @Override
    public void reset(final boolean full) throws Exception {
        // Only a full reset forgets initialization and counters, so the next call to next() reads
        // and splits the column again; a partial reset only rewinds position and clears exhausted.
        if (full) {
            this.started = false;
            this.counts.clear();
            this.entries = null;
        }
        this.exhausted = false;
        this.position = 0;
        this.applyReset(full);
    }
    
    @Override
    public boolean next() throws Exception {
        return !this.exhausted && (this.started || this.initialize()) && this.moveNext();
    }
    
    @Override
    public String getValue(final String column) {
        return this.lookup(column);
    }
    
    @Override
    public boolean belongsTo(final QueryRef queryRef) {
        return this.query == queryRef;
    }
}
