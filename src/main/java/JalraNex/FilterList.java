package JalraNex;

import java.util.ArrayList;

/**
 * A list of the items a query selects or filters by.
 */
public class FilterList<T> extends ArrayList<T> {
}
