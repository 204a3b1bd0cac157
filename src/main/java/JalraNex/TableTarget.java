package JalraNex;

import java.util.ArrayList;
import java.util.List;

/**
 * The table a sync block writes to, with the columns of its before and after rows. The name is
 * empty until the first table element gives it.
 */
public class TableTarget {
    public String catalog;
    public String schema;
    public String name = "";
    /** True when catalog, schema and name were all given. */
    public boolean qualified;
    public boolean upsert;
    public List<ParsedRow> beforeColumns = new ArrayList<ParsedRow>();
    public List<ParsedRow> afterColumns = new ArrayList<ParsedRow>();
}
