/*
 * Rewrites query search conditions, removing the parts a column filter cannot support and pruning
 * the structure around them. rewriteItem returns null for a column reference in the criteria
 * clause when the filter registered for the current column rejects it. rewriteSearch carries that
 * null upward, so a comparison loses itself entirely and a logical condition keeps only the side
 * that survived. Any other condition goes to the base QueryRewriter.
 */
package JalraNex;

import java.util.Hashtable;

class CriteriaRewriter extends QueryRewriter
{
    /**
     * Keyed by normalized column name, matching the StringUtil.normalizeKey lookup in rewriteItem.
     */
    private final Hashtable<String, ColumnFilter> filtersByName;
    
    private final ColumnContext context;
    
    public CriteriaRewriter(final Hashtable<String, ColumnFilter> filtersByName, final ColumnContext context) {
        this.filtersByName = filtersByName;
        this.context = context;
    }
    
    @Override
    protected QueryItem rewriteItem(final QueryItem expr) throws Exception {
        if (ClauseKind.CRITERIA == super.clauseKind && expr instanceof ColumnReference) {
            // The filter is looked up by the context column's name, while the filter evaluates the
            // reference's own name.
            final String columnName = StringUtil.normalizeKey(this.context.getName());
            if (this.filtersByName.containsKey(columnName)) {
                final ColumnFilter filter = this.filtersByName.get(columnName);
                final FilterResult result = filter.evaluate(expr.getName());
                // A null or unsupported result removes the item; a column without a filter passes
                // through to the base rewrite.
                if (result == null || !result.isSupported()) {
                    return null;
                }
            }
        }
        return super.rewriteItem(expr);
    }
    
    @Override
    protected SearchCondition rewriteSearch(final SearchCondition search) throws Exception {
        if (search instanceof LogicalCondition) {
            final LogicalCondition logical = (LogicalCondition)search;
            final QueryExpression leftFilter = this.rewriteExpression(logical.getLeft());
            final QueryExpression rightFilter = this.rewriteExpression(logical.getRight());
            // Reference equality means neither side was rewritten. With a = 1 and a > 0 the first
            // comparison is returned, the left one wins if both are EQUAL, and when neither is
            // EQUAL the condition is kept unchanged.
            if (leftFilter == logical.getLeft() && rightFilter == logical.getRight()) {
                // two comparisons on the same column: keep the equality one
                if (leftFilter instanceof ComparisonExpression && rightFilter instanceof ComparisonExpression) {
                    final ComparisonExpression leftCriteria = (ComparisonExpression)leftFilter;
                    final ComparisonExpression rightCriteria = (ComparisonExpression)rightFilter;
                    if (leftCriteria.getLeft() instanceof ColumnReference && rightCriteria.getLeft() instanceof ColumnReference) {
                        final ColumnReference left = (ColumnReference)leftCriteria.getLeft();
                        final ColumnReference right = (ColumnReference)rightCriteria.getLeft();
                        if (StringUtil.equalsIgnoreCase(left.getName(), right.getName())) {
                            if (leftCriteria.getOperator() == ComparisonOperator.EQUAL) {
                                return leftCriteria;
                            }
                            if (rightCriteria.getOperator() == ComparisonOperator.EQUAL) {
                                return rightCriteria;
                            }
                        }
                    }
                }
                return logical;
            }
            if (leftFilter != null && rightFilter != null) {
                return new LogicalCondition(leftFilter, logical.getOperator(), rightFilter);
            }
            // With one side removed, the other side stands alone; a null return lets the enclosing
            // rewrite drop this condition as well.
            if (leftFilter != null) {
                return (SearchCondition)leftFilter;
            }
            if (rightFilter != null) {
                return (SearchCondition)rightFilter;
            }
            return null;
        }
        if (search instanceof ComparisonExpression) {
            final ComparisonExpression comparison = (ComparisonExpression)search;
            final QueryExpression leftValue = this.rewriteExpression(comparison.getLeft());
            final QueryExpression rightValue = this.rewriteExpression(comparison.getRight());
            // A comparison is kept only whole: if either operand was removed, the comparison is
            // dropped.
            if (leftValue == comparison.getLeft() && rightValue == comparison.getRight()) {
                return comparison;
            }
            if (leftValue != null && rightValue != null) {
                return new ComparisonExpression(leftValue, comparison.getOperator(), rightValue);
            }
            return null;
        }
        return super.rewriteSearch(search);
    }
}
