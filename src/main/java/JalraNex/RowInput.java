package JalraNex;

/**
 * The rows an aggregate reads.
 */
public class RowInput extends RowList {
}
