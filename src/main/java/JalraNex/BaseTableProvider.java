package JalraNex;

/**
 * Base of a handler that lists tables; loadContext takes the connection's settings from the
 * context.
 */
public abstract class BaseTableProvider {
    protected ConnectionProperties connection;

    protected void loadContext(RequestContext context) {
        // The cast fails unless the attribute is a ConnectionProperties.
        connection = (ConnectionProperties)context.getAttribute("connection");
    }
}
