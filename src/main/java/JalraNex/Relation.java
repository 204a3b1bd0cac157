package JalraNex;

import java.util.Hashtable;

/**
 * What an entity container or entity type leads to: its columns by name, each naming the entity
 * it reaches.
 */
public class Relation {
    final String name;
    /**
     * Keyed by name as $metadata writes it; loadSchema scans the values to match a table
     * case-insensitively.
     */
    Hashtable<String, RelationColumn> columns = new Hashtable<>();

    Relation(String name) {
        this.name = name;
    }
}
