package JalraNex;

/**
 * The drive settings of a connection: which drive the tables use (DriveId) and whether Drives
 * lists every drive (ListGroupDrives). baseUrl is the Graph base the handlers build URLs on.
 */
public class DriveOptions {
    /**
     * This value is static, so all connections share it, and each configure call replaces it for
     * every connection.
     */
    static String baseUrl = EnvironmentUrls.getBaseUrl("GLOBAL") + "v1.0/";
    private String driveId;
    private boolean allDrives;

    public void load(ConnectionProperties connection) {
        driveId = connection.getProperty("DriveId");
        // ListGroupDrives is false unless set.
        allDrives = StringUtil.toBoolean(connection.getProperty("ListGroupDrives"), false);
    }

    /** Points baseUrl at the Graph service of the connection's AzureEnvironment. */
    public static void configure(BaseQueryProcessor.RequestOptions options, ConnectionProperties connection) {
        // An unset or empty AzureEnvironment means GLOBAL.
        baseUrl = EnvironmentUrls.getBaseUrl(StringUtil.defaultIfEmpty(connection.getProperty("AzureEnvironment"), "GLOBAL")) + "v1.0/";
    }

    /** Whether the connection signs in as an application (client credentials or a service principal), not as a user. */
    public static boolean isClientGrant(ConnectionConfig connection) {
        // The names are compared in any case; any one of the three settings makes it a client
        // grant.
        return StringUtil.equalsIgnoreCase(connection.getProperty("OAuthGrantType"), "CLIENT") || StringUtil.equalsIgnoreCase(connection.getProperty("AuthScheme"), "AzureServicePrincipal")
            || StringUtil.equalsIgnoreCase(connection.getProperty("AuthScheme"), "AzureServicePrincipalCert");
    }

    /** Whether the connection may not narrow the fields it asks for (setting RestrictedSelect). */
    public static boolean isRestricted(DriveConnection connection) {
        return StringUtil.toBoolean(connection.getProperty("RestrictedSelect"), false);
    }

    public String getDriveId() {
        return driveId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public boolean useAllDrives() {
        return allDrives;
    }

    /** Points the schema settings at the $metadata of the connection's environment; the source needs nothing from the drive settings. */
    public static void apply(SchemaProviderBase.SchemaSettings settings, RowSource source) {
        // The URL is derived from the connection itself, not from baseUrl, so it does not depend
        // on configure having run.
        settings.url = EnvironmentUrls.getBaseUrl(StringUtil.defaultIfEmpty(settings.connection.getProperty("AzureEnvironment"), "GLOBAL")) + "v1.0/$metadata";
    }
}
