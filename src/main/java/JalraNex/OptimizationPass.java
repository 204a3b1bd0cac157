package JalraNex;

/**
 * The passes of query optimization in which constraints are propagated.
 */
public enum OptimizationPass { ValuePropagation, Optimized }
