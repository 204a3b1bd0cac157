package JalraNex;

import java.util.Map;

/**
 * The settings of a connection as the request handlers see them.
 */
public interface ConnectionProperties extends HandlerConfig {
    /** The setting, as getProperty gives it. */
    default String get(String name) {
        // The name is normalised by getProperty, so any spelling that normalises alike gives the
        // same value.
        return getProperty(name);
    }

    /**
     * The value is parsed from the text that getProperty gives.
     */
    int getInt(String name, int defaultValue);

    String getSchema();

    String getCatalog();

    /** Throws unless the connection grants the permission (e.g. "diskio") that the operation needs. */
    void checkAccess(String permission, String operation);

    /** The settings by normalised name, read-only. */
    Map<String, Object> getOptions();
}
