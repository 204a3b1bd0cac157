package JalraNex;

/**
 * Lists only key columns, each referenced by its own name as alias.
 */
public class ItemNameLister implements ColumnLister
{
	// Returns a reference to every key column of the statement's table
	@Override
	public FilterList<QueryItem> listColumns(ExecutionContext context, SchemaInfo schema, QueryStatement statement) throws Exception
	{
		FilterList columns = new FilterList();
		TableReference table = statement.getTable();
		for (ColumnInfo c : schema.getColumns(table.getCatalog(), table.getSchema(), table.getName()))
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
