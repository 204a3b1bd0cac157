package JalraNex;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Turns a statement into the service's query options: $select from the selected columns and
 * $filter from the conditions the service can take (column = value on a filterable column, joined
 * by "and"). Every condition is still applied to the returned rows, so one left out of the filter
 * only makes the answer larger.
 */
public class QueryBuilder {
    /** Per-column filters: the names of the columns and the builders their filters go to. */
    static class ColumnFilters {
        List<String> names = new ArrayList<>();
        List<Object> targets = new ArrayList<>();
    }

    /** Whether every column is mapped to the service, not only the table's own. */
    protected boolean allColumns;
    protected ColumnFilters columnFilters = new ColumnFilters();
    protected TableInfo tableInfo = new TableInfo();
    /** The conditions kept out of the filter, by the clause they belong to. */
    private final Hashtable<QueryPart, List<QueryExpression>> clauses = new Hashtable<>();
    private boolean autoSelect = true;
    private boolean formatDates;
    private String dateFormat;
    private String expandMode;
    private String selectColumns;

    public void setTableInfo(TableInfo tableInfo) {
        this.tableInfo = tableInfo;
    }

    /** Whether SELECT * lists every field of the table in $select (true) or sends no $select. */
    public void setAutoSelect(boolean autoSelect) {
        this.autoSelect = autoSelect;
    }

