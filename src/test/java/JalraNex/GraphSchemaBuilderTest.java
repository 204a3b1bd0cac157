/*
 * Checks the column metadata GraphSchemaBuilder produces for the OneDrive tables. The metadata is
 * read back through SELECT on sys_tablecolumns and through ContextStore.findTableInfo. The tests
 * cover key and type mapping, flattened complex properties, columns dropped or added per table,
 * and internal names that differ from the visible ones. They also cover GroupMembers, whose
 * columns come from its script, and a provider with its own table list, which shows how several
 * tables sharing one entity are matched.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class GraphSchemaBuilderTest extends StubTest {
    /** Each column of the table as "key,type,readonly,isfilterableColumn,supportsfilter[,internal name]". */
    private static Map<String, String> columns(Connection c, String table) throws Exception {
        Map<String, String> columns = new LinkedHashMap<>();
        PreparedStatement ps = c.prepareStatement("SELECT * FROM sys_tablecolumns WHERE TableName = ?");
        ps.setString(1, table);
        ResultSet rs = ps.executeQuery();
        while (rs.next()) {
            String internal = rs.getString("other:internalcolumnname");
            // A null column value is concatenated as the text "null", which is how a missing
            // isfilterableColumn shows up in the expected strings.
            columns.put(rs.getString("ColumnName"), rs.getString("IsKey") + "," + rs.getString("DataTypeName") + "," + rs.getString("IsReadOnly") + ","
                + rs.getString("isfilterableColumn") + "," + rs.getString("other:supportsfilter") + (internal.equals(rs.getString("ColumnName")) ? "" : "," + internal));
        }
        return columns;
    }

    /**
     * Builds a connection context from a single access-token setting, used as both of its setting
     * tables, and attaches a new ProviderHost. The host is not kept here; the tests use only the
     * returned context.
     */
    private static ConnectionContext connection() {
        Hashtable<String, Object> settings = new Hashtable<>(Map.of("oauthaccesstoken", "stub-access-mira"));
        ConnectionContext context = new ConnectionContext("test", "", settings, settings);
        new ProviderHost(context);
        return context;
    }

    @Test
    void entityTablesListTheirColumnsByTheBuildersRules() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira")) {
            Map<String, String> files = columns(c, "Files");
            // Fields read key, type, read-only, isfilterableColumn, supportsfilter. The id is the
            // only key, and date and size properties map to TIMESTAMP and BIGINT.
            assertEquals("true,VARCHAR,true,true,true", files.get("id"));
            assertEquals("false,TIMESTAMP,true,true,true", files.get("createdDateTime"));
            assertEquals("false,BIGINT,true,true,true", files.get("size"));
            // flattened complex types; the parent reference is filterable without supporting the filter
            assertEquals("false,VARCHAR,true,true,false", files.get("parentReference_driveId"));
            assertEquals("false,VARCHAR,true,null,false", files.get("parentReference_path"));
            assertEquals("false,INTEGER,true,null,false", files.get("folder_childCount"));
            // dropped for Files by the column-table map, kept for Folders; eTag left out
            for (String dropped : List.of("remoteItem_id", "shared_scope", "LinkedChildren", "eTag")) {
                assertFalse(files.containsKey(dropped), dropped);
            }
            Map<String, String> folders = columns(c, "Folders");
            // Folders keeps remoteItem_id and LinkedChildren, which Files drops, and lacks the
            // ResourceType column that Files adds.
            assertTrue(folders.containsKey("remoteItem_id") && folders.containsKey("LinkedChildren") && !folders.containsKey("ResourceType"));
            // the added columns
            assertEquals("false,VARCHAR,true,null,false,", files.get("ResourceType"));
            assertEquals("false,VARCHAR,true,true,true,CData.GroupId", files.get("GroupId"));
            assertEquals("false,VARCHAR,true,null,false,CData.Etag", files.get("Etag"));
            Map<String, String> shared = columns(c, "SharedWithMeResources");
            // In SharedWithMeResources id is a key without a filterable flag. GroupId is absent,
            // while Etag is still added.
            assertEquals("true,VARCHAR,true,null,false", shared.get("id"));
            assertFalse(shared.containsKey("GroupId"));
            assertTrue(shared.containsKey("Etag"));

            // Users lists exactly these seven columns, in this order.
            assertEquals(List.of("id", "displayName", "givenName", "surname", "mail", "userPrincipalName", "jobTitle"), List.copyOf(columns(c, "Users").keySet()));
            Map<String, String> permissions = columns(c, "Permissions");
            // In Permissions only the added ResourceId can be filtered; id and roles carry no
            // filterable flag.
            assertEquals("true,VARCHAR,true,null,false", permissions.get("id"));
            assertEquals("false,VARCHAR,true,null,false", permissions.get("roles"));
            assertEquals("true,VARCHAR,true,true,true,CData.ResourceId", permissions.get("ResourceId"));
            Map<String, String> drives = columns(c, "Drives");
            // Drives and Groups have an Id key that is filterable but has no filter support; their
            // internal names are the prefixed Id and id.
            assertEquals("true,VARCHAR,true,true,false,CData.Id", drives.get("Id"));
            assertEquals("false,BIGINT,true,null,false", drives.get("quota_used"));
            assertEquals("true,VARCHAR,true,true,false,id", columns(c, "Groups").get("Id"));
            Map<String, String> versions = columns(c, "FileVersions");
            // Several flattened FileVersions columns carry another property's internal name, such
            // as publication_versionId mapping to id and lastModifiedBy_application_id to
            // lastModifiedBy_user_id.
            assertEquals("false,VARCHAR,true,null,false,id", versions.get("publication_versionId"));
            assertEquals("false,VARCHAR,true,null,false,lastModifiedBy_user_id", versions.get("lastModifiedBy_application_id"));
            assertEquals("false,TIMESTAMP,true,null,false", versions.get("lastModifiedDateTime"));
            assertEquals("true,VARCHAR,true,true,true,CData.File_Id", versions.get("FileId"));
        }
    }

    @Test
    void groupMembersTakesItsColumnsFromItsScript() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira")) {
            // The table is named in lower case and still resolves. Map.of has no order, so only
            // the set of four columns and their fields is compared, and the key MemberId maps to
            // the internal Id.
            assertEquals(Map.of("GroupId", "true,VARCHAR,true,true,true,CData.GroupId", "MemberId", "true,VARCHAR,true,true,false,Id",
                "DisplayName", "false,VARCHAR,true,null,false,displayName", "UserPrincipalName", "false,VARCHAR,true,null,false,userPrincipalName"),
                columns(c, "groupmembers"));
        }
    }

    @Test
    void findTableInfoAnswersFromTheColumnRows() {
        RequestContext context = new RequestContext(Map.of());
        context.setAttribute("connection", connection());
        // The table is asked for as "files" and keeps that spelling as its name, while "ID" still
        // finds the key column.
        TableInfo files = ContextStore.findTableInfo(context, "OneDrive", "OneDrive", "files");
        assertEquals("files", files.getName());
        assertTrue(files.getColumn("ID").isKey());
        assertEquals("true", files.getColumn("name").getProperty("isfilterableColumn"));
        assertNull(files.getColumn("folder_childCount").getProperty("isfilterableColumn"));
        // listed twice: the builder's own row, which comes later, counts
        assertEquals("true", files.getColumn("createdBy_user_id").getProperty("isfilterableColumn"));
        // Exactly one column of the table is marked as a key.
        assertEquals(1, java.util.Arrays.stream(files.getColumns()).filter(ColumnInfo::isKey).count());
        // Null catalog and schema still find the table, whose name column has no filterable flag.
        assertNull(ContextStore.findTableInfo(context, null, null, "SharedWithMeResources").getColumn("name").getProperty("isfilterableColumn"));
    }

    @Test
    void adjacentUnmatchedTablesOfOneEntityAreAllMatched() {
        ConnectionContext settings = connection();
        // This provider lists three tables, two of them sharing the baseItemVersion entity. The
        // assertions below expect column rows for both.
        settings.setHandlerChain(new AbstractDataProvider<Object, Object, Object>(new ProviderHost(settings)) {
            @Override
            public List<ParamMap> listTables(String catalogName, String schemaName, String tableName) {
                return List.of(new ParamMap("Files", Map.of("entity", "driveItem")), new ParamMap("Versions", Map.of("entity", "baseItemVersion")),
                    new ParamMap("FileVersions", Map.of("entity", "baseItemVersion")));
            }
        });
        RequestContext context = new RequestContext(Map.of());
        context.setAttribute("connection", settings);
        // handle writes the column rows into the request context, and the checks below read them
        // under the keys TableName and columnname.
        new GraphSchemaBuilder().handle(context);
        // FileVersions follows Versions in the unmatched list: it is matched too and gets its own columns
        assertTrue(context.getRows().stream().anyMatch(r -> "FileVersions".equals(r.get("TableName")) && "FileId".equals(r.get("columnname"))));
        assertTrue(context.getRows().stream().anyMatch(r -> "Versions".equals(r.get("TableName")) && "publication_level".equals(r.get("columnname"))));
    }
}
