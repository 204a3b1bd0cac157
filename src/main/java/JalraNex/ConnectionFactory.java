package JalraNex;

import java.util.Hashtable;

/**
 * Makes the settings object of a connection. The settings of a connection string opened with
 * UseConnectionPooling are kept, so a later connect with that string reuses them.
 */
public class ConnectionFactory {
    private static final ConnectionFactory instance = new ConnectionFactory();
    private final Hashtable<String, ConnectionContext> pooled = new Hashtable<>();

    public static ConnectionFactory getInstance() {
        return instance;
    }

    /** The kept settings of the connection string, or null. */
    public Object lookup(String connectionString) {
        return pooled.get(connectionString);
    }

    public Object createContext(String kind, String connectionString, Hashtable<String, Object> settings, Hashtable<String, Object> rawProps) throws Exception {
        // The pool is keyed by the exact connection string, so strings that differ only in case or
        // spacing are kept apart.
        ConnectionContext kept = pooled.get(connectionString);
        if (kept != null) {
            // connect has then left out the Properties and the defaults: the kept settings give them
            Hashtable<String, Object> merged = new Hashtable<>(kept.getSettings());
            merged.putAll(settings);
            settings = merged;
        }
        ConnectionContext context = new ConnectionContext(kind, connectionString, settings, rawProps);
        // This reads the merged settings. A later connect that turns pooling off is not pooled,
        // but the earlier entry stays kept.
        if (StringUtil.toBoolean(context.getProperty("UseConnectionPooling"), false)) {
            // This replaces the kept context, so the next connect merges on top of this one.
            pooled.put(connectionString, context);
        }
        return context;
    }
}
