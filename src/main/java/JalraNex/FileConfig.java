package JalraNex;

/**
 * File settings shared by the package's file writers.
 */
public class FileConfig {
    /** The encoding of the text files that the package reads and writes. */
    public static String encoding = "UTF-8";
}
