/*
 * Checks the sys_tables system view through the JDBC driver, with the driver pointed at the drive
 * service stub that StubTest starts. One test expects ten rows, all views of the OneDrive catalog.
 * It checks that WHERE, IN, LIKE, a subquery and LIMIT filter those rows, and that connection
 * properties change each table's service URL. The other test checks that a system table with no
 * handler raises SQLFeatureNotSupportedException naming the missing operation.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OneDriveTableProviderTest extends StubTest {
    static String v1;

    @BeforeAll
    static void base() {
        v1 = stub.getBaseUrl() + "v1.0/";
    }

    /**
     * Binds each string parameter to positions 1, 2, … in order and maps the TableName column to
     * the second column. LinkedHashMap keeps the result order, so keySet().toString() also checks
     * the order of the rows; a repeated TableName would overwrite the earlier entry.
     */
    private static Map<String, String> hrefs(Connection c, String sql, String... params) throws Exception {
        Map<String, String> rows = new LinkedHashMap<>();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                rows.put(rs.getString("TableName"), rs.getString(2));
            }
        }
        return rows;
    }

    @Test
    void sysTablesListsTheTablesWithTheServiceUrls() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira")) {
            PreparedStatement ps = c.prepareStatement("SELECT * FROM sys_tables");
            ResultSet rs = ps.executeQuery();
            assertEquals("Id", rs.getMetaData().getColumnName(1));
            assertEquals("TableType", rs.getMetaData().getColumnName(4));
            // findColumn matches the lower-case name, while getColumnName still reports the
            // declared casing.
            assertEquals("other:TableHref", rs.getMetaData().getColumnName(rs.findColumn("other:tablehref")));
            int n = 0;
            while (rs.next()) {
                n++;
                assertEquals("VIEW", rs.getString("TableType"));
                assertEquals("OneDrive", rs.getString("BaseCatalogName"));
            }
            // The view lists exactly ten tables.
            assertEquals(10, n);

            Map<String, String> rows = hrefs(c, "SELECT TableName, [other:TableHref] Href FROM sys_tables WHERE TableName IN (?, ?, ?, ?)", "Files", "Drives", "Permissions", "Groups");
            assertEquals(Map.of("Files", v1 + "me/drive/root/children", "Drives", v1 + "me/drives",
                "Permissions", v1 + "me/drive/root/permissions", "Groups", v1 + "groups"), rows);
            // numbers compare as numbers: 999 < 1000
            rows = hrefs(c, "SELECT TableName, TableType FROM sys_tables WHERE TableName IN (SELECT TableName FROM sys_tables WHERE [other:maxpagesizevalue] < ?)", "1000");
            // Only these three tables have a page size below 1000, and they come back in this
            // order.
            assertEquals("[Users, Groups, GroupMembers]", rows.keySet().toString());
        }
        // DriveId=d1 moves the drive tables under drives/d1/items/root, ListGroupDrives makes
        // Drives list every drive, and DefaultGroups=CurrentUser makes Groups read me/memberOf.
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira;DriveId=d1;ListGroupDrives=true;DefaultGroups=CurrentUser")) {
            // 'f%' matches "Files" and "Folders", so LIKE ignores case here; the <> drops Folders
            // and LIMIT 2 keeps Files and Permissions.
            Map<String, String> rows = hrefs(c, "SELECT TableName, [other:TableHref] FROM sys_tables WHERE (TableName LIKE ? OR TableName = ?) AND TableName <> ? LIMIT 2",
                "f%", "Permissions", "Folders");
            assertEquals("[Files, Permissions]", rows.keySet().toString());
            assertEquals(v1 + "drives/d1/items/root/children", rows.get("Files"));
            assertEquals(v1 + "drives/d1/items/root/permissions", rows.get("Permissions"));
            assertEquals(v1 + "drives", hrefs(c, "SELECT TableName, [other:TableHref] FROM sys_tables WHERE TableName = 'Drives'").get("Drives"));
            // 'groups' finds the row named "Groups", so = also ignores case here.
            assertEquals(v1 + "me/memberOf", hrefs(c, "SELECT TableName, [other:TableHref] FROM sys_tables WHERE TableName = 'groups'").get("Groups"));
        }
    }

    @Test
    void anOpWithoutHandlerIsNotSupported() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira")) {
            SQLFeatureNotSupportedException e = assertThrows(SQLFeatureNotSupportedException.class, () -> c.createStatement().executeQuery("SELECT * FROM sys_indexes"));
            // The message names the unhandled operation, coreListIndexes.
            assertTrue(e.getMessage().contains("coreListIndexes"), e.getMessage());
            assertTrue(e.getMessage().contains("not supported"), e.getMessage());
        }
    }
}
