package JalraNex;

/**
 * The settings of a connection, as the filter builder reads them.
 */
public interface DriveConnection extends ConnectionProperties {
}
