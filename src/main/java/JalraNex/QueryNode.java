package JalraNex;

/**
 * A part of a query that an ExecutionContext resolves to a QueryValue.
 */
public interface QueryNode {
}
