package JalraNex;

/**
 * The user defined view writer
 */
class UserDefinedViewWriter
	extends
		ViewWriterBase
{
	/**
	 * Holds the JSON text between open and close; null until open first runs, so writeEntry needs
	 * open first.
	 */
	StringBuilder buffer;

	/**
	 * Create a user defined view writer
	 *
	 * @param file
	 *            the view file path.
	 * @param viewWriter
	 *            the view writer.
	 */
	public UserDefinedViewWriter( String file, ViewWriter viewWriter )
	{
		super( file, viewWriter );
	}

	/**
	 * Open the view file.
	 */
	public void open() throws RequestException
	{
		// The lock taken here is released in close, even when writing fails, so every open needs a
		// matching close.
		getLock().lock();

		if( buffer == null )
			buffer = new StringBuilder();
		else buffer.setLength( 0 );
	}

	/**
	 * Close the view file.
	 */
	public void close() throws RequestException
	{
		// save the content
		if( buffer != null && buffer.length() > 0 ) {
			// Only a buffer holding entries gets the closing brace written; with no entries, any
			// existing file is deleted and nothing is written.
			buffer.append( StringUtil.NEWLINE ).append( "}" );

			// Any existing file is removed before the new text is written.
			if( StringUtil.fileExists( path ) )
				StringUtil.deleteFile( path );

			try {
				FileIo.writeText( FileConfig.encoding, buffer.toString(), path, 2, false );
			}
			catch( RequestException rse ) {
				if( trace != null )
					trace.log( 1, LogCategory.VIEW, "[UserDefinedViewWriter] Closing the user defined view failed. Error: {0}", StringUtil.messageOf( rse ) );
				// The lock taken in open is released before the failure is passed on.
				getLock().unlock();
				throw rse;
			}
			buffer.setLength( 0 );
		}
		else if( StringUtil.fileExists( path ) )
			StringUtil.deleteFile( path );

		// An unlock failure is only logged, so close does not fail after a successful write.
		try {
			getLock().unlock();
		}
		catch( RequestException rse ) {
			if( trace != null )
				trace.log( 3, LogCategory.VIEW, "[UserDefinedViewWriter] Closing the user defined view failed. Error: {0}", StringUtil.messageOf( rse ) );
		}
	}

	/**
	 * Write a table and the query.
	 *
	 * @param tableName
	 *            the table name.
	 * @param query
	 *            the query.
	 */
	public void writeEntry( String tableName, String query )
	{
		// The first entry opens the object and later entries are preceded by a comma. Two entries
		// give {, "a":{...}, then ,"b":{...}.
		if( buffer.length() == 0 )
			buffer.append( "{" ).append( StringUtil.NEWLINE );
		else buffer.append( "," ).append( StringUtil.NEWLINE );

		buffer.append( "\t" ).append( StringUtil.jsonQuote( tableName ) ).append( ":{" ).append( StringUtil.NEWLINE );
		buffer.append( "\t\t\"query\":" ).append( StringUtil.jsonQuote( query ) ).append( StringUtil.NEWLINE );
		buffer.append( "\t" ).append( "}" );
	}
}
