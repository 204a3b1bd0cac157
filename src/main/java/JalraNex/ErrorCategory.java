package JalraNex;

/**
 * Where an error arose: the SQL given, an HTTP exchange, or the OAuth sign-in.
 */
public enum ErrorCategory {
    /**
     * ErrorFactory.codeOf turns each name into a lower-case error code, such as "oauth".
     */
    SQL, HTTP, OAUTH
}
