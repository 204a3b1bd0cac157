/*
 * Row source that adds nothing to AbstractDataProvider beyond passing the host to it.
 */
package JalraNex;

class OneDriveRowSource extends AbstractDataProvider<DataRow, Object, DataColumn> implements RowSource
{
	public OneDriveRowSource(ProviderHost host) {
		super(host);
	}
}
