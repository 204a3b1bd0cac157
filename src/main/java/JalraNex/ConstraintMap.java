/*
 * Maps each ValueRef to a ValueConstraint, ordered by the comparator of a RowContext that is kept
 * and passed to every merge. propagateForward and propagateBackward combine this map with another
 * one key by key into a fresh map and leave both inputs untouched; they accept only the
 * ValuePropagation and Optimized passes. applyLevel rewrites the levels of references in the
 * current column's scope, and removeUnresolved prunes entries in place.
 */
package JalraNex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

public class ConstraintMap extends TreeMap<ValueRef, ValueConstraint>
{
    private RowContext config;
    
    /**
     * A map always starts with one entry. The comparator comes from the config argument, so
     * ordering is in place for the first put even though the field is assigned afterwards.
     */
    public ConstraintMap(final ValueRef lhs, final ValueConstraint rhs, final RowContext config) {
        super(config.getComparator());
        this.put(lhs, rhs);
        this.config = config;
    }
    
    /**
     * Each key of this map is merged with the matching constraint of other, or with null when
     * other lacks it; keys found only in other are merged with null too. Constraints whose merge
     * returns null are left out, and the result is null when no merge yields a constraint.
     */
    public ConstraintMap propagateForward(final ConstraintMap other, final OptimizationPass pass, final ErrorSink error) throws Exception {
        Assertions.check(pass == OptimizationPass.ValuePropagation || pass == OptimizationPass.Optimized);
        ConstraintMap newMap = null;
        for (final ValueRef lhs : this.keySet()) {
            final ValueConstraint rhs = this.get(lhs).mergeForward((other != null && other.containsKey(lhs)) ? other.get(lhs) : null, pass, error, this.config);
            if (rhs != null) {
                // The result map is created lazily from the first surviving entry because the
                // constructor needs an entry.
                if (newMap == null) {
                    newMap = new ConstraintMap(lhs, rhs, this.config);
                }
                else {
                    newMap.put(lhs, rhs);
                }
            }
        }
        if (other != null) {
            for (final ValueRef lhs : other.keySet()) {
                if (!this.containsKey(lhs)) {
                    final ValueConstraint rhs = other.get(lhs).mergeForward(null, pass, error, this.config);
                    if (rhs != null) {
                        if (newMap == null) {
                            newMap = new ConstraintMap(lhs, rhs, this.config);
                        }
                        else {
                            newMap.put(lhs, rhs);
                        }
                    }
                }
            }
        }
        return newMap;
    }
    
    /**
     * Same key-by-key walk as propagateForward, but each constraint is combined with
     * mergeBackward.
     */
    public ConstraintMap propagateBackward(final ConstraintMap other, final OptimizationPass pass, final ErrorSink error) throws Exception {
        Assertions.check(pass == OptimizationPass.ValuePropagation || pass == OptimizationPass.Optimized);
        ConstraintMap newMap = null;
        for (final ValueRef lhs : this.keySet()) {
            final ValueConstraint rhs = this.get(lhs).mergeBackward((other != null && other.containsKey(lhs)) ? other.get(lhs) : null, pass, error, this.config);
            if (rhs != null) {
                if (newMap == null) {
                    newMap = new ConstraintMap(lhs, rhs, this.config);
                }
                else {
                    newMap.put(lhs, rhs);
                }
            }
        }
        if (other != null) {
            for (final ValueRef lhs : other.keySet()) {
                if (!this.containsKey(lhs)) {
                    final ValueConstraint rhs = other.get(lhs).mergeBackward(null, pass, error, this.config);
                    if (rhs != null) {
                        if (newMap == null) {
                            newMap = new ConstraintMap(lhs, rhs, this.config);
                        }
                        else {
                            newMap.put(lhs, rhs);
                        }
                    }
                }
            }
        }
        return newMap;
    }
    
    /**
     * Walks the values rather than the keys: each constraint's own reference, and every term
     * reference in each of its groups, gets newLevel when its scope matches the column's scope.
     */
    public void applyLevel(final ColumnContext curCol, final int newLevel) throws Exception {
        for (final ValueConstraint rhs : this.values()) {
            final ValueRef lhs = rhs.getRef();
            if (ScopeUtil.sameScope(lhs.getScope(), curCol.getScope())) {
                lhs.setLevel(newLevel);
            }
            final Iterator j = rhs.iterator();
            while (j.hasNext()) {
                // The raw iterator yields ConstraintGroup objects, each of which is iterated for
                // its terms.
                for (final ConstraintTerm term : (ConstraintGroup)j.next()) {
                    final ValueRef termRef = term.getRef();
                    if (ScopeUtil.sameScope(termRef.getScope(), curCol.getScope())) {
                        termRef.setLevel(newLevel);
                    }
                }
            }
        }
    }
    
    /**
     * An entry is dropped only when its constraint has terms and resolve returns null; empty
     * constraints stay. Keys are collected first and removed afterwards because removing from a
     * TreeMap while iterating its key set throws ConcurrentModificationException.
     */
    public ConstraintMap removeUnresolved(final OptimizationPass pass) {
        List<ValueRef> lhsToDelete = null;
        for (final ValueRef lhs : this.keySet()) {
            final ValueConstraint rhs = this.get(lhs);
            if (rhs.size() > 0 && rhs.resolve(pass) == null) {
                if (lhsToDelete == null) {
                    lhsToDelete = new ArrayList<ValueRef>();
                }
                lhsToDelete.add(lhs);
            }
        }
        if (lhsToDelete == null) {
            return this;
        }
        // If every entry is unresolved, the map is left unchanged and null is returned so the
        // caller discards it. Example: with 3 entries and 3 unresolved the result is null; with 2
        // unresolved those 2 are removed and this map is returned.
        if (lhsToDelete.size() == this.size()) {
            return null;
        }
        for (final ValueRef lhs : lhsToDelete) {
            this.remove(lhs);
        }
        return this;
    }
    
    public RowContext getConfig() {
        return this.config;
    }
}
