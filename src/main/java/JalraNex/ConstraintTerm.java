package JalraNex;

/**
 * "equals ref": the constrained value equals the value ref stands for.
 */
public class ConstraintTerm {
    /**
     * ConstraintGroup skips terms whose ref gives a null value.
     */
    private final ValueRef ref;

    public ConstraintTerm(ValueRef ref) {
        this.ref = ref;
    }

    public ValueRef getRef() {
        return ref;
    }
}
