/*
 * Checks, against the stub, how the request handler chain reacts when the service refuses a token
 * with 401. With InitiateOAuth=REFRESH and a refresh token, it makes one POST to the tenant's
 * token endpoint and repeats the refused request, and the new token and its expiry land in the
 * connection context. Without either setting, the 401 surfaces as an SQLException whose SQLState
 * is the service's error code; a refused refresh surfaces the OAuth error. A second test asks the
 * chain directly for a table's columns.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class RetryingHandlerTest extends StubTest {
    @Test
    void refreshesARefusedTokenAndRepeatsTheCall() throws Exception {
        // On its own this URL has no InitiateOAuth, so it is also one of the no-retry cases in the
        // loop further down.
        String url = "jdbc:onedrive:ConnectOnOpen=true;OAuthAccessToken=expired;OAuthRefreshToken=stub-refresh-mira;AzureTenant=t1";
        // The request count is noted first, so only the requests made by this connection are
        // compared.
        int before = stub.getRequests().size();
        try (Connection c = DriverManager.getConnection(url + ";InitiateOAuth=REFRESH")) {
            ConnectionContext ctx = c.unwrap(ProviderHost.class).getContext();
            // ConnectOnOpen makes the open call GET me/drive: the refused call, the refresh at /t1
            // (from AzureTenant=t1), then the same call again.
            assertEquals("[GET /v1.0/me/drive, POST /t1/oauth2/v2.0/token, GET /v1.0/me/drive]", stub.getRequests().subList(before, before + 3).toString());
            assertNotEquals("expired", ctx.getProperty("OAuthAccessToken"));
            assertEquals("3600", ctx.getProperty("OAuthExpiresIn"));
            // find returns the head of the chain itself, so the retrying handler comes first.
            assertSame(ctx.getHandlerChain(), RetryingHandler.find(ctx));
        }
        // a data query refused with 401 is repeated with the refreshed token
        try (Connection c = DriverManager.getConnection(url.replace("ConnectOnOpen=true", "InitiateOAuth=REFRESH"))) {
            // The count is taken after connecting, so only the query's own requests are compared.
            before = stub.getRequests().size();
            PreparedStatement ps = c.prepareStatement("SELECT DisplayName FROM Users WHERE Id = ?");
            ps.setString(1, OneDriveQueryExecutorTest.TOMAS);
            ResultSet rs = ps.executeQuery();
            assertTrue(rs.next());
            // An Id lookup becomes a GET of users/{id} that selects the requested column plus id.
            String users = "GET /v1.0/users/" + OneDriveQueryExecutorTest.TOMAS + "?$select=displayName,id";
            // $metadata fetches are filtered out, leaving only the data call, the refresh and the
            // repeat.
            assertEquals(List.of(users, "POST /t1/oauth2/v2.0/token", users), stub.getRequests().subList(before, stub.getRequests().size()).stream().filter(r -> !r.contains("$metadata")).toList());
        }

        // no retries allowed: InitiateOAuth OFF, or no refresh token
        for (String u : new String[] {url, "jdbc:onedrive:ConnectOnOpen=true;OAuthAccessToken=expired;InitiateOAuth=REFRESH"}) {
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(u));
            assertEquals("InvalidAuthenticationToken", e.getSQLState());
            assertTrue(e.getMessage().contains("401"), e.getMessage());
        }
        // With the refresh token swapped for "bad", the token endpoint refuses, and that OAuth
        // error becomes the SQLState.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url.replace("stub-refresh-mira", "bad") + ";InitiateOAuth=REFRESH"));
        assertEquals("invalid_grant", e.getSQLState());
    }

    @Test
    void theChainAnswersATablesColumns() throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira")) {
            ColumnInfo[] columns = c.unwrap(ProviderHost.class).getContext().getHandlerChain().getColumns(null, null, "GroupMembers");
            assertEquals("[GroupId, MemberId, DisplayName, UserPrincipalName]", Arrays.stream(columns).map(ColumnInfo::getName).toList().toString());
            // The MemberId column carries "Id" as its internal column name.
            assertEquals("Id", columns[1].getProperty("other:internalcolumnname"));
        }
    }
}
