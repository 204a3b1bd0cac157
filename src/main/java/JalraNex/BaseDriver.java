package JalraNex;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashSet;

/**
 * Base of the driver: the first instance registers itself with DriverManager, so loading the
 * driver through META-INF/services makes it available.
 */
public class BaseDriver {
    private static boolean registered;

    public BaseDriver() throws SQLException {
        // The class lock stops two instances built at the same moment from both registering; later
        // instances are not registered.
        synchronized (BaseDriver.class) {
            if (!registered) {
                registered = true;
                // The cast requires the subclass to implement java.sql.Driver.
                DriverManager.registerDriver((java.sql.Driver)this);
            }
        }
    }

    /** Refuses a connection property key that is not among the valid ones. */
    protected void validateProperty(HashSet<String> validKeys, String key) throws SQLException {
        if (!validKeys.contains(key)) {
            // 08001 is the standard SQL state for a connection that could not be made.
            throw new SQLException("Unknown connection property: " + key, "08001");
        }
    }
}
