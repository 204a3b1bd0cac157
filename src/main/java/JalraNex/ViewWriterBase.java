package JalraNex;

import java.io.File;
import java.io.IOException;

/**
 * Writes one view file under a lock on that file.
 */
public class ViewWriterBase {
    protected String path;
    /** Null when the view writer has no trace. */
    protected Trace trace;
    private final FileLock lock;

    public ViewWriterBase(String path, ViewWriter viewWriter) {
        this.path = path;
        this.trace = viewWriter.trace;
        // The lock file sits beside the view file, so a.xml is locked through a.xml.lock.
        this.lock = new FileLock(path + ".lock");
    }

    public FileLock getLock() {
        return lock;
    }

    /** Takes messages with a level and category; {0} in the message stands for the argument. */
    public interface Trace {
        void log(int level, LogCategory category, String message, String argument);
    }

    /**
     * A lock held by the existence of a lock file, so writers in other processes wait too. lock
     * waits up to 5 seconds for the file to go.
     */
    public static class FileLock {
        private final File file;

        FileLock(String path) {
            this.file = new File(path);
        }

        public void lock() throws RequestException {
            try {
                // createNewFile is atomic: only one writer, in any process, creates the file, and
                // the others retry every 50 ms.
                for (int i = 0; !file.createNewFile(); i++) {
                    // This is checked before sleeping, so 101 tries with 100 sleeps of 50 ms give
                    // about 5 seconds.
                    if (i == 100) {
                        throw new RequestException("lock", "Cannot lock " + file + ": it is held by another writer");
                    }
                    Thread.sleep(50);
                }
            } catch (IOException | InterruptedException e) {
                throw new RequestException("lock", "Cannot lock " + file + ": " + e.getMessage(), e);
            }
        }

        public void unlock() throws RequestException {
            // delete fails when the file is already gone, so a second unlock throws.
            if (!file.delete()) {
                throw new RequestException("lock", "Cannot unlock " + file);
            }
        }
    }
}
