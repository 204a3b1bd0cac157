package JalraNex;

/**
 * The service addresses of each Azure environment. The system property jalranex.baseurl, when
 * set, names one base URL that serves both the Graph API (under "v1.0/") and the sign-in.
 */
public class EnvironmentUrls {
    static final String BASE_URL_PROPERTY = "jalranex.baseurl";

    /** The Graph base URL, ending in "/". */
    public static String getBaseUrl(String environment) {
        // When the property is set, it replaces every environment's Graph host, so Graph and
        // sign-in share one base URL.
        String base = override();
        if (base != null) {
            return base;
        }
        // The match ignores case, so "china" matches. A null environment throws
        // NullPointerException. Any unknown name falls to the global cloud.
        switch (environment.toUpperCase()) {
            case "CHINA":
                return "https://microsoftgraph.chinacloudapi.cn/";
            case "USGOVT":
                return "https://graph.microsoft.us/";
            case "USGOVTDOD":
                return "https://dod-graph.microsoft.us/";
            default:
                return "https://graph.microsoft.com/";
        }
    }

    /** The Graph API endpoint: the base URL and "v1.0/". */
    public static String getEndpoint(String environment) {
        return getBaseUrl(environment) + "v1.0/";
    }

    /** The sign-in base URL, ending in "/"; the token endpoint is under "{tenant}/oauth2/v2.0/token". */
    public static String getLoginUrl(String environment) {
        String base = override();
        if (base != null) {
            return base;
        }
        switch (environment.toUpperCase()) {
            case "CHINA":
                return "https://login.chinacloudapi.cn/";
            case "USGOVT":
            // Both US government clouds share one sign-in host, while their Graph hosts differ.
            case "USGOVTDOD":
                return "https://login.microsoftonline.us/";
            default:
                return "https://login.microsoftonline.com/";
        }
    }

    private static String override() {
        String base = StringUtil.getSystemProperty(BASE_URL_PROPERTY, null);
        return StringUtil.isNullOrEmpty(base) ? null : base.endsWith("/") ? base : base + "/";
    }
}
