package JalraNex;

import java.util.Comparator;

/**
 * A join that folds the rows it reads into one node through merge.
 */
public abstract class JoinBase {
    private final DataAccessor dao;
    private final JoinInfo joinInfo;

    public JoinBase(DataAccessor dao, TableInfo mtable, JoinInfo joinInfo) {
        this.dao = dao;
        this.joinInfo = joinInfo;
    }

    /** Merges the row into the node and returns the node to merge the next row into. */
    protected abstract Row merge(RowNode node, Row row) throws Exception;

    public abstract boolean supportsMerge();

    /** Orders Object[] row values by the join's key columns, one after another. */
    @SuppressWarnings("unchecked")
    protected Comparator<Object> getKeyColumns() {
        // A key value that is null or not Comparable makes the comparison throw. Rows that are not
        // Object[] throw ClassCastException.
        return (a, b) -> {
            for (int column : joinInfo.keyColumns) {
                int c = ((Comparable<Object>) ((Object[]) a)[column]).compareTo(((Object[]) b)[column]);
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        };
    }

    /** Merges every row read into a node that starts empty, and returns the result. */
    public Row join() throws Exception {
        // Each merge result is cast to RowNode, so merge must return one. When no rows are read,
        // the empty RowCollection is returned.
        Row result = new RowCollection();
        for (Row row : dao) {
            result = merge((RowNode) result, row);
        }
        return result;
    }
}
