/*
 * Runs SQL over the driver's tables and checks both the rows and the service requests each query
 * sent, as logged by the inherited stub. rows keys each row by lower-case column label and leaves
 * only that query's requests, without metadata fetches, in the shared requests list that the
 * assertions after each call read. values reduces a column to sorted, distinct text so the order
 * of rows does not matter. Tests open connections with different settings to show how folder
 * depth, page size, auth scheme and filters change the requests.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

class OneDriveQueryExecutorTest extends StubTest {
    /**
     * Ids of two users and a group in the data the service returns.
     */
    static final String MIRA = "6f1c2a10-3b4d-4e5f-8a9b-0c1d2e3f4a51";
    static final String TOMAS = "a2b3c4d5-e6f7-4081-9a2b-3c4d5e6f7081";
    static final String FINANCE = "0d1e2f30-4152-4637-8899-aabbccddeeff";
    /**
     * Replaced on each rows call, so it always describes the most recent query.
     */
    static List<String> requests = new ArrayList<>();

    /**
     * Each connection uses the same access token followed by the test's own settings.
     */
    static Connection connect(String settings) throws SQLException {
        return DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira;" + settings);
    }

    /** The rows, each by column label; the requests the stand-in got for them are kept in requests. */
    static List<Map<String, String>> rows(Connection c, String sql, String... params) throws SQLException {
        // The size before the query marks where this query's requests start in the log.
        int before = stub.getRequests().size();
        List<Map<String, String>> rows = new ArrayList<>();
        try (PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setString(i + 1, params[i]);
            }
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
                    row.put(rs.getMetaData().getColumnLabel(i).toLowerCase(), rs.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Done in finally so a query that throws still leaves its requests for the assertions.
            requests = new ArrayList<>(stub.getRequests().subList(before, stub.getRequests().size()));
            requests.removeIf(r -> r.contains("$metadata"));
        }
        return rows;
    }

    /** The sorted values of the column. */
    static String values(List<Map<String, String>> rows, String column) {
        // A TreeSet drops duplicates and sorts, and String.valueOf turns a missing value into the
        // text null.
        TreeSet<String> set = new TreeSet<>();
        rows.forEach(r -> set.add(String.valueOf(r.get(column.toLowerCase()))));
        return set.toString();
    }

    /**
     * Takes the id of the first row with that name; no matching row makes get(0) throw.
     */
    static String id(Connection c, String table, String name) throws SQLException {
        return rows(c, "SELECT Id FROM " + table + " WHERE Name = ?", name).get(0).get("id");
    }

    @Test
    void filesWalkTheFoldersToTheDepth() throws Exception {
        try (Connection c = connect("")) {
            // With default settings the subfolders are walked, giving five files and no folder
            // rows.
            List<Map<String, String>> files = rows(c, "SELECT Name, ResourceType FROM Files");
            assertEquals("[budget.csv, captions.md, notes.txt, q1-summary.txt, welcome.txt]", values(files, "Name"));
            assertEquals("[File]", values(files, "ResourceType"));
            String docs = id(c, "Folders", "Documents");
            String drive = rows(c, "SELECT ParentReference_DriveId FROM Files WHERE Name = ?", "notes.txt").get(0).get("parentreference_driveid");

            // Filtering on Id fetches that one item in a single request instead of walking
            // folders.
            List<Map<String, String>> one = rows(c, "SELECT * FROM Files WHERE Id = ?", id(c, "Files", "notes.txt"));
            assertEquals(1, one.size());
            assertEquals("notes.txt", one.get(0).get("name"));
            assertEquals(1, requests.size());
            assertTrue(requests.get(0).startsWith("GET /v1.0/me/drive/items/"), requests.toString());

            // Giving both parent columns lists just that folder's children, using the default page
            // size of 1000.
            files = rows(c, "SELECT Name FROM Files WHERE ParentReference_DriveId = ? AND ParentReference_Id = ?", drive, docs);
            assertEquals("[notes.txt]", values(files, "Name"));
            assertEquals(1, requests.size());
            assertTrue(requests.get(0).startsWith("GET /v1.0/drives/" + drive + "/items/" + docs + "/children?$top=1000"), requests.get(0));

            // LIMIT 2 turns into $top=2 at the end of the request.
            assertEquals(2, rows(c, "SELECT Name FROM Files LIMIT 2").size());
            assertTrue(requests.get(0).endsWith("&$top=2"), requests.get(0));
        }
        // Depth 1 stops one level below the root, and IncludeFoldersWithFiles adds folders as rows
        // of type Folder.
        try (Connection c = connect("DirectoryRetrievalDepth=1;IncludeFoldersWithFiles=true")) {
            List<Map<String, String>> files = rows(c, "SELECT Name, ResourceType FROM Files WHERE ResourceType = ?", "Folder");
            assertEquals("[Documents, Photos, Reports]", values(files, "Name"));
            // At depth 1 the deeper budget.csv and q1-summary.txt are not reached.
            assertEquals("[captions.md, notes.txt, welcome.txt]", values(rows(c, "SELECT Name FROM Files WHERE ResourceType = ?", "File"), "Name"));
        }
        try (Connection c = connect("DirectoryRetrievalDepth=0")) {
            // Depth 0 lists only the root's own files.
            assertEquals("[welcome.txt]", values(rows(c, "SELECT Name FROM Files"), "Name"));
        }
        try (Connection c = connect("DirectoryRetrievalDepth=-1")) {
            // Depth -1 finds the same five files as the default.
            assertEquals(5, rows(c, "SELECT Name FROM Files").size());
        }
    }

    @Test
    void foldersAndSharedItems() throws Exception {
        try (Connection c = connect("")) {
            // The root itself is a row; the first request reads the root and the rest list
            // children filtered to folders only.
            assertEquals("[2026, Documents, Photos, Reports, root]", values(rows(c, "SELECT Name FROM Folders"), "Name"));
            assertTrue(requests.get(0).startsWith("GET /v1.0/me/drive/root?$select="), requests.get(0));
            assertTrue(requests.subList(1, requests.size()).stream().allMatch(r -> r.contains("/children?$filter=folder ne null")), requests.toString());
            // Only shared items appear, each with its sharing scope.
            List<Map<String, String>> shared = rows(c, "SELECT Name, Shared_Scope FROM SharedResources");
            assertEquals("[Photos, Reports]", values(shared, "Name"));
            assertEquals("[anonymous, users]", values(shared, "Shared_Scope"));
            assertEquals("[plan.txt]", values(rows(c, "SELECT Name FROM SharedWithMeResources"), "Name"));
            // Items shared with the user come from one sharedWithMe request.
            assertEquals("[GET /v1.0/me/drive/sharedWithMe?$select=name,id,folder,shared,parentReference,remoteItem]", requests.toString());
        }
    }

    @Test
    void drivesUsersGroupsMembersPermissionsAndVersions() throws Exception {
        try (Connection c = connect("")) {
            // By default the user's own drive is the only row, with its owner and quota.
            List<Map<String, String>> drives = rows(c, "SELECT Id, Name, Owner_User_Id, Quota_Total FROM Drives");
            assertEquals(1, drives.size());
            assertEquals(MIRA, drives.get(0).get("owner_user_id"));
            assertEquals("1073741824", drives.get(0).get("quota_total"));
            assertEquals("[Mira Kowalski, Tomas Berg]", values(rows(c, "SELECT DisplayName FROM Users"), "DisplayName"));
            // An Id filter fetches that one user by path rather than listing all users.
            assertEquals("[Tomas Berg]", values(rows(c, "SELECT DisplayName FROM Users WHERE Id = ?", TOMAS), "DisplayName"));
            assertEquals("GET /v1.0/users/" + TOMAS, requests.get(0).replaceAll("\\?.*", ""));
            assertEquals("[Field Crew, Finance Team]", values(rows(c, "SELECT DisplayName FROM Groups"), "DisplayName"));
            assertEquals("[Finance Team]", values(rows(c, "SELECT * FROM Groups WHERE Id = ?", FINANCE), "DisplayName"));
            assertEquals("GET /v1.0/groups/" + FINANCE, requests.get(0).replaceAll("\\?.*", ""));
            // Members are read through the group's members path, with the 999 page size used for
            // users and groups here.
            assertEquals("[" + MIRA + ", " + TOMAS + "]", values(rows(c, "SELECT * FROM GroupMembers WHERE GroupId = ?", FINANCE), "Id"));
            assertEquals("[GET /v1.0/groups/" + FINANCE + "/members?$top=999]", requests.toString());

            // Without a ResourceId, permissions are read for the root, whose id is fetched first.
            List<Map<String, String>> perms = rows(c, "SELECT * FROM Permissions");
            assertEquals("[owner." + MIRA + "]", values(perms, "Id"));
            assertEquals("[GET /v1.0/me/drive/root?$select=id, GET /v1.0/me/drive/root/permissions?$top=1000]", requests.toString());
            String reports = id(c, "Folders", "Reports");
            // A ResourceId filter returns that folder's permissions, each row echoing the id.
            perms = rows(c, "SELECT Id, Roles, ResourceId FROM Permissions WHERE ResourceId = ?", reports);
            assertEquals("[owner." + MIRA + ", perm-reports-tomas]", values(perms, "Id"));
            assertEquals("[" + reports + "]", values(perms, "ResourceId"));

            List<Map<String, String>> versions = rows(c, "SELECT Id, LastModifiedBy_User_Id FROM FileVersions WHERE FileId = ?", id(c, "Files", "notes.txt"));
            assertEquals("[1.0, 2.0, 3.0]", values(versions, "Id"));
            assertEquals("[" + MIRA + ", " + TOMAS + "]", values(versions, "LastModifiedBy_User_Id"));
        }
        // ListGroupDrives lists every drive in one request, so group drives appear beside the user
        // drives.
        try (Connection c = connect("ListGroupDrives=true")) {
            assertEquals("[Documents, OneDrive, OneDrive]", rows(c, "SELECT Name FROM Drives").stream().map(r -> r.get("name")).sorted().toList().toString());
            assertEquals("[GET /v1.0/drives?$top=1000]", requests.toString());
        }
    }

    @Test
    void ownerAndGroupColumnsMoveTheRequest() throws Exception {
        try (Connection c = connect("")) {
            // Filtering on CreatedBy_User_Id moves the request to that user's drive.
            assertEquals("[plan.txt, spec.json]", values(rows(c, "SELECT Name FROM Files WHERE CreatedBy_User_Id = ?", TOMAS), "Name"));
            assertTrue(requests.get(0).startsWith("GET /v1.0/users/" + TOMAS + "/drive/root/children?$top=1000"), requests.get(0));
            // A GroupId filter reads the group's drive, and the column echoes the filter value.
            List<Map<String, String>> files = rows(c, "SELECT Name, GroupId FROM Files WHERE GroupId = ?", FINANCE);
            assertEquals("[invoice-001.txt]", values(files, "Name"));
            assertEquals("[" + FINANCE + "]", values(files, "GroupId"));
            assertTrue(requests.get(0).startsWith("GET /v1.0/groups/" + FINANCE + "/drive/root/children?$top=1000"), requests.get(0));
        }
        // Under AzureServicePrincipal, fetching a file by Id also needs CreatedBy_User_Id, which
        // then picks the user's drive in the request.
        try (Connection c = connect("AuthScheme=AzureServicePrincipal")) {
            String notes = id(c, "Files", "notes.txt");
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Files WHERE Id = ?", notes));
            assertEquals("Column createdby_user_id is required", e.getMessage());
            assertEquals(1, rows(c, "SELECT * FROM Files WHERE Id = ? AND CreatedBy_User_Id = ?", notes, MIRA).size());
            assertTrue(requests.get(0).startsWith("GET /v1.0/users/" + MIRA + "/drive/items/" + notes + "?$select="), requests.get(0));
        }
    }

    @Test
    void pagesAreFollowedWithTheFolderDepth() throws Exception {
        // notes.txt comes before Reports in Documents, so Reports is on the second page of Documents
        try (Connection c = connect("Pagesize=1;DirectoryRetrievalDepth=2")) {
            // With depth 2 the deeper q1-summary.txt is left out, though every page of each folder
            // is read.
            assertEquals("[budget.csv, captions.md, notes.txt, welcome.txt]", values(rows(c, "SELECT Name FROM Files"), "Name"));
            // Some child listing was followed to its second page through a skip token.
            assertTrue(requests.stream().anyMatch(r -> r.matches(".*/items/.*children\\?.*\\$top=1&\\$skiptoken=1")), requests.toString());
            assertEquals(2, rows(c, "SELECT DisplayName FROM Users").size());
            // Users come one per page, so two users take a first request and one with a skip
            // token.
            assertEquals("[GET /v1.0/users?$select=displayName&$top=1, GET /v1.0/users?$select=displayName&$top=1&$skiptoken=1]", requests.toString());
        }
    }

    @Test
    void equalityGoesToTheServiceAndTheRestToTheRows() throws Exception {
        try (Connection c = connect("")) {
            // LIKE, the comparison, OR and IN are applied to the rows, so the request only selects
            // the columns the query uses.
            List<Map<String, String>> files = rows(c, "SELECT Name, File_MimeType FROM Files WHERE (Name LIKE ? OR Size < ?) AND Name IN (?, ?, ?)",
                "%.md", "60", "notes.txt", "budget.csv", "captions.md");
            assertEquals("[budget.csv, captions.md]", values(files, "Name"));
            assertEquals("GET /v1.0/me/drive/root/children?$select=name,size,File,id,folder,shared,parentReference&$top=1000", requests.get(0));
            // The equality on Mail becomes a $filter in the request while the LIKE on JobTitle is
            // checked on the rows.
            assertEquals("[Tomas Berg]", values(rows(c, "SELECT DisplayName FROM Users WHERE Mail = ? AND JobTitle LIKE ?", "tomas@example.com", "Eng%"), "DisplayName"));
            assertEquals("[GET /v1.0/users?$select=displayName,mail,jobTitle&$filter=mail eq 'tomas@example.com'&$top=999]", requests.toString());
            // The <> test is applied to the rows and removes the one user the service returned.
            assertEquals("[]", values(rows(c, "SELECT DisplayName FROM Users WHERE Mail = ? AND JobTitle <> ?", "tomas@example.com", "Engineer"), "DisplayName"));
            // a column sys_tablecolumns lists is there when no row carries it
            assertEquals(List.of(), rows(c, "SELECT Id, DisplayName FROM Users WHERE Mail = ?", "nobody@example.com"));
            // Id filters joined by OR are refused with an error.
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Files WHERE Id = ? OR Id = ?", "a", "b"));
            assertTrue(e.getMessage().contains("do not support filtering by ORs and primary keys"), e.getMessage());
        }
    }

    @Test
    void serviceErrorsBecomeSqlErrors() throws Exception {
        try (Connection c = connect("")) {
            // A drive id the service rejects gives SQL state sql, and two causes down is the
            // RequestException with status 404.
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Files WHERE ParentReference_DriveId = ? AND ParentReference_Id = ?", "nodrive", "x"));
            assertEquals("sql", e.getSQLState());
            assertTrue(e.getMessage().contains("does not represent a valid drive"), e.getMessage());
            assertEquals(404, ((RequestException)e.getCause().getCause()).getStatus());
            // A missing item's service error code and message appear in the SQL error text.
            e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Files WHERE Id = ?", "nosuchitem"));
            assertEquals("sql", e.getSQLState());
            assertTrue(e.getMessage().contains("[itemNotFound] The resource could not be found."), e.getMessage());
        }
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stale")) {
            // A token the service refuses gives SQL state oauth, with the 401 RequestException as
            // the direct cause.
            SQLException e = assertThrows(SQLException.class, () -> rows(c, "SELECT * FROM Users"));
            assertEquals("oauth", e.getSQLState());
            assertEquals(401, ((RequestException)e.getCause()).getStatus());
            assertTrue(e.getMessage().contains("InvalidAuthenticationToken"), e.getMessage());
        }
    }
}
