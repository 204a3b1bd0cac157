package JalraNex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * What is known of the value of ref: one of the groups holds (OR), each group's terms all hold
 * (AND).
 */
public class ValueConstraint {
    private final ValueRef ref;
    private final List<ConstraintGroup> groups = new ArrayList<>();

    public ValueConstraint(ValueRef ref, List<ConstraintGroup> groups) {
        this.ref = ref;
        this.groups.addAll(groups);
    }

    public ValueRef getRef() {
        return ref;
    }

    public int size() {
        return groups.size();
    }

    /** The groups, as ConstraintGroups. */
    public Iterator iterator() {
        return groups.iterator();
    }

    /**
     * Both constraints hold (AND): each pair of groups joins into one, and pairs with clashing
     * known values are dropped; when none is left, the clash goes to the error sink and the result
     * is null. Against null this constraint stays as it is.
     */
    public ValueConstraint mergeForward(ValueConstraint other, OptimizationPass pass, ErrorSink error, RowContext context) throws Exception {
        if (other == null) {
            return this;
        }
        List<ConstraintGroup> merged = new ArrayList<>();
        for (ConstraintGroup a : groups) {
            for (ConstraintGroup b : other.groups) {
                List<ConstraintTerm> terms = new ArrayList<>();
                a.forEach(terms::add);
                b.forEach(terms::add);
                ConstraintGroup g = new ConstraintGroup(terms);
                if (g.knownValues().size() < 2) {
                    merged.add(g);
                }
            }
        }
        if (merged.isEmpty()) {
            error.add("no value of " + ref + " meets all its conditions");
            return null;
        }
        return new ValueConstraint(ref, merged);
    }

    /**
     * Either constraint holds (OR): the groups of both. Against null nothing is known, so the
     * result is null.
     */
    public ValueConstraint mergeBackward(ValueConstraint other, OptimizationPass pass, ErrorSink error, RowContext context) throws Exception {
        if (other == null) {
            return null;
        }
        ValueConstraint merged = new ValueConstraint(ref, groups);
        merged.groups.addAll(other.groups);
        return merged;
    }

    /** The one value every group gives, or null when a group gives none or they differ. */
    public Object resolve(OptimizationPass pass) {
        Object value = null;
        for (ConstraintGroup g : groups) {
            Set<Object> values = g.knownValues();
            if (values.size() != 1 || (value != null && !value.equals(values.iterator().next()))) {
                return null;
            }
            value = values.iterator().next();
        }
        return value;
    }
}
