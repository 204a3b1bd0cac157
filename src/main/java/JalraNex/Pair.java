/*
 * Immutable holder that ties one QuerySource to one QueryClause, both fixed by the constructor.
 */
package JalraNex;

class Pair {
    private final QuerySource first;

    private final QueryClause second;

    public Pair(final QuerySource first, final QueryClause second) {
        this.first = first;
        this.second = second;
    }

    public QuerySource getFirst() {
        return this.first;
    }

    public QueryClause getSecond() {
        return this.second;
    }
}
