/*
 * Checks, through SQL on connections made by StubTest's connect, how connection settings shape the
 * Graph requests a query sends. UserId and GroupId move the drive path under that user or group.
 * DefaultUser=AllUsers and AzureServicePrincipal fan a Files query out over the listed users.
 * FileVersions fans out per file, and GroupMembers per group. The checks read the requests list
 * that StubTest keeps for the current connection.
 */
package JalraNex;

import static JalraNex.OneDriveQueryExecutorTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class FilterBuilderTest extends StubTest {
    @Test
    void userAndGroupPropertiesNarrowTheQuery() throws Exception {
        try (Connection c = connect("UserId=" + TOMAS)) {
            assertEquals("[plan.txt, spec.json]", values(rows(c, "SELECT Name FROM Files"), "Name"));
            // Only the start of the first request is checked, since its query string carries
            // further options after '?'.
            assertTrue(requests.get(0).startsWith("GET /v1.0/users/" + TOMAS + "/drive/root/children?"), requests.get(0));
            // an Id lookup moves only the me segment to the user, not the "me" in $select's "name"
            assertEquals("[plan.txt]", values(rows(c, "SELECT Id, Name FROM Files WHERE Id = ?", id(c, "Files", "plan.txt")), "Name"));
        }
        try (Connection c = connect("GroupId=" + FINANCE)) {
            assertEquals("[invoice-001.txt]", values(rows(c, "SELECT Name FROM Files"), "Name"));
            assertTrue(requests.get(0).startsWith("GET /v1.0/groups/" + FINANCE + "/drive/root/children?"), requests.get(0));
        }
    }

    @Test
    void queriesFanOutOverUsersGroupsAndFiles() throws Exception {
        for (String settings : new String[] {"DefaultUser=AllUsers", "AuthScheme=AzureServicePrincipal"}) {
            try (Connection c = connect(settings)) {
                // The LIKE pattern is bound as a parameter, and the same four .txt files and
                // creators are expected under both settings.
                List<Map<String, String>> files = rows(c, "SELECT Name, CreatedBy_User_Id FROM Files WHERE Name LIKE ?", "%.txt");
                assertEquals("[notes.txt, plan.txt, q1-summary.txt, welcome.txt]", values(files, "Name"));
                assertEquals("[" + MIRA + ", " + TOMAS + "]", values(files, "CreatedBy_User_Id"));
                // The fan-out first lists users with only their id and a page size of 999.
                assertTrue(requests.contains("GET /v1.0/users?$select=id&$top=999"), requests.toString());
            }
        }
        try (Connection c = connect("")) {
            List<Map<String, String>> versions = rows(c, "SELECT * FROM FileVersions");
            assertEquals(7, versions.size(), "three of notes.txt, one of each other file");
            // Five version requests for seven rows: one request per file, with notes.txt giving
            // three versions and the others one each.
            assertEquals(5, requests.stream().filter(r -> r.contains("/versions")).count());

            List<Map<String, String>> members = rows(c, "SELECT * FROM GroupMembers");
            assertEquals(3, members.size());
            assertEquals("[0d1e2f30-4152-4637-8899-aabbccddeeff, 5e6f7081-92a3-4b4c-8d5e-6f708192a3b4]", values(members, "GroupId"));
            // The whole request list is compared: one group listing, then one members request per
            // group in the order they were listed.
            assertEquals("[GET /v1.0/groups?$top=999, GET /v1.0/groups/" + FINANCE + "/members?$top=999, GET /v1.0/groups/5e6f7081-92a3-4b4c-8d5e-6f708192a3b4/members?$top=999]", requests.toString());
            // MemberId's internal name is the answer's Id
            members = rows(c, "SELECT GroupId, MemberId FROM GroupMembers");
            // Each row is turned into "group member" text and sorted, so the order of the members
            // requests does not affect the check.
            assertEquals(List.of(FINANCE + " " + MIRA, FINANCE + " " + TOMAS, "5e6f7081-92a3-4b4c-8d5e-6f708192a3b4 " + TOMAS), members.stream().map(r -> r.get("groupid") + " " + r.get("memberid")).sorted().toList());
        }
        // with DefaultGroups=AllGroups the Groups fan-out of GroupMembers is there once
        try (Connection c = connect("DefaultGroups=AllGroups")) {
            // The builder is made directly on the connection's context, with null as its second
            // argument.
            assertEquals(1, new FilterBuilder(c.unwrap(ProviderHost.class).getContext(), null).getFilters("GroupMembers").size());
        }
    }
}
