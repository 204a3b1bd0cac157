package JalraNex;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.time.Duration;

/**
 * Sends one request to the service and reads its JSON answer. An error answer becomes a
 * RequestException with the service's error code and the HTTP status.
 */
final class GraphClient {
    /**
     * One client and one mapper serve every request. Both may be used from several threads, and
     * the client reuses its connections.
     */
    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();

    private GraphClient() {
    }

    /** GET with the bearer token, or, when form is given, POST of that form without one. */
    static JsonNode send(String url, String accessToken, String form, int timeoutSeconds) throws RequestException {
        // A response slower than the timeout raises HttpTimeoutException, an IOException, which
        // becomes an "http" RequestException.
        java.net.http.HttpRequest.Builder request = java.net.http.HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(timeoutSeconds));
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(java.net.http.HttpRequest.BodyPublishers.ofString(form));
        } else {
            request.header("Authorization", "Bearer " + accessToken);
        }
        HttpResponse<String> response = exchange(request.build(), HttpResponse.BodyHandlers.ofString());
        // Every status from 400 up is an error. Lower statuses, redirects included, are read as
        // answers.
        if (response.statusCode() >= 400) {
            throw failure(url, response.statusCode(), response.body());
        }
        try {
            // An empty or non-JSON body reads as an empty object, so callers find missing fields
            // rather than an exception.
            return response.body().isEmpty() ? mapper.createObjectNode() : mapper.readTree(response.body());
        } catch (IOException e) {
            return mapper.createObjectNode();
        }
    }

    /** Sends the request and gives the answer whatever its status; only a failed exchange is an error. */
    static <T> HttpResponse<T> exchange(java.net.http.HttpRequest request, HttpResponse.BodyHandler<T> handler) throws RequestException {
        try {
            return client.send(request, handler);
        } catch (IOException e) {
            throw new RequestException("http", "Request to " + request.uri() + " failed: " + StringUtil.messageOf(e), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching cleared, so callers further up still see
            // the interrupt.
            Thread.currentThread().interrupt();
            throw new RequestException("http", "Request to " + request.uri() + " was interrupted.", e);
        }
    }

    /** The error of an answer with an error status, with the service's error code; its text names it as "[code] message". */
    static RequestException failure(String url, int status, String text) {
        JsonNode body;
        try {
            body = mapper.readTree(text);
        } catch (IOException e) {
            body = mapper.createObjectNode();
        }
        // Graph answers {"error":{"code","message"}}, the token endpoint {"error","error_description"}.
        JsonNode error = body.path("error");
        // A text "error" is the token endpoint's form: {"error":"invalid_grant"} gives the code
        // "invalid_grant". A Graph error object without "code", or no error at all, gives "http".
        String code = error.isTextual() ? error.asText() : error.path("code").asText("http");
        String message = error.isTextual() ? body.path("error_description").asText() : error.path("message").asText();
        // The status is kept, so ErrorFactory.mapError can spot a 401. The message reads "HTTP 404
        // from <url>: [code] text", and " text" is dropped when empty.
        return new RequestException(code, "HTTP " + status + " from " + url + ": [" + code + "]" + (message.isEmpty() ? "" : " " + message), status);
    }
}
