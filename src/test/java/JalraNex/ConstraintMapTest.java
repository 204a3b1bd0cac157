/*
 * Tests ConstraintMap: forward and backward propagation, applying a nesting level and removing
 * unresolved entries. eq builds a ValueConstraint with one single-term group per value, using a
 * ValueRef with a known value or, for null, the unknown column t.other. map seeds a ConstraintMap
 * with the first constraint and then puts every constraint, the first included. All tests share
 * one RowContext, and most use the ValuePropagation pass.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Iterator;
import java.util.List;
import org.junit.jupiter.api.Test;

class ConstraintMapTest {
    private static final RowContext CTX = new RowContext();
    private static final OptimizationPass PASS = OptimizationPass.ValuePropagation;

    /** ref = one of the values (null: the unknown column t.other). */
    private static ValueConstraint eq(ValueRef ref, Object... values) {
        ConstraintGroup[] groups = new ConstraintGroup[values.length];
        for (int i = 0; i < values.length; i++) {
            // The name of a known-value reference is just the value's text, so eq(a, 1) compares a
            // with a reference named "1" holding 1.
            ValueRef v = values[i] == null ? new ValueRef("t", "other", null) : new ValueRef(null, "" + values[i], values[i]);
            groups[i] = new ConstraintGroup(List.of(new ConstraintTerm(v)));
        }
        return new ValueConstraint(ref, List.of(groups));
    }

    private static ConstraintMap map(ValueConstraint... constraints) {
        ConstraintMap m = new ConstraintMap(constraints[0].getRef(), constraints[0], CTX);
        for (ValueConstraint c : constraints) {
            m.put(c.getRef(), c);
        }
        return m;
    }

    private final ValueRef a = new ValueRef("t", "a", null);
    private final ValueRef b = new ValueRef("T", "B", null);
    private final ValueRef c = new ValueRef("u", "c", null);

    @Test
    void propagateForwardMergesKeyByKey() throws Exception {
        ErrorSink errors = new ErrorSink();
        // The key T.A meets t.a in the first map and merges with it, so keys match without regard
        // to case; a is narrowed to 2 while b and c pass through unchanged.
        ConstraintMap m = map(eq(a, 1, 2), eq(b, 5)).propagateForward(map(eq(new ValueRef("T", "A", null), 2), eq(c, 7)), PASS, errors);
        assertEquals(3, m.size());
        assertEquals(2, m.get(a).resolve(PASS), "a in (1, 2) and a = 2 leaves a = 2");
        assertEquals(5, m.get(b).resolve(PASS));
        assertEquals(7, m.get(c).resolve(PASS));
        assertTrue(errors.getErrors().isEmpty());

        // Contradictory values (a = 1 against a = 2) give null and add one error to the sink.
        assertNull(map(eq(a, 1)).propagateForward(map(eq(a, 2)), PASS, errors));
        assertEquals(1, errors.getErrors().size());
        // A null other map with a null pass throws IllegalStateException instead of returning
        // null.
        assertThrows(IllegalStateException.class, () -> map(eq(a, 1)).propagateForward(null, null, errors));
    }

    @Test
    void propagateBackwardKeepsOnlySharedKeys() throws Exception {
        ConstraintMap m = map(eq(a, 1), eq(b, 5)).propagateBackward(map(eq(a, 1), eq(c, 7)), OptimizationPass.Optimized, new ErrorSink());
        assertEquals(1, m.size());
        // The shared key a ends up with two groups, and they resolve to 1.
        assertEquals(2, m.get(a).size());
        assertEquals(1, m.get(a).resolve(PASS));
        assertNull(map(eq(b, 5)).propagateBackward(map(eq(c, 7)), PASS, new ErrorSink()));
        // No shared key, or no other map at all, gives null.
        assertNull(map(eq(b, 5)).propagateBackward(null, PASS, new ErrorSink()));
    }

    @Test
    void applyLevelAndRemoveUnresolved() throws Exception {
        ConstraintMap m = map(eq(a, 1), eq(b, (Object)null), eq(c), eq(new ValueRef("t", "d", null), 1, 2));
        // Both a (t.a) and b (T.B) get level 3 although only a matches the name, while c in scope
        // u keeps 0.
        m.applyLevel(new ColumnContext("T", "a"), 3);
        assertEquals(3, a.getLevel());
        assertEquals(3, b.getLevel());
        assertEquals(0, c.getLevel());
        Iterator groups = m.get(b).iterator();
        // The level also reaches the t.other reference inside b's group, not only the map's keys.
        assertEquals(3, ((ConstraintGroup)groups.next()).iterator().next().getRef().getLevel());

        // removeUnresolved changes the map in place and returns that same map.
        assertSame(m, m.removeUnresolved(PASS));
        assertEquals(List.of(a, c), List.copyOf(m.keySet()), "b and d have no single value; c has no condition");
        // When no entry is left the result is null, not an empty map.
        assertNull(map(eq(b, (Object)null)).removeUnresolved(PASS));
    }
}
