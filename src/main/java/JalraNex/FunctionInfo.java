package JalraNex;

/**
 * A function or procedure. The drive service reports none, so the chain only passes these along.
 */
public class FunctionInfo {
}
