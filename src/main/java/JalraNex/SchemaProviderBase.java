package JalraNex;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.JDBCType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Lists table columns from a service's $metadata (EDMX): each table the source lists is written
 * with the columns of its entity type, one output row per column (processColumn).
 */
public abstract class SchemaProviderBase {
    /** Where the schema is read from: the $metadata URL and the connection's settings. */
    public static class SchemaSettings {
        final ConnectionProperties connection;
        String url;

        SchemaSettings(ConnectionProperties connection) {
            this.connection = connection;
        }
    }

    protected SchemaSettings settings;
    /** The provider: it lists the tables (each with its "entity") and holds the scripts. */
    protected RowSource source;
    protected RequestContext output;
    /** The columns built for each entity type, by its name. */
    protected Hashtable columnCache = new Hashtable();
    /** Whether a table that no entity set of its name serves is reached through its listed entity; else through the table itself. */
    protected boolean resolveEntities = true;
    /** Whether navigation properties become columns, named "Linked" and the property's name. */
    protected boolean includeLinkedColumns;
    /** Whether a complex-typed property becomes a column per property of its type, named with "_" between the names. */
    protected boolean flattenColumns;
    /**
     * Lower-cased table names, so within one provider a table is written only once, even when it
     * is listed again in another case.
     */
    private final Set<String> retrieved = new HashSet<>();

    public abstract void buildSchema(RequestContext context) throws RequestException;

    /** The prefix of the table names written. */
    public abstract String getSchemaPrefix();

    public void handle(RequestContext context) throws RequestException {
        buildSchema(context);
    }

    public String getQuery() {
        return "";
    }