    public void setFormatDates(boolean formatDates) {
        this.formatDates = formatDates;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public void setExpandMode(String expandMode) {
        this.expandMode = expandMode;
    }

    /** The $select of the request being made, as buildSelect gave it. */
    public String getSelectColumns() {
        return selectColumns;
    }

    void setSelectColumns(String selectColumns) {
        this.selectColumns = selectColumns;
    }

    protected void addClause(QueryPart part, QueryExpression e) {
        // A clause's list is created on its first condition; parts with no conditions have no
        // entry.
        clauses.computeIfAbsent(part, p -> new ArrayList<>()).add(e);
    }

    /** The $filter text of the WHERE, empty when the service can take none of it. */
    public String buildFilter(RewriteResult statement) throws RequestException {
        StringBuilder w = new StringBuilder();
        if (statement.getWhereClause() != null) {
            // p is a scratch builder and no added columns are tracked here.
            appendFilter(w, new StringBuilder(), statement.getWhereClause(), false, null);
        }
        return w.toString();
    }

    /** Writes the filter of the column named into the builder that target is. */
    protected void appendColumnFilter(Object target, Object params, QueryExpression q, boolean column, Object addedColumns, String name) {
        if (q instanceof ComparisonExpression && ((ComparisonExpression)q).getLeft() instanceof ColumnReference
            && StringUtil.equalsIgnoreCase(((ColumnReference)((ComparisonExpression)q).getLeft()).getName(), name)) {
            // Only a comparison whose left side is the named column is written; anything else
            // leaves target unchanged. target must be a StringBuilder.
            appendFilter((StringBuilder)target, new StringBuilder(), q, column, null);
        }
    }

    /**
     * Writes the part of q the service can filter into w: both sides of an AND, a comparison that
     * canFilter takes. SUPPORTED when all of q was written, else NONE.
     */
    protected FilterResult appendFilter(StringBuilder w, StringBuilder p, QueryExpression q, boolean column, Hashtable<String, String> addedColumns) throws RequestException {
        if (q instanceof LogicalCondition && ((LogicalCondition)q).getOperator() == LogicalCondition.Operator.AND) {
            StringBuilder right = new StringBuilder();
            // The left side is written straight into w and the right into its own builder, so "
            // and " goes in only when both parts wrote something. Example: left unsupported, right
            // Name = 'x' gives "Name eq 'x'" and NONE.
            boolean all = appendFilter(w, p, ((LogicalCondition)q).getLeft(), column, addedColumns).isSupported();
            // &= does not short-circuit, so the right side is still written when the left side was
            // not.
            all &= appendFilter(right, p, ((LogicalCondition)q).getRight(), column, addedColumns).isSupported();
            w.append(w.length() > 0 && right.length() > 0 ? " and " : "").append(right);
            return all ? FilterResult.SUPPORTED : FilterResult.NONE;
        }
        if (q instanceof ComparisonExpression) {
            ComparisonExpression c = (ComparisonExpression)q;
            if (c.getLeft() instanceof ColumnReference && c.getRight() instanceof ValueExpression && canFilter(((ColumnReference)c.getLeft()).getName(), c)) {
                Object value = ((ValueExpression)c.getRight()).getValue().getObject();
                // A flattened column's field a_b becomes the path a/b.
                String field = serviceField(((ColumnReference)c.getLeft()).getName()).replace('_', '/');
                // Strings are quoted with each ' doubled, e.g. O'Brien gives 'O''Brien'; other
                // values are written by their toString.
                w.append(field).append(" eq ").append(value instanceof String ? "'" + ((String)value).replace("'", "''") + "'" : value);
                return FilterResult.SUPPORTED;
            }
        }
        // OR, NOT and every other shape write nothing and leave the whole condition to be applied
        // to the returned rows.
        return FilterResult.NONE;
    }

    /**
     * Whether the service filters the comparison: '=' with a value that is not NULL, on a column of
     * the table that the service has and that is not a key (a key is asked for by its URL).
     */
    protected boolean canFilter(String paramName, ComparisonExpression op) {
        ColumnInfo c = tableInfo.getColumn(paramName);
        // Only '=' against a non-NULL literal qualifies, and only on a known, non-key column that
        // the service has.
        return op.getOperator() == ComparisonOperator.EQUAL && op.getRight() instanceof ValueExpression
            && ((ValueExpression)op.getRight()).getValue().getObject() != null && c != null && !c.isKey() && serviceField(paramName) != null;
    }

    /** The comma-separated fields to ask for; empty for all of them. */
    protected String buildSelect(RewriteResult statement) throws RequestException {
        List<String> fields = new ArrayList<>();
        boolean all = false;
        for (QueryItem item : statement.getItems()) {
            // One wildcard anywhere in the list makes the select cover every field.
            all |= item instanceof WildcardItem;
        }
        // With autoSelect off, SELECT * sends no $select, and the service returns all fields.
        if (all && !autoSelect) {
            return "";
        }
        if (all) {
            // every field of the table: a flattened column (a_b) by its field a
            for (ColumnInfo c : tableInfo.getColumns()) {
                // Flattened columns collapse to their field, so Address_City and Address_Street
                // add "Address" once.
                addFieldOf(fields, c.getName());
            }
        } else {
            for (QueryItem item : statement.getItems()) {
                addField(fields, item.getName());
            }
            // the WHERE is applied to the returned rows, which must hold its columns
            addWhereFields(fields, statement.getWhereClause());
        }
        return String.join(",", fields);
    }

    private void addWhereFields(List<String> fields, QueryExpression e) {
        if (e instanceof ColumnReference) {
            addFieldOf(fields, ((ColumnReference)e).getName());
        } else if (e != null && !(e instanceof SelectStatement)) {
            for (QueryExpression child : e.getChildren()) {
                addWhereFields(fields, child);
            }
        }
    }

    /** Adds the field of the column: a of a flattened column a_b. */
    private void addFieldOf(List<String> fields, String name) {
        String field = serviceField(name);
        // Only a '_' after the first character splits: "Address_City" gives "Address", while "_id"
        // and "Name" stay whole.
        field = field == null || field.indexOf('_') <= 0 ? field : field.substring(0, field.indexOf('_'));
        // Fields are compared ignoring case, so the same field is never listed twice.
        if (field != null && !StringUtil.containsIgnoreCase(fields, field)) {
            fields.add(field);
        }
    }

    private void addField(List<String> fields, String name) {
        // a flattened column (a_b) is the subclass's to ask for
        if (requiresSelect(name) && name.indexOf('_') <= 0 && !StringUtil.containsIgnoreCase(fields, serviceField(name))) {
            fields.add(serviceField(name));
        }
    }

    /** Whether the column's value comes from a field of the service, which must then be asked for. */
    protected boolean requiresSelect(String name) {
        // False for columns the driver fills itself, which are never asked of the service.
        return serviceField(name) != null;
    }

    /**
     * The service's name of a column of the table: its internal column name, or its own name when it
     * has none; null for a column the service does not have (an empty internal name, or one with a
     * '.', which the driver fills itself).
     */
    private String serviceField(String name) {
        ColumnInfo c = tableInfo.getColumn(name);
        String internal = c == null ? null : c.getProperty("other:internalcolumnname");
        // && binds before ||: null when the column is unknown, or when it has an internal name
        // that is empty or holds a '.'.
        if (c == null || internal != null && (internal.isEmpty() || internal.contains("."))) {
            return null;
        }
        // No internal name at all means the column's own name is the service's.
        return internal == null ? c.getName() : internal;
    }
}
