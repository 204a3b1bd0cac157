/*
 * Turns a parsed SQL query into the select list and filter text of a service request. It also
 * keeps the '=' values from the WHERE clause for callers that need a key, user or group id. The
 * context constructor reads the connection, table parameters and table info and collects those
 * values. It rejects a query with more than one key '=' under OR-type conditions. EXISTS
 * conditions go into the Where clause instead of the filter. The no-argument constructor leaves
 * table and connection null until setTable and setConnection are called.
 */
package JalraNex;

import java.util.Arrays;
import java.util.Hashtable;

public class OneDriveFilterBuilder extends QueryBuilder
{
	private ParamMap table;
	private ConnectionProperties connection;
	/**
	 * Maps lower-cased column names to the string value of their last '=' comparison. getKeyValue,
	 * getUserIdFilter and getGroupIdFilter read it.
	 */
	Hashtable filterValues = new Hashtable();
	private int keyFilterCount = 0;
	private double apiVersion = 3.0;
	private ColumnFilter columnMapping = new ColumnFilter();

	OneDriveFilterBuilder()
	{
		setFormatDates(true);
		setDateFormat("yyyy-MM-dd'T'HH:mm:ss.fffZ");
	}

	OneDriveFilterBuilder(RequestContext context, QueryExpression q) throws RequestException
	{
		connection = (ConnectionProperties)context.getAttribute("connection");
		QueryDefinition query = (QueryDefinition)context.getAttribute("query");
		TableReference s = query.getStatement().getTable();
		table = ContextStore.getTableParams(context, s.getName(), true);
		setTableInfo(ContextStore.findTableInfo(context, s.getCatalog(), s.getSchema(), s.getName()));
		setFormatDates(true);
		setDateFormat("yyyy-MM-dd'T'HH:mm:ss.fffZ");
		// Example: WHERE Id = 'a' OR Id = 'b' on a key Id counts 2 and throws below, while WHERE
		// Id = 'a' OR Name = 'x' counts 1 and passes.
		collectFilterValues(q);
		// keyFilterCount counts the '=' comparisons on key columns under an OR (collectFilterValues).
		if(keyFilterCount > 1)
		{
			throw SqlErrors.create(393220, ErrorCategory.SQL, "OneDrive's tables do not support filtering by ORs and primary keys simultaneously. Use the 'IN' filter instead (increased performance).");
		}
	}

	public String getKeyValue()
	{
		// Returns the value of the first key column, in table-info order, that has a collected
		// value. Returns null if none does.
		for (ColumnInfo c : tableInfo.getColumns())
		{
			if(c.isKey())
			{
				if(filterValues.containsKey(c.getName().toLowerCase()))
				{
					return (String)filterValues.get(c.getName().toLowerCase());
				}
			}
		}
		return null;
	}

	@Override
	protected boolean canFilter(String paramName, ComparisonExpression op)
	{
		if (op.getOperator() != ComparisonOperator.EQUAL)
		{
			// Any operator other than '=' stays out of the service filter.
			return false;
		}
		// Comparisons on columns without the isfilterableColumn property stay out of the filter
		if (op.getLeft() instanceof ColumnReference && op.getRight() instanceof ValueExpression)
		{
			ColumnReference s = (ColumnReference)op.getLeft();
			String f = s.getName().toLowerCase();
			try
			{
				if(StringUtil.isNullOrEmpty(tableInfo.getColumn(f).getProperty("isfilterableColumn")))
				{
					return false;
				}
			}
			catch(Exception e)
			{
				// Any exception from the column lookup or property read also counts as not
				// filterable.
				return false;
			}
		}
		return super.canFilter(paramName,op);
	}

	@Override
	protected FilterResult appendFilter(StringBuilder w, StringBuilder p, QueryExpression q, boolean column, Hashtable<String, String> addedColumns) throws RequestException
	{
		if(q instanceof ExistsExpression)
		{

			ExistsExpression exists = (ExistsExpression)q;
			if(exists.getSource() instanceof FunctionSource)
			{
				// For a function source only its inner expression is added. NONE leaves w and p
				// unchanged.
				addClause(QueryPart.Where,((FunctionSource)exists.getSource()).getExpression());
			}
			else
			{
				addClause(QueryPart.Where,q);
			}
			return FilterResult.NONE;
		}
		return super.appendFilter(w, p, q, column, addedColumns);
	}

	/**
	 * Walks only AND trees, so a comparison under OR or NOT is never collected (an OR only counts its
	 * '=' on key columns). A later '=' on the same column overwrites the earlier value.
	 */
	protected void collectFilterValues(QueryExpression q) throws RequestException
	{
		if(q instanceof AndExpression)
		{
			AndExpression and = (AndExpression)q;
			collectFilterValues(and.getLeft());
			collectFilterValues(and.getRight());
		}
		else if(q instanceof ComparisonExpression)
		{
			ComparisonExpression op = (ComparisonExpression)q;
			if(op.getLeft() instanceof ColumnReference && op.getRight() instanceof ValueExpression)
			{
				String value = ((ValueExpression)op.getRight()).getValue().asString(null);
				if(value != null)
				{
					ColumnReference field = (ColumnReference)op.getLeft();
					String fname = field.getName().toLowerCase();
					if(op.getOperator() == ComparisonOperator.EQUAL)
					{
						// fname is already lower case, which matches the lookups in getKeyValue
						// and the id getters.
						filterValues.put(fname.toLowerCase(), value);
					}
				}
			}
		}
		else if(q instanceof LogicalCondition)
		{
			// Non-AND conditions only add to the key count; their values are never stored.
			keyFilterCount += countKeyFilters(q);
		}
	}

