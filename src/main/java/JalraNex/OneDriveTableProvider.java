/*
 * Lists the drive tables by committing one metadata row per table, each with its name, endpoint
 * URL, kind, entity type, select support and page size. handle returns without rows when the
 * context store rejects the context. Otherwise it builds the base URL from the Azure environment,
 * defaulting to GLOBAL. It then picks endpoints from the connection's drive options and calls
 * addTable ten times in a fixed order.
 */
package JalraNex;

/**
 * OneDrive表提供程序
 * 用于声明OneDrive表结构
 */
public class OneDriveTableProvider extends BaseTableProvider implements QueryHandler
	{
	/**
	 * 查询处理方法
	 * 用于构建并返回表格信息
	 */
  @Override
  public void handle(RequestContext context) throws RequestException
    {

    if (!ContextStore.isValid(context)) 
	{
		return;
    }
	
	loadContext(context);
	
    boolean isAzureAd = StringUtil.equalsIgnoreCase(connection.getProperty("authscheme"), "AzureAD");
    String azureEnvironment = StringUtil.defaultIfEmpty(connection.getProperty("AzureEnvironment"), "GLOBAL");
    // DriveOptions.baseUrl is static, so this value is shared through the class, and every URL
    // below must be built after it is set.
    DriveOptions.baseUrl = EnvironmentUrls.getBaseUrl(azureEnvironment) + "v1.0/";

    String dirUrl = DriveOptions.baseUrl + "me/drive/root/children";
    String permUrl = DriveOptions.baseUrl + "me/drive/root/permissions";
    String drivesUrl = DriveOptions.baseUrl + "me/drives";
    String usersUrl = DriveOptions.baseUrl + "users";
	
	DriveOptions driveOpts = new DriveOptions();
	driveOpts.load(connection);
	
	// A configured drive id moves the Files, SharedResources and Permissions endpoints to
	// drives/{id}/items/root; Folders still points at me/drive/root.
	if (!StringUtil.isNullOrEmpty(driveOpts.getDriveId())) 
		{
		String driveId = driveOpts.getDriveId();
		dirUrl = DriveOptions.baseUrl + "drives/" + driveId + "/items/root/children";
		permUrl = DriveOptions.baseUrl + "drives/" + driveId + "/items/root/permissions";
		}
	
	// With all drives enabled, the Drives table lists drives instead of me/drives.
	if (driveOpts.useAllDrives())
		{
		drivesUrl = DriveOptions.baseUrl + "drives";
		}
	
	addTable(context, "Files", dirUrl, "EntitySet", "driveItem", true, "5000");
	addTable(context, "Folders", DriveOptions.baseUrl + "me/drive/root", "EntitySet", "driveItem", true, "5000");
	addTable(context, "SharedResources", dirUrl, "EntitySet", "driveItem", true, "5000");
	addTable(context, "SharedWithMeResources", DriveOptions.baseUrl + "me/drive/sharedWithMe", "EntitySet", "driveItem", true, "5000");
	addTable(context, "Users", usersUrl, "EntitySet", "user", true, "999");
    addTable(context, "Permissions", permUrl, "EntityType", "permission", false, "5000");
    addTable(context, "Drives", drivesUrl, "EntityType", "drive", false, "5000");
    addTable(context, "FileVersions", DriveOptions.baseUrl, "EntitySet", "baseItemVersion", false, "5000");
    // Groups uses me/memberOf only when DefaultGroups is CurrentUser and the auth scheme is
    // AzureAD, both compared ignoring case; otherwise it lists all groups.
    addTable(context, "Groups", StringUtil.equalsIgnoreCase(connection.getProperty("DefaultGroups"), "CurrentUser") && isAzureAd ? DriveOptions.baseUrl + "me/memberOf" : DriveOptions.baseUrl + "groups", "EntitySet", "group", false, "999");
	// The {groupid} placeholder is left in the URL as written.
	addTable(context, "GroupMembers", DriveOptions.baseUrl + "groups/{groupid}/members", "EntitySet", "group", false, "999");
	}

	/**
	 * The object name fills both TableName and the real name; offset support is always false, the
	 * type is always VIEW, and supportsSelect is written only when true.
	 */
	private void addTable(RequestContext context, String objectname, String href, String kind, String entityKind, boolean supportsSelect, String maxPageSize) throws RequestException 
		{
		context.setValue("TableName", objectname);
		context.setValue("other:TableRealName", objectname);
		context.setValue("other:TableHref", href);
		context.setValue("other:TableKind", kind);
		
		if (supportsSelect)
			context.setValue("other:supportsSelect", "true");
		
		context.setValue("other:SupportsOffset", "false");
		context.setValue("entity", entityKind);
		context.setValue("BaseSchemaName", connection.getSchema());
		context.setValue("BaseCatalogName", connection.getCatalog());
		context.setValue("TableType", "VIEW");
		context.setValue("IsStandardTable", "true");
		context.setValue("other:maxpagesizevalue", maxPageSize);

		context.commitRow();
		}

	/**
	 * 获取查询语句
	 * 始终返回空字符串
	 */
	@Override
	public String getQuery() 
		{
		return "";
		}
}
