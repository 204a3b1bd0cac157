package JalraNex;

import java.io.File;
import java.nio.file.Files;

/**
 * File helpers for keyrings.
 */
class KeyringFiles {
    static boolean isEmpty(String s) {
        return StringUtil.isNullOrEmpty(s);
    }

    /** True for files and folders alike. */
    static boolean exists(String path) {
        return StringUtil.exists(new File(path));
    }

    static boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    /** A folder path holds the key files by name; any other path is a single key file. */
    static boolean isKeyringFolder(String path, String pubKeyFile, String secKeyFile) {
        return isDirectory(path);
    }

    static void buildPath(String folder, String name, DataBuffer out) {
        // The folder and name are joined with the platform's separator.
        out.setText(new File(folder, name).getPath());
    }

    /** Binary OpenPGP data starts with a byte whose high bit is set; armored text does not. */
    static boolean isArmorHeader(byte first) {
        // For example, the '-' (0x2D) of an armor header gives true, and 0x99 gives false.
        return (first & 0x80) == 0;
    }

    static void readFile(String path, DataBuffer out) {
        try {
            out.setBytes(Files.readAllBytes(new File(path).toPath()), 0);
        } catch (Exception e) {
            // Any read failure, a missing file included, becomes AsnException code 116, keeping
            // the cause.
            throw new AsnException(e, 116, "Cannot read file \"" + path + "\"");
        }
    }
}
