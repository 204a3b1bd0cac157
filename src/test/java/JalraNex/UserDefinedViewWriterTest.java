/*
 * Checks that UserDefinedViewWriter keeps a sibling ".lock" file from open to close, and on close
 * writes the entries as a JSON object mapping each view name to {"query": …}. A close with no
 * entries deletes the file. A failed write is reported through the ViewWriter callback at level 1,
 * category VIEW, then thrown as RequestException, and the lock is still removed.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fasterxml.jackson.databind.ObjectMapper;

class UserDefinedViewWriterTest {
    /**
     * JUnit gives each test a fresh temporary directory here.
     */
    @TempDir
    Path dir;

    @Test
    void writesTheViewsUnderTheLockAndDeletesTheFileWithoutViews() throws Exception {
        // The lock file is the target path with ".lock" appended.
        File file = dir.resolve("views.json").toFile(), lock = new File(file + ".lock");
        UserDefinedViewWriter writer = new UserDefinedViewWriter(file.getPath(), new ViewWriter(null));
        writer.open();
        assertTrue(lock.exists());
        writer.writeEntry("Big", "SELECT * FROM Files WHERE Size > 10");
        // The quote characters and the backslash must come out escaped in the JSON.
        writer.writeEntry("Quoted \"v\"", "SELECT 'a\\b'");
        writer.close();
        assertFalse(lock.exists());
        // Both sides are parsed as JSON trees, so key order and whitespace don't matter.
        assertEquals(new ObjectMapper().readTree("{\"Big\":{\"query\":\"SELECT * FROM Files WHERE Size > 10\"},"
            + "\"Quoted \\\"v\\\"\":{\"query\":\"SELECT 'a\\\\b'\"}}"), new ObjectMapper().readTree(file));

        // Reopening and closing without entries removes the file written above.
        writer.open();
        writer.close();
        assertFalse(file.exists());
        assertFalse(lock.exists());
    }

    @Test
    void aFailedWriteIsTracedAndThrown() {
        // The target path is a directory, so the file can't be written there and close fails.
        File target = dir.resolve("sub").toFile();
        target.mkdir();
        List<String> traced = new ArrayList<>();
        UserDefinedViewWriter writer = new UserDefinedViewWriter(target.getPath(),
            new ViewWriter((level, category, message, argument) -> traced.add(level + " " + category)));
        writer.open();
        writer.writeEntry("v", "SELECT 1");
        assertThrows(RequestException.class, writer::close);
        assertEquals(List.of("1 VIEW"), traced);
        // The lock is gone even after the failed close.
        assertFalse(new File(target + ".lock").exists());
    }
}
