package JalraNex;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers around the request context and the connection string.
 */
public class ContextStore {
    /** Whether the context carries the connection's settings, which handlers need. */
    public static boolean isValid(RequestContext context) {
        // A missing attribute also gives false.
        return context.getAttribute("connection") instanceof ConnectionProperties;
    }

    /** Keeps the cookies ("name=value; name=value") in the settings, for the requests made with them. */
    public static void storeCookies(String cookies, HandlerSettings settings) {
        settings.set("cookie", cookies, 0);
    }

    /**
     * The table with the columns sys_tablecolumns lists for it (GraphSchemaBuilder, run with the
     * context's connection): each column's key flag and its row's values as properties, e.g.
     * "isfilterableColumn". A column listed twice takes its later row, as the builder adds its own
     * columns after the entity's.
     */
    public static TableInfo findTableInfo(RequestContext context, String catalog, String schema, String table) throws RequestException {
        // The pages of one query share the context's storage, so the schema is read once a query.
        ContextStorage storage = ContextStorage.of(context);
        // The cache key is lowercased, so "Files" and "files" share one entry.
        TableInfo known = (TableInfo)ContextStorage.get(storage, "tableinfo:" + table.toLowerCase());
        if (known != null) {
            return known;
        }
        // A separate context keeps the builder's rows out of the caller's rows; only the
        // connection is carried over.
        RequestContext columns = new RequestContext(Map.of("TableName", table));
        columns.setAttribute("connection", context.getAttribute("connection"));
        new GraphSchemaBuilder().handle(columns);
        Map<String, ColumnInfo> list = new LinkedHashMap<>();
        for (Map<String, String> row : columns.getRows()) {
            // The builder may list other tables too; the names are compared ignoring case.
            if (table.equalsIgnoreCase(row.get("TableName"))) {
                ColumnInfo c = new ColumnInfo();
                c.tableName = table;
                c.name = row.get("columnname");
                // Anything but "true" in any case, including a missing value, makes the column a
                // non-key.
                c.key = "true".equalsIgnoreCase(row.get("iskey"));
                for (Map.Entry<String, String> e : row.entrySet()) {
                    if (e.getValue() != null) {
                        c.properties.put(e.getKey(), e.getValue());
                    }
                }
                // A later row with the same name replaces the earlier one, but LinkedHashMap keeps
                // the position where that name first appeared.
                list.put(c.name.toLowerCase(), c);
            }
        }
        known = new TableInfo(catalog, schema, table, list.values().toArray(new ColumnInfo[0]));
        ContextStorage.put(storage, "tableinfo:" + table.toLowerCase(), known);
        return known;
    }

    /**
     * Splits "Name=Value;Name=Value" into its pairs. A value may be quoted with ' or " (a doubled
     * quote stands for one) to hold ';'; keys keep their case and spaces, values are not trimmed.
     */
    public static Hashtable<String, String> parseConnectionString(String s) throws Exception {
        Hashtable<String, String> pairs = new Hashtable<>();
        int i = 0;
        while (i < s.length()) {
            int eq = s.indexOf('=', i);
            int semi = s.indexOf(';', i);
            // This handles a segment with no '=' before the next ';'. Blank segments, as in ";;"
            // or a trailing ';', are skipped; any other such segment throws.
            if (eq < 0 || (semi >= 0 && semi < eq)) {
                if (!s.substring(i, semi < 0 ? s.length() : semi).trim().isEmpty()) {
                    throw new RequestException("connectionstring", "A connection string pair has no '=': " + s.substring(i, semi < 0 ? s.length() : semi));
                }
                i = semi < 0 ? s.length() : semi + 1;
                continue;
            }
            // Only the outer blanks of the key are trimmed; inner spaces and case stay.
            String key = s.substring(i, eq).trim();
            StringBuilder value = new StringBuilder();
            int j = eq + 1;
            // Leading blanks are skipped only to find a quote; an unquoted value keeps them, so
            // "A= b" gives " b".
            while (j < s.length() && s.charAt(j) == ' ') {
                j++;
            }
            char quote = j < s.length() ? s.charAt(j) : 0;
            if (quote == '\'' || quote == '"') {
                for (j++; j < s.length(); j++) {
                    if (s.charAt(j) == quote) {
                        // A doubled quote gives one quote: 'it''s' gives it's.
                        if (j + 1 < s.length() && s.charAt(j + 1) == quote) {
                            j++;
                        } else {
                            break;
                        }
                    }
                    // If the closing quote is missing, the value runs to the end of the string.
                    value.append(s.charAt(j));
                }
                // Text between the closing quote and the next ';' is dropped: "A='x'y;B=1" gives
                // A=x.
                semi = s.indexOf(';', j);
            } else {
                semi = s.indexOf(';', eq);
                value.append(s, eq + 1, semi < 0 ? s.length() : semi);
            }
            // A repeated key keeps its last value; keys that differ only in case are separate
            // entries. For example, "User=bob; Pwd='a;b'" gives User=bob and Pwd=a;b.
            pairs.put(key, value.toString());
            i = semi < 0 ? s.length() : semi + 1;
        }
        return pairs;
    }

    /** The table's row of sys_tables (its href, kind, entity, page size...), as OneDriveTableProvider lists it. */
    public static ParamMap getTableParams(RequestContext context, String tableName, boolean required) throws RequestException {
        // The table list is built again on every call; nothing is cached.
        RequestContext tables = new RequestContext(new Hashtable<>());
        tables.setAttribute("connection", context.getAttribute("connection"));
        new OneDriveTableProvider().handle(tables);
        for (Map<String, String> row : tables.getRows()) {
            // The first row whose name matches in any case is taken.
            if (StringUtil.equalsIgnoreCase(row.get("TableName"), tableName)) {
                return new ParamMap(row.get("TableName"), row);
            }
        }
        if (required) {
            throw new RequestException("notfound", "No table named " + tableName + ".");
        }
        return null;
    }
}
