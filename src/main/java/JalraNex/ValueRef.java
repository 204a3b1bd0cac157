package JalraNex;

/**
 * A column of a scope as a value in constraints, with the value it is known to have (null when
 * unknown) and the nesting level it is read at.
 */
public class ValueRef {
    private final String scope;
    private final String name;
    private final Object value;
    /**
     * Not set by the constructor, so it is 0 until setLevel. It is the only field that changes
     * after construction.
     */
    private int level;

    public ValueRef(String scope, String name, Object value) {
        this.scope = scope;
        this.name = name;
        this.value = value;
    }

    public String getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public String toString() {
        // A column with no scope prints as its bare name.
        return scope == null ? name : scope + "." + name;
    }
}
