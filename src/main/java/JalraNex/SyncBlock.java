package JalraNex;

import java.util.ArrayList;
import java.util.List;

/**
 * One sync element of a sync document: the table targets of its before/after pairs, and the
 * target being built.
 */
public class SyncBlock {
    public final List<TableTarget> targets = new ArrayList<TableTarget>();
    public TableTarget target;

    /** A new target in place of the one being built, which is dropped when there is one. */
    public TableTarget createTarget() {
        targets.remove(target);
        TableTarget created = new TableTarget();
        targets.add(created);
        return created;
    }
}
