/*
 * Checks PatternDirectoryFilter as a filename filter for File.list: it accepts subdirectories
 * only, and can narrow them with a wildcard pattern. The regular file "logfile" is turned away
 * even though it matches "log*".
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PatternDirectoryFilterTest {
    @Test
    void acceptsOnlyMatchingSubdirectories(@TempDir Path dir) throws Exception {
        Files.createDirectory(dir.resolve("logs"));
        Files.createDirectory(dir.resolve("log2"));
        Files.createDirectory(dir.resolve("data"));
        Files.createFile(dir.resolve("logfile"));
        File d = dir.toFile();
        // With no pattern, every subdirectory is accepted and the plain file is not.
        assertEquals(List.of("data", "log2", "logs"), sorted(d.list(new PatternDirectoryFilter())));
        assertEquals(List.of("log2", "logs"), sorted(d.list(new PatternDirectoryFilter("log*"))));
    }

    /**
     * File.list gives no set order, so the names are sorted before they are compared.
     */
    static List<String> sorted(String[] names) {
        Arrays.sort(names);
        return List.of(names);
    }
}
