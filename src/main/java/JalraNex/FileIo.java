/*
 * Reads or writes a whole file as text in the given encoding, trying again straight away after
 * each IOException until attempts tries are used.
 */
package JalraNex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Text file reading and writing; a failed attempt is tried again up to the given count.
 */
public class FileIo {
    public static String readText(String encoding, String path, int attempts) throws RequestException {
        // i counts tries: with attempts 3, tries 1 and 2 swallow the error and the third throws;
        // attempts of 0 or 1 give a single try.
        for (int i = 1; ; i++) {
            try {
                // An unknown encoding name throws UnsupportedEncodingException, an IOException, so
                // it is retried and reported as a "file" error too.
                return new String(Files.readAllBytes(new File(path).toPath()), encoding);
            } catch (IOException e) {
                if (i >= attempts) {
                    throw new RequestException("file", "Cannot read " + path + ": " + e.getMessage(), e);
                }
            }
        }
    }

    public static void writeText(String encoding, String text, String path, int attempts, boolean append) throws RequestException {
        for (int i = 1; ; i++) {
            // Each try opens and closes its own stream; append false truncates the file first.
            try (OutputStream out = new FileOutputStream(path, append)) {
                out.write(text.getBytes(encoding));
                return;
            } catch (IOException e) {
                if (i >= attempts) {
                    throw new RequestException("file", "Cannot write " + path + ": " + e.getMessage(), e);
                }
            }
        }
    }
}