    /** Takes the output, the connection's settings and the provider at the end of its handler chain from the context. */
    protected void beginSchema(RequestContext context) throws RequestException {
        output = context;
        // The "connection" attribute must be a ConnectionProps; this cast sits outside the try, so
        // a failure here is not wrapped.
        ConnectionProps connection = (ConnectionProps)context.getAttribute("connection");
        settings = new SchemaSettings(connection);
        try {
            DataHandler handler = connection.getHandlerChain();
            // Walks to the tail, because the provider is last in the chain RetryingHandler ->
            // FilterBuilder -> provider.
            while (handler.getNext() != null) {
                handler = handler.getNext();
            }
            // The tail must also be a RowSource; a failed cast is wrapped by ErrorFactory.
            source = (RowSource)handler;
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
    }

    /**
     * Reads the $metadata and retrieves each table the source lists: through the container's
     * entity set of the table's name when there is one, else through a relation column of the
     * table itself, whose entity is the listed one only when resolveEntities is set.
     */
    protected void loadSchema(RequestContext context) throws RequestException {
        // settings.url starts null in beginSchema, so a subclass must set it before calling this.
        Schema schema = readSchema(fetch(settings.url));
        // readSchema always puts the container first.
        Relation container = schema.relations.get(0);
        List<ParamMap> tables;
        try {
            tables = source.listTables(null, null, null);
        } catch (Exception e) {
            throw ErrorFactory.wrap(e);
        }
        for (ParamMap table : tables) {
            RelationColumn set = null;
            // Names match ignoring case. The scan does not stop, so of several names that differ
            // only in case, the last one met is used.
            for (RelationColumn c : container.columns.values()) {
                if (c.name.equalsIgnoreCase(table.getName())) {
                    set = c;
                }
            }
            // A table with no entity set of its name is reached through a column of its own name.
            RelationColumn column = set != null ? set : new RelationColumn(table.getName(), resolveEntities ? table.get("entity") : table.getName());
            // The entity type comes from the entity set when there is one, else from the table's
            // listed "entity".
            retrieveSchema(schema, context, table.getName(), column, container, null, set != null ? set.entityName : table.get("entity"));
        }
    }

    /**
     * Writes the columns of the entity type jtn as the table's, once per table, reached through
     * jCol of rel. filter is not used (see RowFilter).
     */
    @SuppressWarnings("unchecked")
    protected void retrieveSchema(Schema ret, RequestContext cxt, String table, RelationColumn jCol, Relation rel, RowFilter filter, String jtn) throws RequestException {
        Element type = ret.entityTypes.get(jtn);
        // An unknown entity type returns before the table is marked, so the table is not recorded
        // as retrieved.
        if (type == null || !retrieved.add(table.toLowerCase())) {
            return;
        }
        // Built once per entity type; later tables of the same type reuse the same list.
        List<ColumnInfo> columns = (List<ColumnInfo>)columnCache.get(jtn);
        if (columns == null) {
            columns = new ArrayList<>();
            Set<String> keys = new HashSet<>();
            for (Element key : children(type, "Key")) {
                for (Element ref : children(key, "PropertyRef")) {
                    // Key names are top-level property names; only unprefixed columns are tested
                    // against them.
                    keys.add(ref.getAttribute("Name"));
                }
            }
            for (Element p : children(type, "Property")) {
                addColumns(ret, columns, "", p, keys);
            }
            // Navigation properties are added after the properties, so linked columns come last.
            for (Element n : includeLinkedColumns ? children(type, "NavigationProperty") : new ArrayList<Element>()) {
                String name = n.getAttribute("Name");
                // "manager" becomes "LinkedManager"; an empty name would throw at charAt(0).
                // Linked columns are never keys and never filterable.
                columns.add(column("Linked" + Character.toUpperCase(name.charAt(0)) + name.substring(1), n.getAttribute("Type"), false, false));
            }
            columnCache.put(jtn, columns);
        }
        for (ColumnInfo c : columns) {
            c.tableName = table;
            processColumn(c);
        }
    }

    /** A property's column, or with flattenColumns the columns of its complex type's properties. */
    private void addColumns(Schema schema, List<ColumnInfo> columns, String prefix, Element p, Set<String> keys) {
        String name = prefix + p.getAttribute("Name");
        Element complex = schema.complexTypes.get(unqualified(p.getAttribute("Type")));
        // Sub-properties get the prefix, e.g. Address with City gives Address_City, and Geo with
        // Lat inside it gives Address_Geo_Lat. Without flattenColumns a complex property stays one
        // column.
        if (flattenColumns && complex != null) {
            for (Element sub : children(complex, "Property")) {
                addColumns(schema, columns, name + "_", sub, keys);
            }
            return;
        }
        // Only top-level properties can be keys or filterable; flattened sub-properties are
        // neither.
        ColumnInfo c = column(name, p.getAttribute("Type"), prefix.isEmpty() && keys.contains(name), prefix.isEmpty());
        for (Element a : children(p, "Annotation")) {
            // Any Computed annotation marks the column as generated; other annotations leave it as
            // it is.
            c.autoGenerated |= a.getAttribute("Term").endsWith("Core.V1.Computed");
        }
        columns.add(c);
    }

    /** A column of the type; an entity's own primitive property is filterable. */
    private static ColumnInfo column(String name, String edmType, boolean key, boolean own) {
        ColumnInfo c = new ColumnInfo();
        c.name = name;
        c.typeName = DataTypes.toTypeName(edmType);
        c.sqlType = DataTypes.toSqlType(edmType);
        c.key = key;
        // Uses the same no-'.' test as acceptColumn, so only a primitive column can be filterable.
        c.filterable = own && c.typeName.indexOf('.') < 0;
        c.properties.put("other:datasourcedatatype", edmType);
        return c;
    }

    /** Whether the column holds a primitive value (not a collection, complex or linked entity). */
    protected boolean acceptColumn(ColumnInfo column) {
        return column.typeName.indexOf('.') < 0;
    }

    /** Writes the column's row into the output. */
    protected void processColumn(ColumnInfo e) throws RequestException {
        // A non-empty alias is the name shown; the internal name still records e.name.
        String name = StringUtil.defaultIfEmpty(e.alias, e.name);
        // TableName carries the subclass's prefix; the other values do not.
        output.setValue("TableName", getSchemaPrefix() + e.tableName);
        output.setValue("columnname", name);
        output.setValue("iskey", String.valueOf(e.key));
        output.setValue("description", name);
        // QueryBuilder.serviceField reads this back as the service's field name.
        output.setValue("other:internalcolumnname", e.name);
        output.setValue("other:datasourcedatatype", e.getProperty("other:datasourcedatatype"));
        output.setValue("DataTypeName", getTypeName(e.sqlType));
        output.setValue("IsReadOnly", String.valueOf(e.readOnly));
        // One output row per column.
        output.commitRow();
    }

    /** The JDBC name of a java.sql.Types code. */
    protected String getTypeName(int sqlType) {
        // JDBCType.valueOf throws IllegalArgumentException for a code it does not know.
        return JDBCType.valueOf(sqlType).getName();
    }

    private String fetch(String url) throws RequestException {
        ConnectionProperties connection = settings.connection;
        // Waits 60 seconds unless the Timeout setting gives another value.
        HttpRequest request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(connection.getInt("Timeout", 60)))
            .header("Authorization", "Bearer " + connection.getProperty("OAuthAccessToken")).build();
        HttpResponse<String> response = GraphClient.exchange(request, HttpResponse.BodyHandlers.ofString());
        // Any status below 400 returns the body as it is.
        if (response.statusCode() >= 400) {
            throw GraphClient.failure(url, response.statusCode(), response.body());
        }
        return response.body();
    }

