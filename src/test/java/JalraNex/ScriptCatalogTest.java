/*
 * Checks that ScriptCatalog finds the bundled scripts of a provider, matching both provider and
 * script names without regard to case. An unknown provider gets an empty catalog instead of null.
 * The second test runs system queries through the driver without any stub service.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class ScriptCatalogTest {
    @Test
    void findsScriptsByNameInAnyCase() throws Exception {
        ScriptCatalog c = ScriptCatalog.forProvider("oneDRIVE");
        assertTrue(ScriptCatalog.hasProvider("onedrive"));
        // Names differing only in case return the very same string object.
        assertSame(c.getScript("SYS_TABLES.RSD"), c.getScript("sys_Tables.rsd"));
        assertTrue(c.getScript("sys_tables.rsd").contains("onedriveadoListViews"));
        // A name without its extension, an empty name and null all give false without throwing.
        assertFalse(c.hasScript("sys_tables") || c.hasScript("") || c.hasScript(null));
        String[] names = c.getScriptNames();
        // The catalog holds 25 scripts; DOWNLOADFILE.RSB shows names are listed in upper case.
        assertEquals(25, names.length);
        assertTrue(Arrays.asList(names).contains("DOWNLOADFILE.RSB"));
        // Each metadata row is a 7-element array; the first row's third entry is
        // GroupMembersInternal.
        assertEquals("GroupMembersInternal", c.getMetadata().get(0)[2]);
        assertEquals(7, c.getMetadata().get(0).length);

        ScriptCatalog none = ScriptCatalog.forProvider("Other");
        assertFalse(ScriptCatalog.hasProvider("Other"));
        assertEquals(0, none.getScriptNames().length);
        assertTrue(none.getMetadata().isEmpty());
        // The empty catalog answers lookups with null.
        assertNull(none.getScript("SYS_TABLES.RSD"));
    }

    @Test
    void aScriptWithNoCallGivesItsColumnsAndNoRows() throws Exception {
        // This class starts no stub, so the query passes only if it needs no service call; the
        // token value is never checked.
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=none")) {
            ResultSet rs = c.createStatement().executeQuery("SELECT * FROM sys_extensioncolumns");
            // The script declares its columns, starting with NextPageToken, yet yields no rows.
            assertEquals("NextPageToken", rs.getMetaData().getColumnLabel(1));
            assertFalse(rs.next());
            // an op with no handler is still not supported
            assertThrows(SQLFeatureNotSupportedException.class, () -> c.createStatement().executeQuery("SELECT * FROM sys_connect"));
        }
    }
}
