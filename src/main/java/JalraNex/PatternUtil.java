package JalraNex;

import java.nio.file.FileSystems;
import java.nio.file.Paths;

/**
 * Glob matching of names ("*", "?", "[...]", "{a,b}") as the default file system does it.
 */
class PatternUtil {
    public static boolean matches(String name, String pattern) {
        // A matcher is built on every call; a name that is not a valid path throws
        // InvalidPathException.
        return FileSystems.getDefault().getPathMatcher("glob:" + pattern).matches(Paths.get(name));
    }
}
