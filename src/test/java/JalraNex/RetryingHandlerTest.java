package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import org.junit.jupiter.api.Test;

class RetryingHandlerTest extends StubTest {
    @Test
    void refreshesARefusedTokenAndRepeatsTheCall() throws Exception {
        String url = "jdbc:onedrive:ConnectOnOpen=true;OAuthAccessToken=expired;OAuthRefreshToken=stub-refresh-mira;AzureTenant=t1";
        int before = stub.getRequests().size();
        try (Connection c = DriverManager.getConnection(url + ";InitiateOAuth=REFRESH")) {
            ConnectionContext ctx = c.unwrap(ProviderHost.class).getContext();
            assertEquals("[GET /v1.0/me/drive, POST /t1/oauth2/v2.0/token, GET /v1.0/me/drive]", stub.getRequests().subList(before, before + 3).toString());
            assertNotEquals("expired", ctx.getProperty("OAuthAccessToken"));
            assertEquals("3600", ctx.getProperty("OAuthExpiresIn"));
            assertSame(ctx.getHandlerChain(), RetryingHandler.find(ctx));
        }

        // no retries allowed: InitiateOAuth OFF, or no refresh token
        for (String u : new String[] {url, "jdbc:onedrive:ConnectOnOpen=true;OAuthAccessToken=expired;InitiateOAuth=REFRESH"}) {
            SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(u));
            assertEquals("InvalidAuthenticationToken", e.getSQLState());
            assertTrue(e.getMessage().contains("401"), e.getMessage());
        }
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection(url.replace("stub-refresh-mira", "bad") + ";InitiateOAuth=REFRESH"));
        assertEquals("invalid_grant", e.getSQLState());
    }
}
