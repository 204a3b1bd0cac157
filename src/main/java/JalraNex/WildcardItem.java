/*
 * The asterisk item of a select list, named and printed as "*".
 */
package JalraNex;

/**
 * "*" in a select list.
 */
public class WildcardItem implements QueryItem {
    @Override
    public String getName() {
        return "*";
    }

    @Override
    public String toString() {
        return "*";
    }
}
