package JalraNex;

/**
 * Lists only key columns, each referenced by its own name as alias.
 */
public class ItemNameLister implements ColumnLister
{
	// Returns a reference to every key column of the statement's table
	@Override
	public FilterList<QueryItem> listColumns(ExecutionContext context, SchemaInfo table, QueryStatement statement) throws Exception
	{
		FilterList columns = new FilterList();
		TableReference map = statement.getTable();
		for (ColumnInfo c : table.getColumns(map.getCatalog(), map.getSchema(), map.getName()))
		{
			String cname = c.getName();
			if(c.isKey())
			{
				columns.add(new ColumnReference(cname,cname));
			}
		}
		return columns;
	}
}
