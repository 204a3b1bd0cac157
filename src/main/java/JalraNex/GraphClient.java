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
    private static final HttpClient client = HttpClient.newHttpClient();
    private static final ObjectMapper mapper = new ObjectMapper();

    private GraphClient() {
    }

    /** GET with the bearer token, or, when form is given, POST of that form without one. */
    static JsonNode send(String url, String accessToken, String form, int timeoutSeconds) throws RequestException {
        java.net.http.HttpRequest.Builder request = java.net.http.HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(timeoutSeconds));
        if (form != null) {
            request.header("Content-Type", "application/x-www-form-urlencoded").POST(java.net.http.HttpRequest.BodyPublishers.ofString(form));
        } else {
            request.header("Authorization", "Bearer " + accessToken);
        }
        HttpResponse<String> response;
        try {
            response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            throw new RequestException("http", "Request to " + url + " failed: " + StringUtil.messageOf(e), e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RequestException("http", "Request to " + url + " was interrupted.", e);
        }
        JsonNode body;
        try {
            body = response.body().isEmpty() ? mapper.createObjectNode() : mapper.readTree(response.body());
        } catch (IOException e) {
            body = mapper.createObjectNode();
        }
        if (response.statusCode() >= 400) {
            // Graph answers {"error":{"code","message"}}, the token endpoint {"error","error_description"}.
            JsonNode error = body.path("error");
            String code = error.isTextual() ? error.asText() : error.path("code").asText("http");
            String message = error.isTextual() ? body.path("error_description").asText() : error.path("message").asText();
            throw new RequestException(code, "HTTP " + response.statusCode() + " from " + url + ": " + code + (message.isEmpty() ? "" : ": " + message), response.statusCode());
        }
        return body;
    }
}
