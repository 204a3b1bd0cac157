package JalraNex;

/**
 * A parameter or result column of a function. The drive service reports none, so the chain only passes these along.
 */
public class FunctionColumnInfo {
}
