package JalraNex;

/**
 * A constant, or a parameter ("?", numbered from 1) whose value is set when it is bound.
 */
public class ValueExpression extends QueryExpression {
    /** The value held by a ValueExpression. */
    public static class Value {
        private final Object object;

        public Value(Object object) {
            this.object = object;
        }

        public Object getObject() {
            return object;
        }

        /** The value as text, or dflt for NULL. */
        public String asString(String dflt) {
            return object == null ? dflt : object.toString();
        }
    }

    private Value value;
    /**
     * Set only at construction, so a constant never becomes a parameter; binding changes only the
     * value.
     */
    private final int parameterIndex;

    public ValueExpression(Object value) {
        this(value, 0);
    }

    public ValueExpression(Object value, int parameterIndex) {
        this.value = new Value(value);
        this.parameterIndex = parameterIndex;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Object value) {
        // Binding wraps the object in a new Value, so a Value fetched earlier keeps the old
        // object.
        this.value = new Value(value);
    }

    /** 0 for a constant. */
    public int getParameterIndex() {
        return parameterIndex;
    }

    @Override
    public String toString() {
        Object o = value.getObject();
        if (o == null) {
            // A null parameter prints as its placeholder "?" and a null constant as NULL.
            return parameterIndex > 0 ? "?" : "NULL";
        }
        // Text is quoted with inner quotes doubled, so it's prints as 'it''s'; other objects print
        // their own toString.
        return o instanceof String ? "'" + ((String)o).replace("'", "''") + "'" : o.toString();
    }
}
