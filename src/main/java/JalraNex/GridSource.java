package JalraNex;

/**
 * The grid that source rows are read from; completed row collections are bound to it.
 */
public class GridSource {
}
