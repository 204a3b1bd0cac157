package JalraNex;

/**
 * The settings of a connection, as the query executor reads them.
 */
public interface ConnectionConfig extends ConnectionProperties {
}