	private int countKeyFilters(QueryExpression q)
	{
		if(q instanceof LogicalCondition)
		{
			return countKeyFilters(((LogicalCondition)q).getLeft()) + countKeyFilters(((LogicalCondition)q).getRight());
		}
		// A comparison counts 1 only when it is '=', its left side is a column, and that column
		// exists and is a key.
		if(q instanceof ComparisonExpression && ((ComparisonExpression)q).getOperator() == ComparisonOperator.EQUAL && ((ComparisonExpression)q).getLeft() instanceof ColumnReference)
		{
			ColumnInfo c = tableInfo.getColumn(((ColumnReference)((ComparisonExpression)q).getLeft()).getName());
			return c != null && c.isKey() ? 1 : 0;
		}
		return 0;
	}

	@Override
	protected String buildSelect(RewriteResult statement) throws RequestException
	{
		String s = super.buildSelect(statement);
		for (QueryItem qi : statement.getItems())
		{
			// The loop stops at the first wildcard item, so items after it add nothing.
			if (qi instanceof WildcardItem) { break; }
			String f = qi.getName();
			if (requiresSelect(f))
			{
				// Example: "owner_user_id" becomes "owner". A name starting with an underscore
				// keeps its full text, because indexOf returns 0.
				String fieldName = f.indexOf("_") > 0 ? f.substring(0, f.indexOf("_")) : f;
				// The field is added unless it is one of the selected names, ignoring case; being a
				// part of another name does not count.
				if (!StringUtil.isNullOrEmpty(s) && !StringUtil.containsIgnoreCase(Arrays.asList(s.split(",")), fieldName))
				{
					s += "," + fieldName;
					continue;
				}
			}
		}

		// Unless other:supportsSelect is true, the select list is always empty.
		if(StringUtil.toBoolean(table.get("other:supportsSelect"),false))
		{
			// Add the id, folder and sharing fields when only some fields are selected
			if(!StringUtil.isNullOrEmpty(s) && !StringUtil.contains(statement.toString(),"image",true) && !DriveOptions.isRestricted((DriveConnection)connection))
			{
				if(StringUtil.equalsIgnoreCase(table.getName(),"SharedWithMeResources"))
				{
					s += ",id,folder,shared,parentReference,remoteItem" ;
				}
				else if (!StringUtil.equalsIgnoreCase(table.getName(), "Users"))
				{
					s += ",id,folder,shared,parentReference";
				}
			}
			else if (!StringUtil.equalsIgnoreCase(table.getName(), "Users"))
			{
				// When the extra fields are not added, every table but Users gets an empty select
				// list; Users keeps its list.
				s = "";
			}
		}
		else
		{
			s="";
		}
		return s;
	}

	protected boolean isSelectableColumn(String columnname)
	{
		// Columns named image, in any letter case, are never selectable.
		return !StringUtil.equalsIgnoreCase(columnname,"image");
	}

	public String getUserIdFilter(String tablename)
	{
		if(StringUtil.equalsIgnoreCase("drives",tablename) || StringUtil.equalsIgnoreCase("Permissions",tablename) )
		{
			// Drives and Permissions read the owner_user_id value, and every other table reads
			// createdby_user_id.
			return (String)filterValues.get("owner_user_id");
		}
		else
		{
			return (String)filterValues.get("createdby_user_id");
		}
	}

	public String getGroupIdFilter(String tablename)
	{
		if(StringUtil.equalsIgnoreCase("groups",tablename) || StringUtil.equalsIgnoreCase("groupmembers",tablename) || StringUtil.equalsIgnoreCase("users",tablename) || StringUtil.equalsIgnoreCase("sharedwithmeresources",tablename))
		{
			// These four tables never get a group id filter.
			return null;
		}
		else
		{
			return (String)filterValues.get("groupid");
		}
	}

	@Override
	public String buildFilter(RewriteResult statement) throws RequestException
	{
		if(table != null && StringUtil.equalsIgnoreCase(table.getName(),"Folders"))
		{
			// Folders are selected by the folder facet alone
			return "folder ne null";
		}
		else
		{
			StringBuilder f = new StringBuilder();
			StringBuilder p = new StringBuilder();
			if(allColumns)
			{
				// With all columns selected the mapping gets no column list; otherwise it gets the
				// table's columns.
				columnMapping.columns=null;
			}
			else
			{
				columnMapping.setColumns(tableInfo.getColumns());
			}
			if(statement.getWhereClause() != null)
			{
			
				if(apiVersion >= 4.0)
				{
					for (int i=0;i<columnFilters.names.size();i++)
					{
						appendColumnFilter(columnFilters.targets.get(i),null,statement.getWhereClause(),true,null,columnFilters.names.get(i));
					}
				}
				appendFilter(f,p,statement.getWhereClause(),false,null);
			}
			// Text built in p takes precedence; f is returned only when p is empty.
			return p.length() > 0 ? p.toString() : f.toString();
		}
	}

	public void setTable(ParamMap paramMap)
	{
		table = paramMap;
	}
	public void setConnection(ConnectionProperties props)
	{
		connection = props;
	}
}
