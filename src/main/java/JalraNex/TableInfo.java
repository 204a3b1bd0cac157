package JalraNex;

/**
 * Minimal version: the driver helper owns this class.
 */
public class TableInfo {
}
