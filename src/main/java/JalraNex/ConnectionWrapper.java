package JalraNex;

import java.sql.Connection;
import java.sql.Driver;
import java.util.Properties;

/**
 * Keeps what a connection was opened with: the driver, the caller's properties and the URL.
 */
public class ConnectionWrapper {
    private final Connection connection;
    private Driver driver;
    private Properties info;
    private String url;

    /**
     * The driver, properties and URL are added later through attach and setUrl.
     */
    ConnectionWrapper(Connection connection) {
        this.connection = connection;
    }

    /**
     * Both values are kept as given, without copies.
     */
    public void attach(Driver driver, Properties info) {
        this.driver = driver;
        this.info = info;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
