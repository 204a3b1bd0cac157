package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LockedFileStoreTest {
    @TempDir
    Path dir;

    @Test
    void locksWritesReadsAndUnlocksAFile() throws Exception {
        // None of the data file's folders exist yet.
        String path = dir.resolve("a/b/c/data.txt").toString();
        // The lock file is the data path with ".lock" appended.
        File lockFile = new File(path + ".lock");
        LockedFileStore store = new LockedFileStore(path);
        // Reading a missing file gives null rather than failing.
        assertNull(store.read("p"));
        // The data file is missing: lock must still return and hold the lock file.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> store.lock("p", 5000));
        assertTrue(lockFile.isFile());
        store.write("p", "v1");
        assertEquals("v1", store.read("p"));
        store.unlock("p");
        assertFalse(lockFile.exists());
    }

    @Test
    void staleAndTimedOutLockFilesAreTakenOver() throws Exception {
        String path = dir.resolve("data.txt").toString();
        File lockFile = new File(path + ".lock");
        LockedFileStore store = new LockedFileStore(path);
        assertTrue(lockFile.createNewFile());
        // Backdated by 60 seconds, past the 30-second timeout, so it counts as stale.
        lockFile.setLastModified(System.currentTimeMillis() - 60_000);
        long t = System.currentTimeMillis();
        store.lock("p", 30_000);
        assertTrue(System.currentTimeMillis() - t < 5_000, "a stale lock file is removed at once");
        // A held lock (this one) blocks the next caller until the timeout forces it open.
        t = System.currentTimeMillis();
        // "q" is a different owner; it must wait out the 300 ms timeout and then take the lock
        // over.
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> store.lock("q", 300));
        assertTrue(System.currentTimeMillis() - t >= 300);
        // After the takeover the lock file exists for "q".
        assertTrue(lockFile.isFile());
    }
}
