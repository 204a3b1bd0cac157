package JalraNex;

/**
 * A column of a relation (an entity set, singleton or navigation property) and the entity it
 * reaches.
 */
public class RelationColumn {
    final String name;
    /**
     * An unqualified type name, used as the key into Schema.entityTypes.
     */
    String entityName;

    RelationColumn(String name, String entityName) {
        this.name = name;
        this.entityName = entityName;
    }
}
