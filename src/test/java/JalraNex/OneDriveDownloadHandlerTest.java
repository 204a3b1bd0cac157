/*
 * Runs the DownloadFile procedure over a JDBC connection and checks FileData and Success, writes
 * to a local file, version choice and the errors raised. exec binds each parameter as a string,
 * runs the query, asserts that a first row exists and returns the result set positioned on it. A
 * second connection with ProviderPermissions=none shows a local write being refused.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OneDriveDownloadHandlerTest extends StubTest {
    /**
     * Resource id of the notes file whose current content is TEXT; earlier versions hold other
     * drafts.
     */
    static final String NOTES = "011BAAF1F872E6F038";
    static final String TEXT = "Meeting notes, third draft.\nAgreed: ship the report by Friday.\n";
    private static ResultSet exec(Connection c, String sql, String... params) throws SQLException {
        PreparedStatement ps = c.prepareStatement(sql);
        for (int i = 0; i < params.length; i++) {
            ps.setString(i + 1, params[i]);
        }
        ResultSet rs = ps.executeQuery();
        assertTrue(rs.next());
        return rs;
    }

    @Test
    void downloadFileGivesTheContentOrWritesTheLocalFile(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira")) {
            ResultSet rs = exec(c, "EXEC DownloadFile ResourceId = ?", NOTES);
            // With no Encoding given, FileData is the Base64 text of the content's UTF-8 bytes.
            assertEquals(Base64.getEncoder().encodeToString(TEXT.getBytes(StandardCharsets.UTF_8)), rs.getString("FileData"));
            assertEquals("true", rs.getString("Success"));
            // Encoding 'NONE' returns the plain text; here the file is named by a path with a
            // leading slash.
            assertEquals(TEXT, exec(c, "EXEC DownloadFile ResourcePath = ?, Encoding = 'NONE'", "/Documents/notes.txt").getString("FileData"));
            // A path without a leading slash together with a DriveId reaches a file in another
            // drive.
            assertTrue(exec(c, "EXEC DownloadFile ResourcePath = ?, DriveId = ?, Encoding = 'NONE'", "Invoices/invoice-001.txt", "B290F985F12AC849")
                .getString("FileData").startsWith("Invoice 001\n"));
            // Version '1.0' returns the first draft rather than the current content.
            assertEquals("Meeting notes, first draft.\n", exec(c, "EXEC DownloadFile ResourceId = ?, Version = '1.0', Encoding = 'NONE'", NOTES).getString("FileData"));

            Path file = dir.resolve("notes.txt");
            // With LocalFile the content goes to disk and FileData comes back null.
            rs = exec(c, "EXEC DownloadFile ResourceId = ?, LocalFile = ?", NOTES, file.toString());
            assertNull(rs.getString("FileData"));
            assertEquals(TEXT, Files.readString(file));
            Files.writeString(file, "old");
            // When the local file already exists and Overwrite is not set, the call fails with a
            // message naming Overwrite and the file keeps its old content.
            SQLException e = assertThrows(SQLException.class, () -> exec(c, "EXEC DownloadFile ResourceId = ?, LocalFile = ?", NOTES, file.toString()));
            assertTrue(e.getMessage().contains("Overwrite"), e.getMessage());
            assertEquals("old", Files.readString(file));
            // Overwrite = 'true' replaces the file, here with the text of version 2.0.
            exec(c, "EXEC DownloadFile ResourceId = ?, LocalFile = ?, Overwrite = 'true', Version = '2.0'", NOTES, file.toString());
            assertEquals("Meeting notes, second draft.\nAgreed: ship the report.\n", Files.readString(file));

            // Neither ResourcePath nor ResourceId is given, so the call fails before any download.
            e = assertThrows(SQLException.class, () -> exec(c, "EXEC DownloadFile Encoding = 'NONE'"));
            assertEquals("At least ResourcePath or ResourceID needs to be specified.", e.getMessage());
            // a failed download reaches the caller rather than Success = true
            e = assertThrows(SQLException.class, () -> exec(c, "EXEC DownloadFile ResourcePath = 'Documents/none.txt'"));
            // The service's error code is carried as the SQL state, both for a missing path and
            // for a version that does not exist.
            assertEquals("itemNotFound", e.getSQLState());
            e = assertThrows(SQLException.class, () -> exec(c, "EXEC DownloadFile ResourceId = ?, Version = '7.0'", NOTES));
            assertEquals("itemNotFound", e.getSQLState());
            // A procedure the driver does not implement raises SQLFeatureNotSupportedException
            // naming its internal method.
            e = assertThrows(SQLFeatureNotSupportedException.class, () -> exec(c, "EXEC RenameResource ResourceId = 'x', Name = 'y'"));
            assertTrue(e.getMessage().contains("renameResource"), e.getMessage());
        }
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira;ProviderPermissions=none")) {
            Path file = dir.resolve("denied.txt");
            // Under ProviderPermissions=none the local write is refused with a message mentioning
            // diskio, and no file is created.
            SQLException e = assertThrows(SQLException.class, () -> exec(c, "EXEC DownloadFile ResourceId = ?, LocalFile = ?", NOTES, file.toString()));
            assertTrue(e.getMessage().contains("diskio"), e.getMessage());
            assertFalse(Files.exists(file));
        }
    }
}
