/*
 * Combines Row and List for a row made of rows; get(index) is routed to getRow.
 */
package JalraNex;

import java.util.List;

interface ListRow extends Row, List
	{
	int count();
	Row getRow(int index);
	void addRow(Row item);

	int mergeInto(ListRow target, RowContext context);
	void setSorted(boolean value);

	@Override
	default Object get(int index)
		{
		return getRow(index);
		}
	}
