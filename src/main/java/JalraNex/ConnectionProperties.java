package JalraNex;

/**
 * The settings of a connection as the request handlers see them.
 */
public interface ConnectionProperties extends HandlerConfig {
    int getInt(String name, int defaultValue);

    String getSchema();

    String getCatalog();
}
