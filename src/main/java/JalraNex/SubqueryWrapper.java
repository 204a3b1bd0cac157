package JalraNex;

/**
 * SELECT over another select as its source. With allColumns it selects "*", else the inner
 * select's items by name. The mode says when the inner select is run: Immediate runs it at once.
 */
public class SubqueryWrapper extends SelectStatement {
    public enum Mode { Immediate, Deferred }

    private final Mode mode;

    public SubqueryWrapper(SelectStatement query, boolean allColumns, Mode mode) {
        this.mode = mode;
        setSource(new QuerySource(query, null));
        if (allColumns) {
            getItems().add(new WildcardItem());
        } else {
            for (QueryItem item : query.getItems()) {
                getItems().add(new ColumnReference(item.getName(), null));
            }
        }
    }

    public Mode getMode() {
        return mode;
    }
}
