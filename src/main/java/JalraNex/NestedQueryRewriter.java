/*
 * Turns a SELECT into an outer query over a clone of it, moving ORDER BY, and LIMIT when it cannot
 * stay inside, to the outer level. hasNestedSelect and noNestedSelect search expressions and child
 * selects recursively for nested items; their answer decides whether a plain single-source query
 * also gets a SubqueryWrapper and registers its ordering with the plan.
 */
package JalraNex;

import java.util.Iterator;

public class NestedQueryRewriter extends AbstractRewriter
{
    public NestedQueryRewriter(final ExecutionContext executionContext) {
        super(executionContext);
    }
    
    /**
     * Depth-first: true as soon as the expression or any child select, at any depth, contains a
     * nested item.
     */
    private static boolean hasNestedSelect(final SelectStatement selectQuery) {
        if (ExprUtil.containsNested(selectQuery.getExpression())) {
            return true;
        }
        final Iterator<QueryExpression> iterator = selectQuery.getChildren().iterator();
        while (iterator.hasNext()) {
            final QueryExpression queryExpression = iterator.next();
            if (queryExpression instanceof SelectStatement && hasNestedSelect((SelectStatement)queryExpression)) {
                return true;
            }
        }
        return false;
    }
    
    private static boolean noNestedSelect(final FilterList<QueryItem> list) {
        for (final QueryItem item : list) {
            if (item instanceof SelectStatement && hasNestedSelect((SelectStatement)item)) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public boolean isRewritable() {
        return false;
    }
    
    @Override
    protected RewriteResult rewrite(final ExecutionContext executionContext, PlanContext plan) throws Exception {
        final QueryStatement statement = executionContext.getStatement();
        if (statement instanceof SelectStatement) {
            // Works on a clone, so the statement held by the context is left unchanged.
            SelectStatement selectStatement = (SelectStatement)executionContext.getStatement().clone();
            final QueryExpression limit = selectStatement.getLimit();
            final QueryExpression orderBy = selectStatement.getOrderBy();
            // LIMIT can stay on the inner query only when there is no ORDER BY and no OFFSET; otherwise
            // it must be applied after the outer ordering.
            final boolean keepLimitInside = limit != null && orderBy == null && executionContext.getPart(QueryPart.Offset) == null;
            // ORDER BY never stays on the inner query; it is handed to wrap for the outer one.
            selectStatement.setOrderBy(null);
            if (!keepLimitInside) {
                selectStatement.setLimit(null);
                final Object resolved = executionContext.resolve(statement.getSource());
                // Reached only with no limit at all, since keepLimitInside is false and limit must
                // be null; the source must resolve to a simple value and the query must have no
                // DISTINCT, joins, grouping, WHERE, HAVING or nested selects.
                if (resolved instanceof QueryValue && ((QueryValue)resolved).isSimple() && !selectStatement.isDistinct() && limit == null && (selectStatement.getJoins() == null || selectStatement.getJoins().size() == 0) && (selectStatement.getGroupBy() == null || selectStatement.getGroupBy().size() == 0) && selectStatement.getWhereClause() == null && selectStatement.getHaving() == null && noNestedSelect(selectStatement.getItems())) {
                    selectStatement = new SubqueryWrapper(selectStatement, true, SubqueryWrapper.Mode.Immediate);
                    plan.register(selectStatement.getSource(), orderBy.clone());
                }
            }
            final SelectStatement rewrittenStatement = this.wrap(selectStatement, this.createAlias("NESTED_QUERY_mq1234567890"), orderBy);
            // Example: LIMIT 10 with ORDER BY name leaves the inner query with neither, and the
            // outer query gets ORDER BY name and LIMIT 10; LIMIT 10 alone stays inside.
            if (!keepLimitInside) {
                rewrittenStatement.setLimit(limit);
            }
            return rewrittenStatement;
        }
        // Statements other than SELECT are not rewritten.
        return null;
    }
}
