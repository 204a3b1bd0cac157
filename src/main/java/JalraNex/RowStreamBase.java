package JalraNex;

/**
 * Walks input rows into one node of a row list: selectRow picks the node, appendRow adds each
 * input row to it, completeRow finishes it.
 */
public abstract class RowStreamBase {
    private final GridSource sourceGrid;
    private final ProviderSettings settings;

    public RowStreamBase(GridSource sourceGrid, ProviderSettings settings, RowContext context) {
        this.sourceGrid = sourceGrid;
        this.settings = settings;
    }

    protected abstract RowNode selectRow(RowList rows, int index, boolean useCaching);

    protected abstract Row appendRow(RowNode node, Row row) throws Exception;

    protected abstract Row completeRow(RowNode node) throws Exception;

    protected GridSource getSourceGrid() {
        return sourceGrid;
    }

    protected ProviderSettings getProviderSettings() {
        return settings;
    }

    /** Appends every input row to the node at the index of rows and returns the completed node. */
    public Row fill(RowList rows, int index, RowList input) throws Exception {
        // Caching is never asked for here.
        Row node = selectRow(rows, index, false);
        for (Row row : input) {
            // appendRow may return a different node; the loop goes on with the returned one, which
            // must be a RowNode for the cast.
            node = appendRow((RowNode) node, row);
        }
        // With no input rows the selected node is completed as selectRow gave it.
        return completeRow((RowNode) node);
    }
}
