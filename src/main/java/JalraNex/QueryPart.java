package JalraNex;

/**
 * The clauses of a select.
 */
public enum QueryPart { Columns, Where, GroupBy, Having, OrderBy, Limit, Offset }
