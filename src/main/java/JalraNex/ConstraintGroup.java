package JalraNex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Terms that hold together (AND).
 */
public class ConstraintGroup implements Iterable<ConstraintTerm> {
    private final List<ConstraintTerm> terms = new ArrayList<>();

    public ConstraintGroup(List<ConstraintTerm> terms) {
        // The terms are copied, so later changes to the caller's list do not reach the group.
        this.terms.addAll(terms);
    }

    /** The distinct values the terms are known to have; more than one means no value meets them all. */
    Set<Object> knownValues() {
        Set<Object> values = new HashSet<>();
        for (ConstraintTerm t : terms) {
            // Terms whose ref has no value are skipped; an empty set means no value is known.
            if (t.getRef().getValue() != null) {
                // The set compares with equals, so Integer 2 and Long 2 count as two values.
                values.add(t.getRef().getValue());
            }
        }
        return values;
    }

    @Override
    public Iterator<ConstraintTerm> iterator() {
        return terms.iterator();
    }
}
