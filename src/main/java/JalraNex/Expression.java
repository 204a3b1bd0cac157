package JalraNex;

import java.util.Comparator;

/**
 * The expression an aggregate is taken over, with the collation its values compare under.
 */
public class Expression {
    /**
     * Values under this expression compare with this comparator rather than by natural order.
     */
    private final Comparator<Object> collation;

    public Expression(Comparator<Object> collation) {
        this.collation = collation;
    }

    public Comparator<Object> getCollation() {
        return collation;
    }
}
