package JalraNex;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Map;

/**
 * The settings of one connection, under keys normalised as connect normalises them: no spaces,
 * lower case and, except for "_persist_" keys, no underscores. It is the one settings object that
 * the connection, the handler chain and the request handlers share.
 */
public class ConnectionContext implements ConnectionConfig, DriveConnection, ConnectionProps {
    /**
     * Not a copy: the factory passes either the caller's table or a merged one, and set writes
     * straight into it.
     */
    private final String kind;
    private final String key;
    private final Hashtable<String, Object> settings;
    private final Hashtable<String, Object> rawProps;
    private DataHandler handlerChain;

    ConnectionContext(String kind, String key, Hashtable<String, Object> settings, Hashtable<String, Object> rawProps) {
        this.kind = kind;
        this.key = key;
        this.settings = settings;
        this.rawProps = rawProps;
    }

    /**
     * "Use Connection_Pooling" gives "useconnectionpooling". The prefix is tested after lowering,
     * so "_PERSIST_Token Key" keeps its underscores as "_persist_tokenkey".
     */
    static String normalizeKey(String name) {
        String key = name.replace(" ", "").toLowerCase();
        return key.startsWith("_persist_") ? key : key.replace("_", "");
    }

    /** What opened the connection, e.g. "JDBC Driver". */
    public String getKind() {
        return kind;
    }

    /** The connection string the settings were made from. */
    public String getKey() {
        return key;
    }

    Hashtable<String, Object> getSettings() {
        return settings;
    }

    /** The settings as the caller gave them, before defaults were added. */
    public Hashtable<String, Object> getRawProperties() {
        return rawProps;
    }

    @Override
    public String getProperty(String name) {
        // Every read and write goes through normalizeKey, so "DriveId", "drive_id" and "Drive Id"
        // reach the same entry.
        Object value = settings.get(normalizeKey(name));
        return value == null ? null : value.toString();
    }

    @Override
    public void set(String name, String value) {
        // A Hashtable takes no null values, so null removes the setting instead of storing it.
        if (value == null) {
            settings.remove(normalizeKey(name));
        } else {
            settings.put(normalizeKey(name), value);
        }
    }

    @Override
    public int getInt(String name, int defaultValue) {
        return StringUtil.parseInt(getProperty(name), defaultValue);
    }

    @Override
    public String getSchema() {
        return StringUtil.defaultIfEmpty(getProperty("CustomizedDefaultSchemaName"), "OneDrive");
    }

    @Override
    public String getCatalog() {
        return StringUtil.defaultIfEmpty(getProperty("CustomizedDefaultCatalogName"), "OneDrive");
    }

    /** ProviderPermissions, when set, lists the permissions granted, separated by commas; unset, it grants all. */
    @Override
    public void checkAccess(String permission, String operation) {
        String granted = getProperty("ProviderPermissions");
        // Names are split at commas with any blanks around them and compared in any case, so
        // "DiskIO, Read" grants "diskio". A set but empty value grants nothing.
        if (granted != null && !Arrays.asList(granted.toLowerCase().split("\\s*,\\s*")).contains(permission.toLowerCase())) {
            throw new RequestException("permission", operation + " needs the permission " + permission + ", which ProviderPermissions does not grant.");
        }
    }

    @Override
    public Map<String, Object> getOptions() {
        // This is a live view, so later set calls show through it; writing to it throws
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(settings);
    }

    @Override
    public DataHandler getHandlerChain() {
        return handlerChain;
    }

    void setHandlerChain(DataHandler handlerChain) {
        // Until this is called, getHandlerChain gives null.
        this.handlerChain = handlerChain;
    }
}
