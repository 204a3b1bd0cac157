package JalraNex;

import java.net.HttpURLConnection;

/**
 * Turns errors into RequestExceptions and tells which of them a retry can mend.
 */
public class ErrorFactory {
    /** The code of an error for an operation or call that nothing in the driver serves. */
    static final String NOT_SUPPORTED = "notsupported";

    /** OAUTH for an error that new credentials can mend (the service refused the access token), else null. */
    public static Object mapError(RequestException e) {
        // Both a 401 status and the service's "InvalidAuthenticationToken" code mean the token was
        // refused. Any other error gives null.
        return e.getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED || "InvalidAuthenticationToken".equals(e.getCode()) ? ErrorCategory.OAUTH : null;
    }

    /**
     * The error the info describes: its code is the category's name in lower case ("sql", "http",
     * "oauth"), its status the "http.status_code" property (0 when not given).
     */
    public static RequestException create(ErrorInfo info) {
        // A null category fails in codeOf with NullPointerException.
        return new RequestException(codeOf(info.getCategory()), info.getMessage(), StringUtil.parseInt(info.getProperty("http.status_code"), 0));
    }

    static String codeOf(ErrorCategory category) {
        return category.name().toLowerCase();
    }

    /** The error itself when it is a RequestException, else one that carries it. */
    public static RequestException wrap(Throwable t) {
        // An existing RequestException is returned unchanged, so its code and status survive.
        // Anything else gets the code "error".
        return t instanceof RequestException ? (RequestException)t : new RequestException("error", StringUtil.messageOf(t), t);
    }

    /** A builder of the RequestException for the error. */
    public static Builder from(Throwable t) {
        return new Builder(t);
    }

    /** Builds the RequestException for an error. */
    public static class Builder {
        private final Throwable error;

        Builder(Throwable error) {
            this.error = error;
        }

        /** A new RequestException carrying the error when wrapped, else as wrap gives it. */
        public RequestException build(boolean wrapped) {
            // When wrapped is true, even a RequestException is put inside a new "error" one, so
            // its own code is no longer the outer code.
            return wrapped ? new RequestException("error", StringUtil.messageOf(error), error) : wrap(error);
        }
    }
}
