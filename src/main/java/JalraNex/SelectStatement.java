/*
 * Holds a parsed SELECT: the flags and clauses beyond the items, source and WHERE that
 * QueryStatement carries, and writes them back out as SQL in clause order. As a QueryItem it is
 * named by its alias, so a sub-select can stand as an item or as the right side of IN. getChildren
 * and clone each cover only part of this state; the other clauses are read through their getters.
 */
package JalraNex;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT [DISTINCT] items FROM source [WHERE] [GROUP BY] [HAVING] [ORDER BY] [LIMIT] [OFFSET].
 * ORDER BY is an ExpressionList of SortKeys; LIMIT and OFFSET are ValueExpressions. As an item or
 * operand it is a sub-select, named by its alias.
 */
public class SelectStatement extends QueryStatement implements QueryItem {
    private boolean distinct;
    private List<QuerySource> joins = new ArrayList<>();
    private List<QueryExpression> groupBy = new ArrayList<>();
    private QueryExpression having;
    /**
     * An ExpressionList of SortKeys when set; null means no ORDER BY clause is written.
     */
    private QueryExpression orderBy;
    private QueryExpression limit;
    private QueryExpression offset;
    private String alias;

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public List<QuerySource> getJoins() {
        return joins;
    }

    public List<QueryExpression> getGroupBy() {
        return groupBy;
    }

    public QueryExpression getHaving() {
        return having;
    }

    public void setHaving(QueryExpression having) {
        this.having = having;
    }

    public QueryExpression getOrderBy() {
        return orderBy;
    }

    public void setOrderBy(QueryExpression orderBy) {
        this.orderBy = orderBy;
    }

    public QueryExpression getLimit() {
        return limit;
    }

    public void setLimit(QueryExpression limit) {
        this.limit = limit;
    }

    public QueryExpression getOffset() {
        return offset;
    }

    public void setOffset(QueryExpression offset) {
        this.offset = offset;
    }

    @Override
    public String getName() {
        // Null until setAlias is called, so a sub-select without an alias has no name.
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** The WHERE condition. */
    public QueryExpression getExpression() {
        return getWhereClause();
    }

    @Override
    public int getTopCount() {
        // Only a literal LIMIT counts: any other expression, or a value whose text is null, gives
        // -1. Text that is not a plain int, such as 2.5, makes Integer.parseInt throw.
        String v = limit instanceof ValueExpression ? ((ValueExpression)limit).getValue().asString(null) : null;
        return v == null ? -1 : Integer.parseInt(v);
    }

    /** The expressions among the items, then WHERE and HAVING. */
    @Override
    public List<QueryExpression> getChildren() {
        // GROUP BY, ORDER BY, LIMIT and OFFSET are left out, so a walk over the children never
        // reaches them.
        List<QueryExpression> list = new ArrayList<>();
        for (QueryItem item : getItems()) {
            if (item instanceof QueryExpression) {
                list.add((QueryExpression)item);
            }
        }
        if (getWhereClause() != null) {
            list.add(getWhereClause());
        }
        if (having != null) {
            list.add(having);
        }
        return list;
    }

    @Override
    public SelectStatement clone() {
        SelectStatement c = (SelectStatement)super.clone();
        // New lists let the copy add or drop joins and groupings without changing the original;
        // the elements in them are the same objects.
        c.joins = new ArrayList<>(joins);
        c.groupBy = new ArrayList<>(groupBy);
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(distinct ? "SELECT DISTINCT " : "SELECT ");
        for (int i = 0; i < getItems().size(); i++) {
            sb.append(i == 0 ? "" : ", ").append(getItems().get(i));
        }
        sb.append(" FROM ").append(getSource());
        append(sb, " WHERE ", getWhereClause());
        // An empty GROUP BY becomes null so append writes no keyword; groupBy [a, b] is printed
        // through one ExpressionList after the keyword.
        append(sb, " GROUP BY ", groupBy.isEmpty() ? null : new ExpressionList(groupBy));
        append(sb, " HAVING ", having);
        append(sb, " ORDER BY ", orderBy);
        append(sb, " LIMIT ", limit);
        append(sb, " OFFSET ", offset);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String keyword, QueryExpression e) {
        if (e != null) {
            sb.append(keyword).append(e);
        }
    }
}
