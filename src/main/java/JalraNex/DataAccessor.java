package JalraNex;

/**
 * The rows a join reads.
 */
public class DataAccessor extends RowList {
}
