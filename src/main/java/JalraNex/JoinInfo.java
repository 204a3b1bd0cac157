package JalraNex;

/**
 * What a join matches rows on: the indexes of its key columns in the rows' Object[] values.
 */
public class JoinInfo {
    final int[] keyColumns;

    public JoinInfo(int... keyColumns) {
        // The array is kept without copying, so later changes to it change the join's key columns.
        this.keyColumns = keyColumns;
    }
}
