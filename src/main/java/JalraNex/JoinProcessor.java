/*
 * Resolves join collisions by keeping, per node, the value with the lower key order.
 */
package JalraNex;

/**
 * Join processor.
 */
public class JoinProcessor
	extends
		JoinBase
{
	public JoinProcessor( DataAccessor dao, TableInfo mtable, JoinInfo joinInfo )
	{
		super( dao, mtable, joinInfo );
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// functions derived from JoinBase
	// ////////////////////////////////////////////////////////////////////////////////////

	@Override
	protected Row merge( RowNode node, Row row ) throws Exception
	{
		// Empty nodes take the row; otherwise the row wins only if the node compares greater, so
		// ties keep the node.
		Row target = node.isEmpty() ? row : (node.compare( row, getKeyColumns() ) > 0 ? row : node);
		node.setValue( target.getValue() );
		return node;
	}

	@Override
	public boolean supportsMerge()
	{
		return true;
	}
}
