package JalraNex;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A URL made of a base and query parameters, merged by name: a later value of a name replaces the
 * earlier one.
 */
public class UrlBuilder {
    private final String base;
    private final Map<String, String> query = new LinkedHashMap<>();

    public UrlBuilder(String base) {
        this.base = base;
    }

    /** Adds the pairs of a query string such as "a=1&b=2"; a name without '=' has no value. */
    public void addQueryString(String queryString) {
        for (String pair : queryString.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? null : pair.substring(eq + 1));
            }
        }
    }

    /** The URL; with encode the names and values are percent-encoded, else they stay as given. */
    public String toUrl(boolean encode) {
        StringBuilder url = new StringBuilder(base);
        for (Map.Entry<String, String> e : query.entrySet()) {
            url.append(url.length() == base.length() ? '?' : '&').append(encode ? URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) : e.getKey());
            if (e.getValue() != null) {
                url.append('=').append(encode ? URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8) : e.getValue());
            }
        }
        return url.toString();
    }
}