    private static Schema readSchema(String edmx) throws RequestException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getLocalName in children; without it getLocalName
            // returns null and no element would match.
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(edmx))).getDocumentElement();
        } catch (Exception e) {
            // Every parse failure is reported under the code "metadata", with the cause kept.
            throw new RequestException("metadata", "The $metadata is not readable: " + StringUtil.messageOf(e), e);
        }
        Schema schema = new Schema();
        // Added before any entity type, so the container is always index 0.
        Relation container = new Relation("");
        schema.relations.add(container);
        for (Element services : children(root, "DataServices")) {
            for (Element s : children(services, "Schema")) {
                // Types are only looked up later, in retrieveSchema, so the order of the Schema
                // elements does not matter.
                for (Element t : children(s, "ComplexType")) {
                    schema.complexTypes.put(t.getAttribute("Name"), t);
                }
                for (Element t : children(s, "EntityType")) {
                    schema.entityTypes.put(t.getAttribute("Name"), t);
                    Relation relation = new Relation(t.getAttribute("Name"));
                    for (Element n : children(t, "NavigationProperty")) {
                        // The target is stored unqualified, with Collection(...) removed, to match
                        // the entityTypes keys.
                        relation.columns.put(n.getAttribute("Name"), new RelationColumn(n.getAttribute("Name"), unqualified(n.getAttribute("Type"))));
                    }
                    schema.relations.add(relation);
                }
                for (Element c : children(s, "EntityContainer")) {
                    for (Element set : children(c, null)) {
                        // entity sets name their EntityType, singletons their Type; imports name neither
                        String type = set.getAttribute("EntityType") + set.getAttribute("Type");
                        // Imports name no type and are skipped.
                        if (!type.isEmpty()) {
                            container.columns.put(set.getAttribute("Name"), new RelationColumn(set.getAttribute("Name"), unqualified(type)));
                        }
                    }
                }
            }
        }
        return schema;
    }

    /** The type's name without its namespace and without Collection(...). */
    private static String unqualified(String type) {
        if (type.startsWith("Collection(")) {
            // "Collection(" is 11 characters: "Collection(ns.Item)" gives "ns.Item", then "Item".
            type = type.substring(11, type.length() - 1);
        }
        // A name with no '.' has lastIndexOf -1, so it comes back whole.
        return type.substring(type.lastIndexOf('.') + 1);
    }

    /** The child elements of that local name, or all of them for null. */
    private static List<Element> children(Element parent, String localName) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            // Only direct children are returned, not deeper descendants.
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
                list.add((Element)n);
            }
        }
        return list;
    }
}
