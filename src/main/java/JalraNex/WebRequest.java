package JalraNex;

import java.net.URI;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Sends an HttpRequest and keeps the answer's headers and cookies. Unless the settings take answers
 * raw, an error status is the service's error.
 */
public class WebRequest {
    private final HttpRequest request;
    private final Hashtable<String, Object> responseHeaders = new Hashtable<>();
    private final Hashtable<String, Object> responseCookies = new Hashtable<>();

    public WebRequest(HttpRequest request) {
        this.request = request;
    }

    public void send() {
        // request.timeout counts seconds; an answer slower than that fails the send.
        java.net.http.HttpRequest.Builder builder = java.net.http.HttpRequest.newBuilder(URI.create(request.url)).timeout(Duration.ofSeconds(request.timeout));
        request.headers.forEach(builder::header);
        StringBuilder cookie = new StringBuilder();
        // All cookies go out in one header, for example "a=1; b=2".
        request.getCookies().forEach((name, value) -> cookie.append(cookie.length() == 0 ? "" : "; ").append(name).append('=').append(value));
        // With no cookies, no Cookie header is sent at all.
        if (cookie.length() > 0) {
            builder.header("Cookie", cookie.toString());
        }
        HttpResponse<String> response = GraphClient.exchange(builder.build(), HttpResponse.BodyHandlers.ofString());
        // In rawMode a 4xx or 5xx answer is kept, and its headers and cookies are read like any
        // other.
        if (response.statusCode() >= 400 && !request.settings.rawMode) {
            throw GraphClient.failure(request.url, response.statusCode(), response.body());
        }
        // The maps are never cleared, so a second send adds to and overwrites what the first kept.
        // Header names are keyed exactly as HttpClient gives them.
        for (Map.Entry<String, List<String>> header : response.headers().map().entrySet()) {
            if (!header.getKey().equalsIgnoreCase("Set-Cookie")) {
                // A repeated header becomes one value, for example two Vary lines "a" and "b"
                // become "a, b".
                responseHeaders.put(header.getKey(), String.join(", ", header.getValue()));
                continue;
            }
            for (String c : header.getValue()) {
                // name=value, then its attributes after ';'
                int eq = c.indexOf('=');
                // A cookie with no '=' or an empty name (eq 0) is dropped. A later cookie of the
                // same name replaces an earlier one.
                if (eq > 0) {
                    responseCookies.put(c.substring(0, eq).trim(), c.substring(eq + 1));
                }
            }
        }
    }

    /** The answer's headers by name, the values of a repeated one joined with ", ". */
    public Hashtable<String, Object> getResponseHeaders() {
        return responseHeaders;
    }

    /** The cookies the answer sets, by name; each value keeps its attributes ("; Path=/", ...). */
    public Hashtable<String, Object> getResponseCookies() {
        return responseCookies;
    }
}
