package JalraNex;

import java.util.Locale;

/**
 * Query helpers.
 */
public class QueryUtil {
    /** The key a query is known by: its name, lower-cased. */
    public static String keyOf(QueryRef query) {
        // Locale.ROOT keeps the key the same whatever the default locale is, e.g. "I" stays "i"
        // under a Turkish locale.
        return query.name.toLowerCase(Locale.ROOT);
    }
}
