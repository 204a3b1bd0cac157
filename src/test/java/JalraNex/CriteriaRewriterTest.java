/*
 * Checks how CriteriaRewriter prunes a query's WHERE tree against the columns a ColumnFilter lists
 * for the context's owner. Comparisons on columns the filter lacks are dropped, and a logical node
 * that loses a side is rebuilt. Only the CRITERIA clause kind is rewritten. Of two comparisons on
 * one column joined by AND, the equality is kept.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class CriteriaRewriterTest {
    private static ComparisonExpression cmp(String column, ComparisonOperator op, Object value) {
        return new ComparisonExpression(new ColumnReference(column, null), op, new ValueExpression(value));
    }

    /**
     * The only filter is stored under "owner", while the context's owner is " Owner ". The
     * assertions below still expect matches, and also expect "Name" and "SIZE" to match the
     * lower-case column names.
     */
    private static CriteriaRewriter rewriter(String... columns) {
        ColumnFilter filter = new ColumnFilter();
        ColumnInfo[] infos = new ColumnInfo[columns.length];
        for (int i = 0; i < columns.length; i++) {
            infos[i] = new ColumnInfo();
            infos[i].name = columns[i];
        }
        filter.setColumns(infos);
        Hashtable<String, ColumnFilter> filters = new Hashtable<>();
        filters.put("owner", filter);
        return new CriteriaRewriter(filters, new ColumnContext(null, " Owner "));
    }

    @Test
    void rejectedColumnsAreDroppedFromCriteria() throws Exception {
        ComparisonExpression kept = cmp("Name", ComparisonOperator.EQUAL, "a");
        QueryExpression where = new AndExpression(kept, cmp("size", ComparisonOperator.GREATER, 3));
        // With only name allowed, the size comparison is dropped and the AND collapses to its
        // surviving side, which is the very same object. With only id allowed nothing survives,
        // and the result is null.
        assertSame(kept, rewriter("name").rewrite(where, ClauseKind.CRITERIA));
        assertNull(rewriter("id").rewrite(where, ClauseKind.CRITERIA));
        // For COLUMNS the tree comes back untouched even though no column in it matches.
        assertSame(where, rewriter("id").rewrite(where, ClauseKind.COLUMNS));

        // a rewritten side rebuilds the condition with the same operator
        QueryExpression or = new LogicalCondition(where, LogicalCondition.Operator.OR, cmp("name", ComparisonOperator.LIKE, "b%"));
        QueryExpression rebuilt = rewriter("name").rewrite(or, ClauseKind.CRITERIA);
        assertNotSame(or, rebuilt);
        // The AND inside the OR collapsed to Name = 'a', so the new OR node joins that comparison
        // with the untouched LIKE side.
        assertEquals("(Name = 'a' OR name LIKE 'b%')", rebuilt.toString());
    }

    @Test
    void twoComparisonsOnOneColumnKeepTheEqualityOne() throws Exception {
        CriteriaRewriter r = rewriter("name", "size");
        ComparisonExpression eq = cmp("SIZE", ComparisonOperator.EQUAL, 4);
        ComparisonExpression gt = cmp("size", ComparisonOperator.GREATER, 3);
        // Either order of the AND yields the equality, so the choice does not depend on which side
        // it sits.
        assertSame(eq, r.rewrite(new AndExpression(eq, gt), ClauseKind.CRITERIA));
        assertSame(eq, r.rewrite(new AndExpression(gt, eq), ClauseKind.CRITERIA));
        QueryExpression noEquality = new AndExpression(gt, cmp("size", ComparisonOperator.LESS, 9));
        // The AND is returned as the same object when it has no equality, or when its two
        // comparisons name different columns.
        assertSame(noEquality, r.rewrite(noEquality, ClauseKind.CRITERIA));
        QueryExpression otherColumns = new AndExpression(eq, cmp("name", ComparisonOperator.EQUAL, "x"));
        assertSame(otherColumns, r.rewrite(otherColumns, ClauseKind.CRITERIA));
    }
}
