package JalraNex;

/**
 * The clause a QueryRewriter is rewriting.
 */
public enum ClauseKind { COLUMNS, CRITERIA }
