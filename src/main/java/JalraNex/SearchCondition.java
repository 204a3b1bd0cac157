package JalraNex;

/**
 * An expression that is true or false for a row: a comparison, a logical condition or EXISTS.
 */
public abstract class SearchCondition extends QueryExpression {
}
