package JalraNex;

import com.fasterxml.jackson.databind.JsonNode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs a data query against the service: one GET (the URL a subclass built, else the table's
 * href, with $select, $filter and $top; or the page URL given as the parameter rows@next), each
 * JSON object of the answer flattened into a ResultRow with '_'-joined names, the next-page link
 * as meta:nextpage, and addRowFields called per row.
 */
public abstract class BaseQueryProcessor implements QueryHandler {
    /** Options of the request: "top", and "setcustompaths" ("/json": the answer is one object). */
    public static class RequestOptions {
        private final Hashtable<String, String> options = new Hashtable<>();

        public void set(String name, String value) {
            // Names are lower-cased, so options match in any case; Hashtable refuses null, so a
            // null value throws NullPointerException.
            options.put(name.toLowerCase(), value);
        }

        /** The option, or null. */
        public String get(String name) {
            return options.get(name.toLowerCase());
        }
    }

    /** A row of an answer; its names are matched in any case. */
    private static class AnswerRow extends ResultRow {
        private final Map<String, String> values = new LinkedHashMap<>();

        @Override
        public String get(String name) {
            return values.get(key(name));
        }

        @Override
        public void set(String name, String value) {
            values.put(key(name), value);
        }

        /**
         * Reuses the first stored spelling: setting "ID" after "id" overwrites the value under
         * "id".
         */
        private String key(String name) {
            for (String key : values.keySet()) {
                if (key.equalsIgnoreCase(name)) {
                    return key;
                }
            }
            return name;
        }
    }

    protected ConnectionProperties connectionProperties;
    protected boolean customRowHandling;
    protected String fetchMode;
    protected QueryBuilder filterBuilder;
    protected boolean hasLimit;
    protected String initialUrl;
    protected int maxPageSize;
    protected int pageSize;
    protected boolean pagingEnabled;
    protected String protocolVersion;
    protected RequestOptions requestOptions;
    protected String requestUrl;
    /** What the answer holds, from the table's kind ("EntitySet", "EntityType", "Singleton"). */
    protected String resultKind;
    /** Whether each object of the answer's value is a row; when false the whole answer is one row. */
    protected boolean serverPaging = true;
    private RequestContext context;
    private QueryStatement statement;
    private ParamMap table;
    private String dateFormat;

    @Override
    public void handle(RequestContext context) throws RequestException {
        prepare(context);
    }

    @Override
    public String getQuery() {
        return "";
    }

    public void prepare(RequestContext context) throws RequestException {
        initialize(context);
        execute(context);
    }

    /** Reads the connection, the statement and its table from the context. */
    protected void initialize(RequestContext context) throws RequestException {
        this.context = context;
        connectionProperties = (ConnectionProperties)context.getAttribute("connection");
        statement = ((QueryDefinition)context.getAttribute("query")).getStatement();
        table = ContextStore.getTableParams(context, statement.getTable().getName(), true);
        resultKind = table.get("other:TableKind");
        requestOptions = new RequestOptions();
        filterBuilder = new QueryBuilder();
    }

    /** The Pagesize setting (1000 when unset) within maxPageSize, and no more than LIMIT asks for. */
    protected int computePageSize() {
        int size = connectionProperties.getInt("Pagesize", 1000);
        // Example: a Pagesize of 0 or below gives maxPageSize; 5000 with a maximum of 999 gives
        // 999; LIMIT 10 then lowers it to 10.
        size = size <= 0 ? maxPageSize : Math.min(size, maxPageSize);
        return hasLimit ? Math.min(size, statement.getTopCount()) : size;
    }

