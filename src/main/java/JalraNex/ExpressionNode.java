package JalraNex;

/**
 * A node of an evaluated expression; this class is the constant leaf. span is the extent of the
 * node's text. A leaf gives numeric text as a number unless flag AS_TEXT is set, and no value as
 * empty text.
 */
class ExpressionNode {
    /** Operands of operators that compare text, such as LIKE, keep their text. */
    static final int AS_TEXT = 0x2;

    /**
     * Not final. AS_TEXT has to be set before evaluate runs to keep text as text.
     */
    int flags;
    private final int span;
    private final Object value;

    ExpressionNode(int span) {
        this(null, span);
    }

    ExpressionNode(Object value, int span) {
        this.value = value;
        this.span = span;
    }

    protected Object evaluate(String[] parms) throws ExpressionException {
        if (value instanceof String && (flags & AS_TEXT) == 0) {
            try {
                // "12" gives 12.0, " 5 " gives 5.0, and "1e3" gives 1000.0. "NaN" and "Infinity"
                // also become Doubles, while "abc" stays text.
                return Double.parseDouble((String)value);
            } catch (NumberFormatException e) {
                // not a number: stays text
            }
        }
        // A null value reads as "", so a leaf never yields null.
        return value == null ? "" : value;
    }

    int getSpan() {
        return span;
    }

    protected boolean isNumeric(Object o) {
        return o instanceof Number;
    }

    protected boolean supportsStrings() {
        return true;
    }

    protected double toNumber(Object o) {
        // Throws ClassCastException unless isNumeric(o) holds.
        return ((Number)o).doubleValue();
    }
}
