package JalraNex;

import com.fasterxml.jackson.databind.JsonNode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Keeps a connection's OAuth access token usable. With InitiateOAuth REFRESH or GETANDREFRESH and
 * an OAuthRefreshToken, the access token is renewed at the token endpoint of the sign-in
 * (AzureTenant, "common" when not set); the new token, its lifetime (OAuthExpiresIn) and the time
 * it was issued (OAuthTokenTimestamp, epoch milliseconds) are written back into the settings.
 */
public abstract class AuthHandlerBase {
    protected final HandlerConfig config;
    /**
     * Set only by a successful renewal and never cleared; getRetryCount reads it.
     */
    private boolean refreshed;

    protected AuthHandlerBase(HandlerConfig config) {
        this.config = config;
    }

    protected String getProperty(String name) {
        return config.getProperty(name);
    }

    /** Fails when there is neither an access token nor a way to get one. */
    protected void checkState() throws Exception {
        if (StringUtil.isNullOrEmpty(getProperty("OAuthAccessToken")) && !canRefresh()) {
            throw new RequestException("oauth", "No OAuthAccessToken is set, and none can be got: set OAuthAccessToken, or OAuthRefreshToken with InitiateOAuth=REFRESH.");
        }
    }

    /** checkState; a call that reads data first gets a token that has not expired. */
    protected void checkCall(CallType type) throws Exception {
        checkState();
        if (type == CallType.CALL_TABLE_DATA) {
            ensureOAuth();
        }
    }

    /** Renews the access token when there is none or it has expired, if it can be renewed. */
    protected void ensureOAuth() throws Exception {
        // When the lifetime is unknown, an access token that is present is kept as it is.
        if (canRefresh() && (StringUtil.isNullOrEmpty(getProperty("OAuthAccessToken")) || isExpired())) {
            refreshCredentials();
        }
    }

    /**
     * How many times a call the service refused may be repeated with new credentials: none when
     * the token cannot be renewed, or when it was renewed here and has not expired yet (the
     * service then refuses a fresh token, which a further renewal would not mend).
     */
    protected int getRetryCount() {
        // Example: after a renewal here, and while that token has not expired, this gives 0, so a
        // refused call is not repeated.
        return canRefresh() && !(refreshed && !isExpired()) ? 1 : 0;
    }

    /** Gets a new access token with the refresh token. */
    protected void refreshCredentials() throws Exception {
        if (!canRefresh()) {
            throw new RequestException("oauth", "The access token cannot be renewed: set OAuthRefreshToken and InitiateOAuth=REFRESH.");
        }
        String url = EnvironmentUrls.getLoginUrl(StringUtil.defaultIfEmpty(getProperty("AzureEnvironment"), "GLOBAL")) + StringUtil.defaultIfEmpty(getProperty("AzureTenant"), "common") + "/oauth2/v2.0/token";
        StringBuilder form = new StringBuilder("grant_type=refresh_token");
        addField(form, "refresh_token", getProperty("OAuthRefreshToken"));
        addField(form, "client_id", getProperty("OAuthClientId"));
        addField(form, "client_secret", getProperty("OAuthClientSecret"));
        addField(form, "scope", getProperty("Scope"));
        JsonNode answer = GraphClient.send(url, null, form.toString(), StringUtil.parseInt(getProperty("Timeout"), 60));
        String token = answer.path("access_token").asText("");
        if (token.isEmpty()) {
            throw new RequestException("oauth", "The token endpoint returned no access token.");
        }
        config.set("OAuthAccessToken", token);
        // The old refresh token stays when the answer brings no new one.
        if (answer.hasNonNull("refresh_token")) {
            config.set("OAuthRefreshToken", answer.get("refresh_token").asText());
        }
        // A missing expires_in stores null; isExpired then treats the lifetime as unknown and
        // never reports the token expired.
        config.set("OAuthExpiresIn", answer.hasNonNull("expires_in") ? answer.get("expires_in").asText() : null);
        // The time is taken after the answer arrives, so the lifetime counts from then.
        config.set("OAuthTokenTimestamp", String.valueOf(System.currentTimeMillis()));
        refreshed = true;
    }

    private boolean canRefresh() {
        String initiate = getProperty("InitiateOAuth");
        // Both modes are matched in any case, and a refresh token must also be set.
        return !StringUtil.isNullOrEmpty(getProperty("OAuthRefreshToken")) && (StringUtil.equalsIgnoreCase(initiate, "REFRESH") || StringUtil.equalsIgnoreCase(initiate, "GETANDREFRESH"));
    }

    /** Whether the token's lifetime is known and over; an unknown lifetime counts as not over. */
    private boolean isExpired() {
        long issued = parseLong(getProperty("OAuthTokenTimestamp"));
        long seconds = parseLong(getProperty("OAuthExpiresIn"));
        // Example: issued at 1,000,000 ms with expires_in 3600, the token counts as expired from
        // 4,600,000 ms.
        return issued > 0 && seconds > 0 && System.currentTimeMillis() >= issued + seconds * 1000;
    }

    /**
     * Empty or unparseable text gives 0, which isExpired reads as unknown.
     */
    private static long parseLong(String s) {
        try {
            return StringUtil.isNullOrEmpty(s) ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Empty settings are left out of the form; values are URL-encoded as UTF-8, with a space as
     * '+'.
     */
    private static void addField(StringBuilder form, String name, String value) {
        if (!StringUtil.isNullOrEmpty(value)) {
            form.append('&').append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
    }
}
