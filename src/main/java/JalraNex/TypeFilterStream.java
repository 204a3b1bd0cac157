/*
 * Row stream that keeps or drops every row depending on the type of the first non-null row it
 * sees.
 */
package JalraNex;

/**
 * 数据行类型过滤流
 * 按首个非空数据行的类型决定是否保留数据行
 */
public class TypeFilterStream extends RowStreamBase 
	{
	
	/** 是否接受数据行 */
	private boolean accepting = false;
	
	/** 是否为第一行 */
	private boolean firstRow = true;

	/**
	 * 构造方法
	 */
	public TypeFilterStream(GridSource sourceGrid, ProviderSettings connectionProps, RowContext props)
		{
		super(sourceGrid, connectionProps, props);
		}

	/**
	 * 返回指定位置的行，越界时返回新的空行集合
	 */
	@Override
	protected RowNode selectRow(RowList currentrows, int index, boolean useCaching)
		{
		// An index at or past the end yields a new empty RowCollection instead of throwing.
		if (currentrows.size() <= index) 
			{
			return new RowCollection();
			}
		else
			{
			return (RowNode) currentrows.getRow(index);
			}
		}

	/**
	 * 按类型追加数据行
	 */
	@Override
	protected Row appendRow(RowNode rows, Row srcRow) throws Exception
		{
		// The choice is made once: the first non-null row sets accepting, and all later rows
		// follow it whatever their type; null rows before it are dropped, since accepting starts
		// false.
		if (firstRow && !srcRow.isNullRow()) 
			{
			int rowtype = srcRow.getRowType();
			accepting = rowtype == RowTypes.Kinds.RECORD.getCode() || rowtype == RowTypes.Kinds.ITEM.getCode() || rowtype == RowTypes.Kinds.ENTRY.getCode() || RowTypes.Kinds.isDataKind(rowtype);
			firstRow = false;
			}
		
		if (accepting)
			{
			rows.addRow(srcRow);
			}

		return rows;
		}

	/**
	 * 完成行集合的处理
	 */
	@Override
	protected Row completeRow(RowNode rows) throws Exception
		{
		// Null or null-row collections are returned unbound; any other is cast to RowCollection
		// and bound to the source grid and settings.
		if (rows == null || rows.isNullRow())
			{
			return rows;
			}
		else
			{
			((RowCollection)rows).bind(getSourceGrid(), getProviderSettings());
			return rows;
			}
		}
	}
