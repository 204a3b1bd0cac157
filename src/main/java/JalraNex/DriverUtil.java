package JalraNex;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers of the driver's connect.
 */
public class DriverUtil {
    /**
     * The name allows only letters, digits and underscores, so a reference such as "%A-B%" is
     * never treated as a variable and stays as written.
     */
    private static final Pattern ENV_REFERENCE = Pattern.compile("%([A-Za-z0-9_]+)%");

    /** Replaces %NAME% by the environment variable NAME; names that are not set stay as written. */
    static String expandConnectionString(String connectionString) throws Exception {
        Matcher m = ENV_REFERENCE.matcher(connectionString);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String value = System.getenv(m.group(1));
            // quoteReplacement keeps any "$" or "\" in the value literal. An unset name puts back
            // the whole "%NAME%" match. With HOME=/u, "%HOME%/x" becomes "/u/x".
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /** The error as the JDBC caller gets it; an operation no handler serves is not supported. */
    static SQLException toSQLException(Exception e) {
        if (e instanceof SQLException) {
            return (SQLException)e;
        }
        if (e instanceof RequestException) {
            String code = ((RequestException)e).getCode();
            // Only the NOT_SUPPORTED code becomes SQLFeatureNotSupportedException. The request's
            // code is passed on as the SQLState.
            return ErrorFactory.NOT_SUPPORTED.equals(code) ? new SQLFeatureNotSupportedException(e.getMessage(), code, e) : new SQLException(e.getMessage(), code, e);
        }
        return new SQLException(StringUtil.messageOf(e), e);
    }

    static Object wrapConnection(Connection connection) {
        return new ConnectionWrapper(connection);
    }
}
