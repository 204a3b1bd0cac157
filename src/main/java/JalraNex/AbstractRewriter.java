package JalraNex;

/**
 * A rewriter that turns the statement of an execution context into another statement.
 */
public abstract class AbstractRewriter {
    protected final ExecutionContext context;
    private int aliasCount;

    public AbstractRewriter(ExecutionContext context) {
        this.context = context;
    }

    public boolean isRewritable() {
        return true;
    }

    protected abstract RewriteResult rewrite(ExecutionContext executionContext, PlanContext plan) throws Exception;

    /** base followed by a number unique within this rewriter. */
    protected String createAlias(String base) {
        // The first call gives base_1, then base_2. The count is per rewriter, so two rewriters
        // can give the same alias.
        return base + "_" + (++aliasCount);
    }

    /** SELECT * FROM (inner) alias ORDER BY orderBy. */
    protected SelectStatement wrap(SelectStatement inner, String alias, QueryExpression orderBy) {
        SelectStatement outer = new SelectStatement();
        outer.setSource(new QuerySource(inner, alias));
        outer.getItems().add(new WildcardItem());
        outer.setOrderBy(orderBy);
        return outer;
    }
}