    protected void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    protected void execute(RequestContext context) throws RequestException {
        String select = filterBuilder.buildSelect(statement);
        filterBuilder.setSelectColumns(select);
        // Only the exact value "/json" makes the answer one row and leaves out $filter and $top.
        boolean single = "/json".equals(requestOptions.get("setcustompaths"));
        String url = context.getParameter("rows@next");
        // A next-page URL is sent unchanged, with no options added.
        if (StringUtil.isNullOrEmpty(url)) {
            // A URL the subclass built takes the place of the table's href.
            url = StringUtil.isNullOrEmpty(requestUrl) ? table.get("other:TableHref") : requestUrl;
            url = addOption(url, "$select", select);
            // rows of a drive item table come from a folder walk, whose folder pages a filter would cut short
            if (!single && !StringUtil.equalsIgnoreCase(table.get("entity"), "driveItem")) {
                url = addOption(url, "$filter", filterBuilder.buildFilter(statement));
            }
            if (!single) {
                // $top is added only with paging enabled and a "top" option set.
                url = addOption(url, "$top", pagingEnabled ? requestOptions.get("top") : null);
            }
        }
        JsonNode answer = GraphClient.send(url, connectionProperties.getProperty("OAuthAccessToken"), null, connectionProperties.getInt("Timeout", 60));
        // "" when the answer has no next link.
        String nextPage = answer.path("@odata.nextLink").asText("");
        // The whole answer becomes one row when single, when serverPaging is off, or when value is
        // not an array.
        if (single || !serverPaging || !answer.path("value").isArray()) {
            addRowFields(toRow(answer, nextPage));
        } else {
            for (JsonNode item : answer.get("value")) {
                // Every row of the page carries the same next link.
                addRowFields(toRow(item, nextPage));
            }
        }
    }

    private static String addOption(String url, String name, String value) {
        // An option already in the URL is kept as it is, and an empty value adds nothing; the
        // check is a plain text match on "name=".
        if (StringUtil.isNullOrEmpty(value) || url.contains(name + "=")) {
            return url;
        }
        // URLEncoder writes a space as '+', which is turned into %20: "a b" becomes a%20b.
        return url + (url.contains("?") ? "&" : "?") + name + "=" + URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static AnswerRow toRow(JsonNode item, String nextPage) {
        AnswerRow row = new AnswerRow();
        flatten(row, "", item);
        row.set("meta:nextpage", nextPage);
        return row;
    }

    /** Objects and arrays of objects give '_'-joined names (a_b, a_0_b); other arrays stay JSON text. */
    private static void flatten(AnswerRow row, String prefix, JsonNode node) {
        if (node.isObject()) {
            for (Iterator<Map.Entry<String, JsonNode>> i = node.fields(); i.hasNext(); ) {
                Map.Entry<String, JsonNode> e = i.next();
                // Annotation keys such as @odata.nextLink do not become columns.
                if (!e.getKey().startsWith("@")) {
                    flatten(row, prefix + e.getKey() + "_", e.getValue());
                }
            }
        } else if (node.isArray() && node.size() > 0 && node.get(0).isObject()) {
            // Only arrays whose first element is an object are split into indexed names.
            for (int i = 0; i < node.size(); i++) {
                flatten(row, prefix + i + "_", node.get(i));
            }
        } else if (!node.isNull()) {
            // Drops the trailing '_': {"a":{"b":1}} gives a_b = "1". JSON null sets no field.
            row.set(prefix.substring(0, prefix.length() - 1), node.isValueNode() ? node.asText() : node.toString());
        }
    }

    /** Writes the row (without its meta: fields) to the output, and queues the next page it names. */
    public void addRowFields(ResultRow row) throws RequestException {
        // Works only on rows built by toRow, since it casts to AnswerRow.
        for (Map.Entry<String, String> e : ((AnswerRow)row).values.entrySet()) {
            if (!e.getKey().startsWith("meta:")) {
                context.setValue(e.getKey(), e.getValue());
            }
        }
        // The row is committed before the next page is queued.
        context.commitRow();
        if (serverPaging && !StringUtil.isNullOrEmpty(row.get("meta:nextpage"))) {
            ((PageProvider)context.getAttribute("pageprovider")).setNextPage(row.get("meta:nextpage"));
        }
    }
}
