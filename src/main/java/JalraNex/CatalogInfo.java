package JalraNex;

/**
 * A catalog. The drive service reports none, so the chain only passes these along.
 */
public class CatalogInfo {
}
