package JalraNex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.w3c.dom.Element;

/**
 * A service's schema as its $metadata describes it: the relations (first the entity container's,
 * whose columns are its entity sets and singletons, then one per entity type, whose columns are
 * its navigation properties) and the entity and complex types by their unqualified names.
 */
public class Schema {
    /**
     * Index 0 is always the entity container; loadSchema reads it with get(0).
     */
    List<Relation> relations = new ArrayList<>();
    /**
     * Keyed by unqualified name, so a type of the same name in a later namespace replaces the
     * earlier one.
     */
    final Hashtable<String, Element> entityTypes = new Hashtable<>();
    final Hashtable<String, Element> complexTypes = new Hashtable<>();
}
