package JalraNex;

/**
 * Rewrites an expression tree: search conditions go to rewriteSearch, items to rewriteItem, and
 * a null result drops the part. Unchanged parts are returned as the same objects.
 */
public class QueryRewriter {
    protected ClauseKind clauseKind;

    public QueryExpression rewrite(QueryExpression e, ClauseKind kind) throws Exception {
        // Set before the walk so that rewriteSearch and rewriteItem overrides can tell which
        // clause they are in; it stays set after the walk.
        clauseKind = kind;
        return rewriteExpression(e);
    }

    protected QueryExpression rewriteExpression(QueryExpression e) throws Exception {
        if (e instanceof SearchCondition) {
            return rewriteSearch((SearchCondition)e);
        }
        if (e instanceof QueryItem) {
            // An item that is returned must also be an expression for this cast; a null result
            // passes through and drops the part.
            return (QueryExpression)rewriteItem((QueryItem)e);
        }
        // Other expressions come back unchanged, and their children are not visited.
        return e;
    }

    protected QueryItem rewriteItem(QueryItem item) throws Exception {
        return item;
    }

    protected SearchCondition rewriteSearch(SearchCondition search) throws Exception {
        return search;
    }
}
