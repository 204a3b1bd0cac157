/*
 * Checks that ItemNameLister, given a schema whose files table has the key column Id and the plain
 * column Name, lists only Id, as a column reference aliased by its own name.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class ItemNameListerTest {
    @Test
    void listsKeyColumnsAliasedByTheirNames() throws Exception {
        ColumnInfo id = new ColumnInfo();
        id.name = "Id";
        id.key = true;
        ColumnInfo name = new ColumnInfo();
        name.name = "Name";
        SchemaInfo schema = new SchemaInfo();
        schema.tables.put("files", new ColumnInfo[] {id, name});
        SelectStatement s = new SelectStatement();
        // The source names the table Files while the schema stores it as "files", and the lookup
        // still finds its columns.
        s.setSource(new TableReference("OneDrive", "Drive", "Files", null));

        FilterList<QueryItem> columns = new ItemNameLister().listColumns(new ExecutionContext(s), schema, s);
        assertEquals(1, columns.size());
        ColumnReference ref = (ColumnReference)columns.get(0);
        assertEquals("Id", ref.getName());
        assertEquals("Id", ref.getAlias());
    }
}
