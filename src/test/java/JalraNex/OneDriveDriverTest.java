/*
 * Checks how OneDriveDriver accepts URLs, describes its connection properties, and turns URL and
 * Properties settings into a connection's context and handler chain. Settings are matched without
 * regard to case, underscores or spaces, and unknown names are rejected unless the URL starts with
 * the novalidation prefix.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.util.Properties;
import org.junit.jupiter.api.Test;

class OneDriveDriverTest {
    @Test
    void acceptsUrlFormsAndDescribesProperties() throws Exception {
        // DriverManager hands back the registered OneDriveDriver for the bare prefix.
        Driver d = DriverManager.getDriver("jdbc:onedrive:");
        assertInstanceOf(OneDriveDriver.class, d);
        assertTrue(d.acceptsURL("JDBC:OneDrive:AuthScheme=AzureAD"));
        assertTrue(d.acceptsURL("jdbc:cdata:onedrive:"));
        // An unknown product name, an empty URL and null are all refused rather than throwing.
        assertFalse(d.acceptsURL("jdbc:onedrivex:") || d.acceptsURL("") || d.acceptsURL(null));
        assertFalse(d.acceptsURL("jdbc:jdbc:onedrive:"), "index 0 of the product names is never a prefix");

        Properties info = new Properties();
        info.setProperty("pagesize", "50");
        // The value for AuthScheme comes from the URL and the one for Pagesize from Properties,
        // both keyed in a different case from the reported names.
        DriverPropertyInfo[] props = d.getPropertyInfo("jdbc:onedrive:authscheme=AzureMSI;AzureTenant=t1", info);
        assertEquals(71, props.length);
        assertEquals("AzureMSI", find(props, "AuthScheme").value);
        assertEquals(4, find(props, "AuthScheme").choices.length);
        assertEquals("t1", find(props, "AzureTenant").value, "a key in mixed case is matched");
        assertTrue(find(props, "AzureTenant").required);
        assertEquals("50", find(props, "Pagesize").value);
        // A property set by neither source reports its default, here GLOBAL.
        assertEquals("GLOBAL", find(props, "AzureEnvironment").value);
        assertNull(find(props, "DriveId").choices);
    }

    /**
     * Returns the first description with exactly this name and fails the test otherwise; the
     * generic fail lets that be the return value.
     */
    private static DriverPropertyInfo find(DriverPropertyInfo[] props, String name) {
        for (DriverPropertyInfo p : props) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return fail(name);
    }

    @Test
    void connectNormalisesAndValidatesSettingsAndBuildsTheChain() throws Exception {
        Properties info = new Properties();
        // The key is written with an underscore, and the next one with a space, yet both reach
        // AuthScheme and DriveId.
        info.setProperty("Auth_Scheme", "AzureAD");
        info.setProperty("Drive Id", "from-properties");
        info.setProperty("OAuthAccessToken", "x");
        // The URL sets DriveId as well, and its value, trimmed of spaces, wins over the one in
        // Properties.
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:Drive Id= from-url ;Default_Groups=CurrentUser", info)) {
            ConnectionContext ctx = c.unwrap(ProviderHost.class).getContext();
            assertEquals("from-url", ctx.getProperty("DriveId"));
            assertEquals("AzureAD", ctx.getProperty("authscheme"));
            assertEquals("CurrentUser", ctx.getProperty("defaultgroups"));
            // A common property left unset takes its default, and DirectoryRetrievalDepth reads as
            // 5.
            assertEquals("1000", ctx.getProperty("Pagesize"), "a common default from the definitions file");
            assertEquals(5, ctx.getInt("DirectoryRetrievalDepth", 0));
            assertNull(ctx.getProperty("Location"), "not a common property");
            assertNull(ctx.getProperty("charset"), "config names get no default");

            // The handler chain runs from RetryingHandler to FilterBuilder to OneDriveRowSource,
            // and RetryingHandler.find returns that same head.
            DataHandler head = ctx.getHandlerChain();
            assertSame(head, RetryingHandler.find(ctx));
            assertInstanceOf(FilterBuilder.class, head.getNext());
            assertInstanceOf(OneDriveRowSource.class, head.getNext().getNext());
        }
        // An unknown name in the URL is rejected, with the message giving it in lower case.
        SQLException e = assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:onedrive:Foo=1;OAuthAccessToken=x"));
        assertTrue(e.getMessage().contains("foo"));
        // An unknown name given in Properties is rejected too.
        assertThrows(SQLException.class, () -> DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=x", props("Bar", "1")));
        // The novalidation prefix lets Foo from the URL through, while Bar from Properties is
        // dropped.
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:novalidation:Foo=1", props("Bar", "2"))) {
            ConnectionContext ctx = c.unwrap(ProviderHost.class).getContext();
            assertEquals("1", ctx.getProperty("foo"));
            assertNull(ctx.getProperty("bar"), "without a product prefix only known names reach the settings");
        }
    }

    private static Properties props(String key, String value) {
        Properties p = new Properties();
        p.setProperty(key, value);
        return p;
    }
}
