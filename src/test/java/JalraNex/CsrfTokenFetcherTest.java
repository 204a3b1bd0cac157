/*
 * Runs CsrfTokenFetcher against a DriveServiceStub server through a real onedrive JDBC connection
 * and reads the single row it adds to the request context. The first fetch stores the token and
 * cookie on the connection as _sapcsrftoken and _sapcookie. All three fetches share that
 * connection, so the later checks compare against the token saved by the first.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import drivestub.DriveServiceStub;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;

class CsrfTokenFetcherTest {
    /**
     * Each fetch must produce exactly one row. The row holds success and, when a token came back,
     * the csrftoken and cookie values.
     */
    private static Map<String, String> fetch(ConnectionContext connection, Map<String, String> parameters) {
        RequestContext context = new RequestContext(parameters);
        context.setAttribute("connection", connection);
        new CsrfTokenFetcher().handle(context);
        assertEquals(1, context.getRows().size());
        return context.getRows().get(0);
    }

    @Test
    void fetchesTokenAndCookieAndStoresThemOnTheConnection() throws Exception {
        DriveServiceStub stub = DriveServiceStub.start(0);
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=x;url=" + stub.getBaseUrl() + "sap/opu?a=1")) {
            ConnectionContext ctx = c.unwrap(ProviderHost.class).getContext();
            // customurlparams b=2&a=3 is joined with the url's own a=1. The request checked below
            // shows a=3 in place of a=1, listed before b=2.
            ctx.set("customurlparams", "b=2&a=3");
            Map<String, String> row = fetch(ctx, Map.of());
            assertEquals("True", row.get("success"));
            // The csrftoken field holds the whole header line, so the prefix is cut off to get the
            // bare token kept on the connection.
            String token = row.get("csrftoken").substring("X-CSRF-Token: ".length());
            assertTrue(row.get("csrftoken").startsWith("X-CSRF-Token: ") && token.length() > 30, row.get("csrftoken"));
            assertTrue(row.get("cookie").matches("SESSIONID=[-0-9a-f]+"), row.get("cookie"));
            assertEquals(token, ctx.getProperty("_sapcsrftoken"));
            assertEquals(row.get("cookie"), ctx.getProperty("_sapcookie"));
            List<String> requests = stub.getRequests();
            assertEquals("GET /sap/opu?a=3&b=2", requests.get(requests.size() - 1));

            // raw mode: the service's 401 still carries token and cookie
            row = fetch(ctx, Map.of("url", stub.getBaseUrl() + "v1.0/me"));
            token = ctx.getProperty("_sapcsrftoken");
            assertEquals("X-CSRF-Token: " + token, row.get("csrftoken"));
            // another token header (the stand-in answers only X-CSRF-Token), and a configured
            // X-CSRF-Token header is not sent with the fetch: no token, no cookie
            row = fetch(ctx, Map.of("url", stub.getBaseUrl() + "other", "tokenheader", "X-Other-Token",
                "header:name#1", "X-CSRF-Token", "header:value#1", "Fetch"));
            // A failed fetch returns only success=False, and the token stored by the earlier fetch
            // is left as it was.
            assertEquals(Map.of("success", "False"), row);
            assertEquals(token, ctx.getProperty("_sapcsrftoken"));
        } finally {
            stub.stop();
        }
    }
}
