package JalraNex;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A GET that a handler makes (sent by WebRequest): its URL, headers and cookies, the headers and
 * cookies first taken from the handler's settings, and the connection's Timeout.
 */
public class HttpRequest {
    final HandlerSettings settings;
    final int timeout;
    String url;
    /**
     * Keeps the headers in the order their names were first set.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    private final Hashtable<String, String> cookies = new Hashtable<>();

    /** options: the connection's settings by normalised name. */
    public HttpRequest(HandlerSettings settings, Map<String, Object> options) {
        this.settings = settings;
        // A missing option reads as the text "null", which leaves the default of 60.
        timeout = StringUtil.parseInt(String.valueOf(options.get("timeout")), 60);
        // A pair missing its name or its value is skipped. A repeated name replaces the earlier
        // header.
        for (int i = 0; i < settings.count("header:name"); i++) {
            if (settings.get("header:name", i) != null && settings.get("header:value", i) != null) {
                headers.put(settings.get("header:name", i), settings.get("header:value", i));
            }
        }
        String cookie = settings.get("cookie", 0);
        // Only the first cookie entry is read. It is split at ";" plus any spaces, so "a=1; b=2"
        // gives a=1 and b=2.
        for (String pair : StringUtil.isNullOrEmpty(cookie) ? new String[0] : cookie.split(";\\s*")) {
            int eq = pair.indexOf('=');
            // A pair without "=" or with an empty name is skipped. Only the first "=" splits, so
            // "t=a=b" keeps the value "a=b".
            if (eq > 0) {
                cookies.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /** Sets the header, replacing one of that name. */
    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** The cookies to send, by name. */
    public Hashtable<String, String> getCookies() {
        return cookies;
    }
}
