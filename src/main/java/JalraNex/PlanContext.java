package JalraNex;

import java.util.HashMap;
import java.util.Map;

/**
 * What rewriters record for the plan: the ordering each source is to be read in.
 */
public class PlanContext {
    private final Map<QuerySource, QueryExpression> orderings = new HashMap<>();

    public void register(QuerySource source, QueryExpression orderBy) {
        // One ordering per source; registering the source again replaces it.
        orderings.put(source, orderBy);
    }

    public QueryExpression getOrdering(QuerySource source) {
        return orderings.get(source);
    }
}
