/*
 * Builds the list of filters for a table name from connection properties and the request criteria.
 * A configured UserId or GroupId becomes a literal WHERE clause. Otherwise, when neither a user
 * nor a group is supplied, the table may be fanned out over users or Groups by their Id. A second
 * pass adds FileVersions and GroupMembers filters, so at most two entries come back.
 */
package JalraNex;

import java.util.ArrayList;

/**
 * A filter builder.
 */
public class FilterBuilder
	extends
		TableFilterBase
{
	/**
	 * Creates a filter builder.
	 *
	 * @param config
	 *            the handler configuration.
	 * @param next
	 *            the next handler.
	 */
	public FilterBuilder( final HandlerConfig config, DataHandler next )
	{
		super( config, next );
		autoFilter = true;
	}

	@Override
	public ArrayList<TableFilterBase.Filter> getFilters( final String tableName ) throws RequestException
	{
		ArrayList<TableFilterBase.Filter> filters = new ArrayList<TableFilterBase.Filter>();

		// Matching ignores case: "DRIVES" gives owner_user_id, while "files" or any other table
		// gives createdby_user_id.
		String userColumn = StringUtil.equalsIgnoreCase( tableName, "Drives" ) || StringUtil.equalsIgnoreCase( tableName, "permissions" ) ? "owner_user_id" : "createdby_user_id";

		String defaultGroups = config.getProperty( "DefaultGroups" );
		String defaultUser = config.getProperty( "DefaultUser" );

		// A group or user counts as present if it is configured or the criteria already filter on
		// it, and either one disables the fan-out branch below.
		boolean hasGroup = !StringUtil.isNullOrEmpty( config.getProperty( "GroupId" ) ) || criteria.containsKey( "groupid" );
		boolean hasUser = !StringUtil.isNullOrEmpty( config.getProperty( "UserId" ) ) || criteria.containsKey( userColumn );
		// Any of these three settings marks a client call, which gets its own users fan-out branch
		// below.
		boolean isClientCall = StringUtil.equalsIgnoreCase( config.getProperty( "OAuthGranttype" ), "CLIENT" ) || StringUtil.equalsIgnoreCase( config.getProperty( "AuthScheme" ), "AzureServicePrincipalCert" ) || StringUtil.equalsIgnoreCase( config.getProperty( "AuthScheme" ), "AzureServicePrincipal" );
		boolean isUserTable = StringUtil.equalsIgnoreCase( tableName, "files" ) || StringUtil.equalsIgnoreCase( tableName, "folders" ) || StringUtil.equalsIgnoreCase( tableName, "SharedResources" ) || StringUtil.equalsIgnoreCase( tableName, "Drives" ) || StringUtil.equalsIgnoreCase( tableName, "permissions" );

		if( !StringUtil.isNullOrEmpty( config.getProperty( "UserId" ) ) ) {
			// UserId wins over GroupId; single quotes are doubled to stay inside the SQL literal,
			// so a'b is written as 'a''b'.
			filters.add( new TableFilterBase.Filter( null, null, null, "Where " + userColumn + "='" + config.getProperty( "UserId" ).replace( "'", "''" ) + "'" ) );
		}
		else if( !StringUtil.isNullOrEmpty( config.getProperty( "GroupId" ) ) ) {
			filters.add( new TableFilterBase.Filter( null, null, null, "Where GroupId='" + config.getProperty( "GroupId" ).replace( "'", "''" ) + "'" ) );
		}
		else if( !hasUser && !hasGroup ) {
			// A client call that filters on id falls through to the DefaultUser and DefaultGroups
			// checks instead.
			if( isClientCall && !criteria.containsKey( "id" ) ) {
				// File-like tables fan out only when the criteria name no creator, parent drive or
				// item.
				if( (StringUtil.equalsIgnoreCase( tableName, "files" ) || StringUtil.equalsIgnoreCase( tableName, "Folders" ) || StringUtil.equalsIgnoreCase( tableName, "SharedResources" )) && !criteria.containsKey( "createdby_user_id" ) && !criteria.containsKey( "parentreference_driveid" ) && !criteria.containsKey( "itemid" ) ) {
					filters.add( new TableFilterBase.Filter( "createdBy_user_id", "users", "Id" ) );
				}
				else if( (StringUtil.equalsIgnoreCase( tableName, "Drives" ) || StringUtil.equalsIgnoreCase( tableName, "permissions" )) && !criteria.containsKey( "owner_user_id" ) ) {
					filters.add( new TableFilterBase.Filter( "owner_user_id", "users", "Id" ) );
				}
			}
			else {
				// DefaultUser set to allusers fans out over users only for the tables named in
				// isUserTable.
				if( !StringUtil.isNullOrEmpty( defaultUser ) && StringUtil.equalsIgnoreCase( defaultUser, "allusers" ) && isUserTable ) {
					filters.add( new TableFilterBase.Filter( userColumn, "users", "Id" ) );
				}
				else if( (!StringUtil.isNullOrEmpty( defaultGroups ) && StringUtil.equalsIgnoreCase( defaultGroups, "allgroups" )) || (!isClientCall && StringUtil.equalsIgnoreCase( defaultGroups, "currentuser" )) ) {
					if( StringUtil.equalsIgnoreCase( tableName, "groupmembers" ) ) {
						filters.add( new TableFilterBase.Filter( "GroupId", "Groups", "Id" ) );
					}
				}
			}
		}

		// Runs after the filters above and may add a second filter; FileVersions without fileid
		// covers only the first 10 files, and GroupMembers fans out over Groups once.
		if( StringUtil.equalsIgnoreCase( tableName, "FileVersions" ) && !criteria.containsKey( "fileid" ) ) {
			filters.add( new TableFilterBase.Filter( null, null, null, "WHERE FileId in (select id from files limit 10);" ) );
		}
		else if( StringUtil.equalsIgnoreCase( tableName, "GroupMembers" ) && !hasGroup && filters.stream().noneMatch( f -> "Groups".equals( f.table ) ) ) {
			filters.add( new TableFilterBase.Filter( "GroupId", "Groups", "Id" ) );
		}

		return filters;
	}
}
