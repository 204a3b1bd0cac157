package JalraNex;

import java.util.Collections;
import java.util.List;

/**
 * Base of the SQL model: every part of a statement that may stand inside another is an
 * expression. toString() gives the part back as SQL text.
 */
public abstract class QueryExpression implements Cloneable {
    /** The expressions directly inside this one, in order. */
    public List<QueryExpression> getChildren() {
        return Collections.emptyList();
    }

    @Override
    public QueryExpression clone() {
        try {
            // Object.clone is shallow: fields are shared with the original, so a subclass holding
            // a mutable list must copy it, as QueryStatement does.
            return (QueryExpression)super.clone();
        } catch (CloneNotSupportedException e) {
            // The class is Cloneable, so this catch is not reached.
            throw new IllegalStateException(e);
        }
    }
}
