package JalraNex;

/**
 * The settings of a connection as the request handlers see them.
 */
public interface ConnectionProperties extends HandlerConfig {
    /** The setting, as getProperty gives it. */
    default String get(String name) {
        return getProperty(name);
    }

    int getInt(String name, int defaultValue);

    String getSchema();

    String getCatalog();
}
