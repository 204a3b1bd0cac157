/*
 * Forwards each call to the next handler in a chain, first running the inherited checkCall or
 * checkState gate. Most forwarded calls catch a RequestException. When ErrorFactory maps it and
 * the retry count is non-zero, credentials are refreshed and the whole method runs again. Other
 * exceptions and unmapped errors propagate unchanged. Calls such as prepare, describe, getColumns,
 * getFunctions and disconnect are forwarded with no gate or retry. With no next handler, retried
 * metadata calls return empty arrays while the plain forwards return null.
 */
package JalraNex;

/**
 * Handler that retries requests after refreshing credentials on failure.
 */
public final class RetryingHandler
	extends
		AuthHandlerBase
	implements
		Resettable,
		PageListener,
		ResultSetCloser,
		DataHandler
{
	/**
	 * The delegate; it may be null, in which case calls return a default instead of forwarding.
	 */
	private DataHandler next;

	/**
	 * Creates a new retrying handler.
	 *
	 * @param next
	 *            is the handler to delegate requests to.
	 */
	public RetryingHandler( HandlerConfig config, DataHandler next ) {
		super( config );
		this.next = next;
	}

	/**
	 * Attempt to find a RetryingHandler in the handler chain.
	 *
	 * @return the found handler, or <b>null</b> if none is found.
	 */
	public static RetryingHandler find( ConnectionProps props )
		throws Exception
	{
		// Walks the chain through getNext from its head and returns the first RetryingHandler, or
		// null after the last link.
		DataHandler handler = props.getHandlerChain();
		for( ; handler != null; handler = handler.getNext() ) {
			if( handler instanceof RetryingHandler )
				return (RetryingHandler)handler;
		}
		// not found
		return null;
	}

	// //////////////////////////////////////////////////////////
	// private interface
	// //////////////////////////////////////////////////////////
	private boolean tryRecover( final RequestException re ) throws Exception
	{
		// Recovery needs both a mapped error and a non-zero getRetryCount; if either fails, the
		// caller rethrows the original exception.
		if( ErrorFactory.mapError( re ) != null && getRetryCount() != 0 ) {
			// Credentials are refreshed before returning true, so the caller's repeated call runs
			// after the refresh.
			refreshCredentials();
			return true;
		}
		return false;
	}

	// //////////////////////////////////////////////////////////
	// implement Resettable
	// //////////////////////////////////////////////////////////
	@Override
	public void reset() throws Exception
	{
		// reset does no forwarding: it only refreshes credentials and runs the table data check.
		refreshCredentials();
		checkCall( CallType.CALL_TABLE_DATA );
	}

	// //////////////////////////////////////////////////////////
	// forward all functions to delegate handler with retrying.
	// //////////////////////////////////////////////////////////
	@Override
	public boolean isReady() throws Exception
	{
		// Metadata calls are gated as CALL_TABLE_META; query, flush, reset and closeResultSet use
		// CALL_TABLE_DATA, and cancel uses checkState.
		checkCall( CallType.CALL_TABLE_META );

		try {
			// With no delegate the handler reports itself ready.
			return next == null ? true : next.isReady();
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			// The retry re-enters the method, so checkCall runs again and a repeated failure goes
			// back through tryRecover.
			return isReady();
		}
	}

	@Override
	public void open( boolean alwaysLock ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			if( next != null ) next.open( alwaysLock );
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			open( alwaysLock );
		}
	}

	@Override
	public void beginTransaction() throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			if( next != null ) next.beginTransaction();
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			beginTransaction();
		}
	}

	@Override
	public void commit() throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			if( next != null ) next.commit();
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			commit();
		}
	}

	@Override
	public void rollback() throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			if( next != null ) next.rollback();
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			rollback();
		}
	}

	@Override
	public DataHandler getNext() throws Exception
	{
		return next;
	}

	@Override
	public void setConnectionSize( int connsize ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			if( next != null ) next.setConnectionSize( connsize );
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			setConnectionSize( connsize );
		}
	}

	/**
	 * closeDataSet, like disconnect, bypasses checkCall and the retry path.
	 */
	@Override
	public void closeDataSet( DataSet dataSet ) throws Exception
	{
		// not retried
		if( next != null ) next.closeDataSet( dataSet );
	}

	@Override
	public void shutdown() throws Exception
	{
	}

	@Override
	public CatalogInfo[] getCatalogs() throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			// Without a delegate an empty array is returned, not null; the other retried metadata
			// getters follow the same rule.
			return next != null ? next.getCatalogs() : new CatalogInfo[0];
		}
		catch( RequestException re ) {
			// Here and in several getters below, the test is written the other way round, retrying
			// inside the if and rethrowing after it, with the same effect.
			if( tryRecover( re ) )
				return getCatalogs();
			throw re;
		}
	}

	@Override
	public SchemaInfo[] getSchemas( final String catalogName ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getSchemas( catalogName ) : new SchemaInfo[0];
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			return getSchemas( catalogName );
		}
	}

	@Override
	public FunctionColumnInfo[] getFunctionColumns( final String catalogName, final String schemaName, final String functionName, String[] columns ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getFunctionColumns( catalogName, schemaName, functionName, columns ) : new FunctionColumnInfo[0];
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			return getFunctionColumns( catalogName, schemaName, functionName, columns );
		}
	}

	@Override
	public TableInfo[] getTables( final String catalogName, final String schemaName, final String tableName, final String tableType ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getTables( catalogName, schemaName, tableName, tableType ) : new TableInfo[0];
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			return getTables( catalogName, schemaName, tableName, tableType );
		}
	}

	@Override
	public ColumnInfo[] getColumns( final String catalogName, final String schemaName, final String tableName ) throws Exception
	{
		// getColumns and getFunctions are neither gated nor retried, and return null without a
		// delegate.
		return next != null ? next.getColumns( catalogName, schemaName, tableName ) : null;
	}

	@Override
	public FunctionInfo[] getFunctions( final String catalogName, final String schemaName, final String functionName, int kind ) throws Exception
	{
		return next != null ? next.getFunctions( catalogName, schemaName, functionName, kind ) : null;
	}

	@Override
	public IndexInfo[] getIndexes( final String catalogName, final String schemaName, final String tableName ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getIndexes( catalogName, schemaName, tableName ) : new IndexInfo[0];
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			return getIndexes( catalogName, schemaName, tableName );
		}
	}

	@Override
	public ForeignKeyInfo[] getImportedKeys( final String catalogName, final String schemaName, final String tableName ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getImportedKeys( catalogName, schemaName, tableName ) : new ForeignKeyInfo[0];
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			return getImportedKeys( catalogName, schemaName, tableName );
		}
	}

	@Override
	public PrimaryKeyInfo[] getPrimaryKeys( final String catalogName, final String schemaName, final String tableName ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getPrimaryKeys( catalogName, schemaName, tableName ) : new PrimaryKeyInfo[0];
		}
		catch( RequestException re ) {
			if( tryRecover( re ) )
				return getPrimaryKeys( catalogName, schemaName, tableName );
			throw re;
		}
	}

	@Override
	public ForeignKeyInfo[] getExportedKeys( final String catalogName, final String schemaName, final String tableName ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getExportedKeys( catalogName, schemaName, tableName ) : new ForeignKeyInfo[0];
		}
		catch( RequestException re ) {
			if( tryRecover( re ) )
				return getExportedKeys( catalogName, schemaName, tableName );
			throw re;
		}
	}

	@Override
	public PrimaryKeyInfo[] getUniqueKeys( final String catalogName, final String schemaName, final String tableName ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_META );

		try {
			return next != null ? next.getUniqueKeys( catalogName, schemaName, tableName ) : new PrimaryKeyInfo[0];
		}
		catch( RequestException re ) {
			if( tryRecover( re ) )
				return getUniqueKeys( catalogName, schemaName, tableName );
			throw re;
		}
	}

	@Override
	public DataSet prepare( QueryRequest request ) throws Exception
	{
		// prepare and describe pass straight through with no gate or retry, returning null when
		// there is no delegate.
		return next != null ? next.prepare( request ) : null;
	}

	@Override
	public DataSetMetadata describe( DataSet dataSet ) throws Exception
	{
		return next != null ? next.describe( dataSet ) : null;
	}

	@Override
	public Cursor query( DataSet dataSet, FetchRequest request, int offset ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_DATA );

		try {
			if( next == null )
				return null;

			Cursor cursor = next.query( dataSet, request, offset );
			// The cursor's owner is set to this handler, not to the delegate that produced it.
			if( cursor != null )
				cursor.setOwner( this );
			return cursor;
		}
		catch( RequestException re ) {
			// A retried query runs again with the same request and offset.
			if( tryRecover( re ) )
				return query( dataSet, request, offset );
			throw re;
		}
	}

	@Override
	public void flush() throws Exception
	{
		checkCall( CallType.CALL_TABLE_DATA );

		try {
			if( next != null ) next.flush();
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			flush();
		}
	}

	@Override
	public void cancel() throws Exception
	{
		// cancel is gated by checkState rather than checkCall, but still retries on a recoverable
		// error.
		checkState();

		try {
			if( next != null ) next.cancel();
		}
		catch( RequestException re ) {
			if( !tryRecover( re ) )
				throw re;

			cancel();
		}
	}

	@Override
	public void disconnect() throws Exception
	{
		// disconnect is forwarded with no gate and no retry.
		if( next != null ) next.disconnect();
	}

	@Override
	public void onPageRequest( Object target ) throws Exception
	{
		// ensureOAuth runs on each page request unless _nextpage_ensureoauth reads as false; true
		// is the fallback passed to toBoolean.
		if( StringUtil.toBoolean( getProperty( "_nextpage_ensureoauth" ), true ) )
			ensureOAuth();
	}

	/**
	 * Close the result set identified by the given token.
	 *
	 * @param rsToken
	 *            is the token of the result set.
	 */
	@Override
	public void closeResultSet( final String rsToken ) throws Exception
	{
		checkCall( CallType.CALL_TABLE_DATA );

		// If the delegate does not implement ResultSetCloser, nothing happens after the check, and
		// there is no retry here.
		if( next instanceof ResultSetCloser )
			((ResultSetCloser)next).closeResultSet( rsToken );
	}
}
