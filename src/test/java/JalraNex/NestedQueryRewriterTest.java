/*
 * Checks how NestedQueryRewriter moves a SELECT into the FROM of an outer SELECT * and where its
 * ORDER BY, LIMIT and offset end up. The select helper builds SELECT name FROM Files, optionally
 * with WHERE size > 10, always with ORDER BY name (the true flag prints as DESC) and with an
 * optional LIMIT and offset. rewrite runs the rewriter on a fresh ExecutionContext and casts its
 * result to the outer statement.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class NestedQueryRewriterTest {
    private static SelectStatement select(boolean where, Integer limit, Integer offset) {
        SelectStatement s = new SelectStatement();
        s.setSource(new TableReference(null, null, "Files", null));
        s.getItems().add(new ColumnReference("name", null));
        if (where) {
            s.setWhereClause(new ComparisonExpression(new ColumnReference("size", null), ComparisonOperator.GREATER, new ValueExpression(10)));
        }
        s.setOrderBy(new ExpressionList(List.of(new SortKey(new ColumnReference("name", null), true))));
        s.setLimit(limit == null ? null : new ValueExpression(limit));
        s.setOffset(offset == null ? null : new ValueExpression(offset));
        return s;
    }

    /**
     * The PlanContext comes from the caller so a test can read back the orderings the rewriter
     * registers in it.
     */
    private static SelectStatement rewrite(SelectStatement s, PlanContext plan) throws Exception {
        ExecutionContext ctx = new ExecutionContext(s);
        return (SelectStatement)new NestedQueryRewriter(ctx).rewrite(ctx, plan);
    }

    @Test
    void orderByMovesOutLimitStaysInsideWithoutOrderByOrOffset() throws Exception {
        SelectStatement s = select(true, 5, null);
        SelectStatement outer = rewrite(s, new PlanContext());
        // the LIMIT goes with the ORDER BY, so the first rows in that order are kept
        assertEquals("SELECT * FROM (SELECT name FROM Files WHERE size > 10) NESTED_QUERY_mq1234567890_1 ORDER BY name DESC LIMIT 5", outer.toString());
        // Rewriting works on its own statements and leaves the ORDER BY of the one passed in.
        assertNotNull(s.getOrderBy(), "the given statement is left as it was");
        s.setOrderBy(null);
        // Without an ORDER BY the limit of 5 stays on the inner query as its top count.
        assertEquals(5, rewrite(s, new PlanContext()).getSource().getQuery().getTopCount());

        // With offset 2 the inner LIMIT is cleared, the outer statement takes a top count of 5,
        // and the inner query is not wrapped.
        outer = rewrite(select(true, 5, 2), new PlanContext());
        assertNull(outer.getSource().getQuery().getLimit());
        assertEquals(5, outer.getTopCount());
        assertFalse(outer.getSource().getQuery() instanceof SubqueryWrapper);
    }

    @Test
    void bareSelectIsWrappedAtOnceAndItsOrderingRegistered() throws Exception {
        PlanContext plan = new PlanContext();
        SelectStatement s = select(false, null, null);
        SelectStatement outer = rewrite(s, plan);
        SubqueryWrapper wrapper = (SubqueryWrapper)outer.getSource().getQuery();
        assertEquals(SubqueryWrapper.Mode.Immediate, wrapper.getMode());
        assertEquals("SELECT * FROM (SELECT name FROM Files)", wrapper.toString());
        // The wrapper's source has its ordering registered in the plan as a separate object with
        // the same text, while the outer statement keeps the very ORDER BY object of s.
        QueryExpression registered = plan.getOrdering(wrapper.getSource());
        assertEquals("name DESC", registered.toString());
        assertNotSame(s.getOrderBy(), registered);
        assertSame(s.getOrderBy(), outer.getOrderBy());
        assertNull(outer.getLimit());
        // A rewriter built over the same statement afterwards reports it as not rewritable.
        assertFalse(new NestedQueryRewriter(new ExecutionContext(s)).isRewritable());

        // a sub-select in the WHERE clause of a select item keeps the select from being wrapped
        SelectStatement sub = select(false, null, null);
        // The select item s gains carries an IN comparison whose right side is itself a select.
        sub.setWhereClause(new ComparisonExpression(new ColumnReference("id", null), ComparisonOperator.IN, select(false, null, null)));
        s.getItems().add(sub);
        assertFalse(rewrite(s, plan).getSource().getQuery() instanceof SubqueryWrapper);
    }
}
