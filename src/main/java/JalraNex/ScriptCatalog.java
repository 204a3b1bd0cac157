/*
 * Builds two static tables once, when the class loads, both keyed by an uppercased provider name.
 * One maps uppercased script file names to XML script text; the other holds rows of view metadata.
 * The static block registers only the provider "OneDrive", calling initMetadata before filling the
 * script map, so both tables are complete before any method runs. Callers get an instance through
 * forProvider or ofOneDrive, which point its fields at the shared per-provider map and list.
 * getScript, hasScript and getScriptNames then read from those fields with no further lookup by
 * provider, and script lookups match regardless of case because stored keys and incoming names are
 * both uppercased.
 */
package JalraNex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Holds the built-in RSB scripts and view metadata of each provider.
 */
public class ScriptCatalog {

  // Mapping of provider name to a mapping of script names to scripts
  private static Hashtable<String, Hashtable<String, String>> scriptsByProvider = new Hashtable<String, Hashtable<String, String>>();
  /**
   * Keyed the same uppercased way as scriptsByProvider. Each value is a list of rows: the first
   * element names the kind of entry and the rest alternate attribute name and value. forProvider
   * reads both tables with one key, so a provider added to one must also be added to the other or
   * its catalog gets a null metadata list.
   */
  private static Hashtable<String, List<String[]>> metadataByProvider = new Hashtable<String, List<String[]>>();
  static {
    // Runs before the script map is built, and relies on metadataByProvider above already being
    // assigned; static fields and static blocks run in textual order, so moving this block above
    // that field would make initMetadata fail on a null table.
    initMetadata();
    // The map is registered under the provider key before any script is put into it. Because the
    // table stores this same reference, every later put is visible through scriptsByProvider.
    Hashtable<String, String> map = new Hashtable<String, String>();
    // Uppercasing here matches what forProvider and hasProvider do to their argument, so lookups
    // by "onedrive" or "OneDrive" both reach the key "ONEDRIVE".
    scriptsByProvider.put("OneDrive".toUpperCase(), map);
    // Internal view script: the two key columns GroupId and MemberId identify a row, and a GET
    // runs onedriveadoExecuteSearch and pushes each result. Unlike the other scripts it uses the
    // api prefix for the script namespace. Its title and desc repeat the values in the row
    // addMetadata adds, so keep the two in step when editing either.
    map.put(
      "GROUPMEMBERSINTERNAL.RSD",
      "<api:script xmlns:api=\"http://apins.example/ns?v1\" xmlns:xs=\"http://www.schemans.example/ns/rsbscript/2\" xmlns:other=\"http://apins.example/ns?v1\"><api:info title=\"GroupMembersInternal\" other:isinternal=\"true\" desc=\"Lists the members of the group.\"><attr name=\"GroupId\" xs:type=\"string\" key=\"true\" isrequired=\"\" readonly=\"true\" description=\"Id of the Group.\" references=\"Groups.Id\" other:reflectvalue=\"true\" other:internaldatatype=\"Edm.String\" other:internalcolumnname=\"CData.GroupId\" other:isvalidinwhere=\"true\" other:datasourcedatatype=\"Edm.String\" /><attr name=\"MemberId\" xs:type=\"string\" key=\"true\" isrequired=\"\" readonly=\"true\" description=\"Id of the Member\" references=\"Users.Id\" other:internaldatatype=\"Edm.String\" other:internalcolumnname=\"Id\" other:isvalidinwhere=\"true\" other:datasourcedatatype=\"Edm.String\" /><attr name=\"DisplayName\" xs:type=\"string\" isrequired=\"\" readonly=\"true\" description=\"Display Name of the member.\" other:internaldatatype=\"Edm.String\" other:internalcolumnname=\"displayName\" other:datasourcedatatype=\"Edm.String\" /><attr name=\"UserPrincipalName\" xs:type=\"string\" isrequired=\"\" readonly=\"true\" description=\"Principal Name of the member.\" other:internaldatatype=\"Edm.String\" other:internalcolumnname=\"userPrincipalName\" other:datasourcedatatype=\"Edm.String\" /></api:info><api:script method=\"GET\"><api:call op=\"onedriveadoExecuteSearch\"><api:push /></api:call></api:script></api:script>"
    );
    // Connection test table: it declares no columns and only invokes onedriveadoTestConnection.
    map.put(
      "SYS_CONNECT.RSD",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"Sys_Connect\" description=\"This is a system table that you can use to test a connection.\"></rsb:info><rsb:call op=\"onedriveadoTestConnection\" /></rsb:script>"
    );
    // Generic data table where Table is the one required input and the wildcard input accepts any
    // others. The GET passes the whole _input item to onedriveadoExecuteSearch and pushes each
    // result.
    map.put(
      "SYS_DATA.RSD",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"sys_data\" description=\"This is a system table that provides data from the specified OData service. Normally you do not use this table directly. It is used when you access data.\"><attr name=\"Id\" key=\"true\" desc=\"Name of the item being passed in.\" /><input name=\"*\" desc=\"Input varies depending on the table.\" /><input name=\"Table\" required=\"true\" desc=\"The name of the table.\" /><input name=\"Filter\" desc=\"An optional custom filter that can be used instead of the one generated from the query.\" /><input name=\"QueryOptions\" desc=\"\" /><input name=\"InlineColumns\" desc=\"In-line columns to return. In-line columns are entities associated with the row.\" /><input name=\"InlineData\" desc=\"The content of the in-line data. If this parameter is set, the product will parse this data instead of getting data from the source.\" /><input name=\"DirectUrl\" desc=\"A direct URL to get data from. Overrides all other inputs other than InlineData and gets data from this URL.\" /></rsb:info><rsb:script method=\"GET\"><rsb:call op=\"onedriveadoExecuteSearch\" in=\"_input\"><rsb:push /></rsb:call></rsb:script></rsb:script>"
    );
    // Lists indexes by pushing the result of coreListIndexes directly, with no call block around
    // it. TableName appears both as an input and as a returned column.
    map.put(
      "SYS_INDEXES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\"><attr name=\"IndexName\" desc=\"The name of the index.\" /><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"CatalogName\" desc=\"The name of the catalog.\" /><attr name=\"SchemaName\" desc=\"The name of the schema.\" /><attr name=\"TableName\" desc=\"The name of the table.\" /><attr name=\"IsUnique\" xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\" /><attr name=\"IsPrimary\" xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\" /><attr name=\"Type\" desc=\"The type of the column.\" /><attr name=\"SortOrder\" desc=\"The order used in the collation of the index.\" /><input name=\"TableName\" desc=\"The name of the table to list indexes for.\" /></rsb:info><rsb:push op=\"coreListIndexes\" /></rsb:script>"
    );
    // Describes the columns of the table named by TableName through onedriveadoListColumns,
    // pushing each result it yields.
    map.put(
      "SYS_TABLECOLUMNS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"sys_tablecolumns\" description=\"This script lists the table columns.\"><attr name=\"ColumnName\" desc=\"The name of the column.\" /><attr name=\"IsKey\" xs:type=\"boolean\" desc=\"Whether or not the column is a key.\" /><attr name=\"SystemDataType\" desc=\"The data type of the column.\" /><attr name=\"IsReadOnly\" xs:type=\"boolean\" desc=\"Whether or not the column is read-only.\" /><attr name=\"Description\" desc=\"The description of the column.\" /><input name=\"TableName\" desc=\"The name of the table to describe.\" /></rsb:info><rsb:call op=\"onedriveadoListColumns\"><rsb:push /></rsb:call></rsb:script>"
    );
    // Lists tables through onedriveadoListViews. Only TableName has a description, and the
    // TableType column name keeps its trailing hash sign as written.
    map.put(
      "SYS_TABLES.RSD",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"sys_tables\" description=\"This lists the available tables.\"><attr name=\"Id\" /><attr name=\"SchemaName\" /><attr name=\"CatalogName\" /><attr name=\"TableType#\" /><attr name=\"TableName\" desc=\"The name of the table.\" /></rsb:info><rsb:call op=\"onedriveadoListViews\"><rsb:push /></rsb:call></rsb:script>"
    );
    // Keys ending in .RSB hold procedure scripts built from input and output declarations, while
    // .RSD keys hold table scripts built from attr columns. This and most later procedures share
    // one pattern: set operationName and constraintType, call onedriveadoExecuteOperation with
    // out, then push that item. The scripts therefore differ mainly in their declared inputs and
    // the operationName value they set. Here ParentID is the only required input, and ResourcePath
    // or ResourceId names the source.
    map.put(
      "COPYRESOURCE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"CopyResource\" description=\"Copies a specified file or folder from one location in OneDrive to another, preserving content and structure.\"><input name=\"ParentID\" required=\"true\" desc=\"ID of the destination folder where the resource should be copied. Required if the resource is being moved to a different location.\" /><input name=\"NewName\" required=\"false\" desc=\"Optional new name for the copied resource. If not provided, the resource retains its original name and can be copied to its current location regardless of ParentID.\" /><input name=\"ResourcePath\" required=\"false\" desc=\"Path to the resource being copied. Either ResourcePath or ResourceId must be provided to identify the source file or folder.\" /><input name=\"ResourceId\" required=\"false\" desc=\"Unique ID of the resource to be copied. Either ResourceId or ResourcePath must be provided.\" /><input name=\"SourceDriveId\" required=\"false\" desc=\"ID of the source drive where the resource currently resides. Only required when the resource is in a different drive than the user's default.\" /><input name=\"DestinationDriveId\" required=\"false\" desc=\"ID of the target drive where the resource should be copied. Needed when the destination is in a different drive than the source.\" /><output name=\"Success\" desc=\"Indicates whether the copy operation was successful. Returns success status or error details.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"copyResource\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Same pattern, with operationName createFolder and constraintType insert. FolderName is
    // required, and the Id output carries the new folder's identifier.
    map.put(
      "CREATEFOLDER.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"CreateFolder\" description=\"Creates a new folder at a specified path within OneDrive to organize content.\"><input name=\"FolderName\" required=\"true\" desc=\"Name to assign to the new folder being created.\" /><input name=\"RenameIfExists\" required=\"false\" desc=\"Set to 'true' to automatically rename the new folder if a folder with the same name already exists in the target location.\" /><input name=\"ParentId\" desc=\"ID of the parent folder where the new folder should be created.\" /><input name=\"DriveId\" required=\"false\" desc=\"ID of the target drive where the new folder will be created. Use this when creating the folder in a drive other than the user's default drive.\" /><output name=\"Id\" desc=\"Unique identifier assigned to the newly created folder.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"createFolder\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Subscription creation with constraintType insert. ChangeType, NotificationUrl, Resource and
    // ExpirationDateTime are all required, and ChangeType takes a comma-separated list with a
    // space after each comma, as in "created, updated".
    map.put(
      "CREATESUBSCRIPTION.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"CreateSubscription\" description=\"Registers a webhook subscription to receive notifications for changes to OneDrive content (for example, file updates).\"><input name=\"ChangeType\" required=\"true\" desc=\"Specifies the types of changes to monitor for the resource. Supported values are: created, updated, deleted. Multiple values can be provided as a comma-separated list, with a space after each comma.\" /><input name=\"NotificationUrl\" required=\"true\" desc=\"HTTPS endpoint URL that will receive change notifications when the specified resource changes.\" /><input name=\"Resource\" required=\"true\" desc=\"Path to the resource to monitor for changes. The path should not include the base URL such as https://graph.microsoft.com/v1.0/.\" /><input name=\"ExpirationDateTime\" required=\"true\" desc=\"UTC timestamp indicating when the subscription should expire. The maximum allowed duration depends on the resource type being monitored.\" /><input name=\"ClientState\" required=\"false\" desc=\"Custom string value, up to 128 characters, sent back with each notification to help validate that the notification came from the expected source.\" /><output name=\"Id\" desc=\"Unique identifier assigned to the newly created subscription.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"createSubscription\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Uses constraintType delete. Permanently is the only boolean input and defaults to false,
    // which per its description moves the item to the recycle bin rather than removing it.
    map.put(
      "DELETERESOURCE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"DeleteResource\" description=\"Permanently deletes a specified file or folder from OneDrive, removing it from all views and history.\"><input name=\"ResourcePath\" required=\"false\" desc=\"Path to the resource that should be deleted. Either ResourcePath or ResourceId must be provided to identify the item.\" /><input name=\"ResourceId\" required=\"false\" desc=\"Unique ID of the resource to be deleted. Either ResourceId or ResourcePath must be provided.\" /><input name=\"DriveId\" required=\"false\" desc=\"ID of the drive that contains the resource. Specify this only if the resource is in a drive other than the current user's default drive.\" /><input name=\"Permanently\" desc=\"Set to 'true' to permanently delete the resource. If not specified or set to 'false', the resource is moved to the recycle bin instead.\" xs:type=\"boolean\" default=\"false\" /><output name=\"Success\" desc=\"Indicates whether the delete operation was successful. Returns success status or error information.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"deleteResource\" /><rsb:set attr=\"constraintType\" value=\"delete\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Takes a single required Id and uses constraintType delete, like DeleteResource.
    map.put(
      "DELETESUBSCRIPTION.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"DeleteSubscription\" description=\"Removes an existing webhook subscription to stop receiving change notifications from OneDrive.\"><input name=\"Id\" required=\"true\" desc=\"Unique identifier of the subscription to be deleted.\" /><output name=\"Success\" desc=\"Indicates the result of the delete operation. Returns success status or error details if the subscription could not be removed.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"deleteSubscription\" /><rsb:set attr=\"constraintType\" value=\"delete\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Sets operationName downloadFile but no constraintType, unlike the insert, update and delete
    // procedures. LocalFile, Encoding and FileStream decide where the bytes go: with LocalFile
    // empty, content comes back in FileData, BASE64-encoded by default, or is written to
    // FileStream, which is flagged streamoutput.
    map.put(
      "DOWNLOADFILE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"DownloadFile\" description=\"Retrieves and downloads a specified file from OneDrive storage to the local or application context.\"><input name=\"ResourcePath\" desc=\"Path to the file resource to be downloaded. Either ResourcePath or ResourceId must be provided to locate the file.\" required=\"false\" /><input name=\"ResourceId\" desc=\"Unique identifier of the file to download. Either ResourceId or ResourcePath must be provided.\" required=\"false\" /><input name=\"DriveId\" desc=\"ID of the drive containing the resource. Required only if the resource is in a drive other than the current user's default drive.\" required=\"false\" /><input name=\"LocalFile\" desc=\"Local file system path, including the file name, where the downloaded file should be saved. Leave empty to return the file content in memory instead.\" other:ispath=\"true\" /><input name=\"Encoding\" desc=\"Specifies the encoding format for the downloaded file content if returned in memory. Applies only when LocalFile is left empty.\" values=\"NONE, BASE64\" default=\"BASE64\" /><input name=\"Overwrite\" desc=\"Set to 'true' to overwrite an existing file at the specified LocalFile path. If 'false', the download fails if the file already exists.\" required=\"false\" /><input name=\"FileStream\" desc=\"An active output stream instance to which the file data should be written. Used only if LocalFile is not specified.\" required=\"false\" streamoutput=\"true\" /><input name=\"Version\" desc=\"Specifies a particular version of the file to download. Leave blank to download the latest version.\" required=\"false\" /><input name=\"UserId\" desc=\"ID of the user who created the file version. Required only when downloading a specific version.\" required=\"false\" /><output name=\"FileData\" desc=\"Returns the file content as a byte stream or encoded string if LocalFile is empty. Format depends on the specified Encoding input.\" /><output name=\"Success\" desc=\"Indicates whether the file was downloaded successfully. Returns success status or error details.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"downloadFile\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Calls its own op, onedriveadoFetchAdditionalUserFields, rather than
    // onedriveadoExecuteOperation, while still setting operationName. The wildcard output means
    // the returned fields are not fixed by this declaration.
    map.put(
      "FETCHADDITIONALUSERFIELDS.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"FetchAdditionalUserFields\" description=\"Retrieves tiered metadata fields (T1, T2, T3) for a specific user, typically for profiling or auditing.\"><input name=\"UserId\" required=\"true\" desc=\"Unique identifier of the user whose additional fields are being retrieved.\" /><input name=\"IncludeFields\" desc=\"Comma-separated list of specific user fields to include in the results. Add 1 space after each comma in the list.\" /><input name=\"ExcludeFields\" desc=\"Comma-separated list of specific user fields to exclude from the results. Add 1 space after each comma in the list.\" /><output name=\"*\" desc=\"Returns all user fields available in the schema, including any requested additional fields and excluding any specified in ExcludeFields.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"FetchAdditionalUserFields\" /><rsb:call op=\"onedriveadoFetchAdditionalUserFields\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Sets no attributes before its call and pushes whatever
    // onedriveadoGetAdminOAuthAuthorizationURL returns. The wildcard input lets extra inputs
    // through.
    map.put(
      "GETADMINCONSENTURL.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"GetAdminConsentURL\" description=\"Generates a URL that an admin must visit to grant tenant-wide OAuth permissions to your app; used when setting up enterprise integrations.\"><input name=\"CallbackUrl\" desc=\"The URL to which the user is redirected after authorizing the application. This must exactly match the reply URL configured in the Azure AD application settings.\" /><input name=\"State\" desc=\"Space-separated list of permissions the application is requesting from the administrator. Each scope defines a level of access.\" /><input name=\"Scope\" description=\"Space-separated list of permissions the application is requesting from the administrator. Each scope defines a level of access.\" default=\"https://graph.microsoft.com/files.readwrite.all\" /><input name=\"*\" /><output name=\"URL\" desc=\"The full authorization URL that should be opened in a web browser to prompt the admin for consent and return an authorization code.\" /></rsb:info><rsb:call op=\"onedriveadoGetAdminOAuthAuthorizationURL\"><rsb:push /></rsb:call></rsb:script>"
    );
    // Sets operationName and OAuthEndpointVersion 2.0 before calling
    // onedriveadoGetOAuthAccessToken. AuthMode defaults to APP and accepts APP or WEB.
    map.put(
      "GETOAUTHACCESSTOKEN.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAccessToken\" description=\"Gets an authentication token from OneDrive.\"><input name=\"AuthMode\" default=\"APP\" description=\"The type of authentication mode to use. Select App for getting authentication tokens via a desktop app. Select Web for getting authentication tokens via a Web app.\" values=\"APP, WEB\" /><input name=\"CallbackUrl\" description=\"The URL the user will be redirected to after authorizing your application. This value must match the Reply URL you have specified in the Azure AD app settings. \" /><input name=\"Verifier\" description=\"The verifier returned from Azure AD after the user has authorized your app to have access to their data. This value will be returned as a parameter to the callback URL.\" /><input name=\"Scope\" description=\"A space-separated list of scopes to request from the user when OAuthGrantType='CODE'. When OAuthGrantType='CLIENT', a scope of 'https://graph.microsoft.com/.default' is used. '/.default' picks up whatever permissions your app already has.\" /><input name=\"State\" description=\"An arbitrary string of your choosing that is returned to your app; a successful roundtrip of this string helps ensure that your app initiated the request.\" /><input name=\"Prompt\" description=\"Defaults to 'select_account' which prompts the user to select account while authenticating. Set to 'None', for no prompt, 'login' to force user to enter their credentials or 'consent' to trigger the OAuth consent dialog after the user signs in, asking the user to grant permissions to the app.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" description=\"The access token used for communication with OneDrive.\" /><output name=\"ExpiresIn\" description=\"The remaining lifetime on the access token. A -1 denotes that it will not expire.\" /><output name=\"OAuthRefreshToken\" description=\"Refresh token to renew the access token.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"GetOAuthAccessToken\" /><rsb:set attr=\"OAuthEndpointVersion\" value=\"2.0\" /><rsb:call op=\"onedriveadoGetOAuthAccessToken\"><rsb:push /></rsb:call></rsb:script>"
    );
    // Like GetAdminConsentURL, it sets nothing before its call. Scope carries a default value for
    // when the caller gives none.
    map.put(
      "GETOAUTHAUTHORIZATIONURL.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"GetOAuthAuthorizationURL\" description=\"Gets the authorization URL that must be opened separately by the user to grant access to your application. Only needed when developing Web apps. You will request the auth token from this URL.\"><input name=\"CallbackUrl\" desc=\"The URL the user will be redirected to after authorizing your application. This value must match the Reply URL in the Azure AD app settings.\" /><input name=\"State\" desc=\"The same value for state that you sent when you requested the authorization code.\" /><input name=\"Scope\" desc=\"A space-separated list of scopes to request from the user when OAuthGrantType='CODE'. When OAuthGrantType='CLIENT', a scope of 'https://graph.microsoft.com/.default' is used. '/.default' picks up whatever permissions your app already has.\" default=\"offline_access https://graph.microsoft.com/.default\" /><input name=\"Prompt\" description=\"Defaults to 'select_account' which prompts the user to select account while authenticating. Set to 'None', for no prompt, 'login' to force user to enter their credentials or 'consent' to trigger the OAuth consent dialog after the user signs in, asking the user to grant permissions to the app.\" /><input name=\"*\" /><output name=\"URL\" desc=\"The authorization URL, entered into a Web browser to obtain the verifier token and authorize your app.\" /></rsb:info><rsb:call op=\"onedriveadoGetOAuthAuthorizationURL\"><rsb:push /></rsb:call></rsb:script>"
    );
    // Uses constraintType update, with Id and ExpirationDateTime both required. The outputs echo
    // the whole subscription, including fields this script takes no input for.
    map.put(
      "MODIFYSUBSCRIPTION.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"ModifySubscription\" description=\"Creates or updates a webhook subscription to listen for changes in OneDrive files, folders, or other resources.\"><input name=\"ExpirationDateTime\" required=\"true\" desc=\"UTC timestamp indicating the new expiration time for the subscription.\" /><input name=\"Id\" required=\"true\" desc=\"Unique identifier of the subscription to be modified.\" /><output name=\"Id\" desc=\"Unique identifier of the updated subscription.\" /><output name=\"ChangeType\" desc=\"Type of change that triggers the subscription. Possible values include created, updated, deleted.\" /><output name=\"NotificationUrl\" desc=\"Webhook URL that receives notifications when the subscribed resource changes.\" /><output name=\"Resource\" desc=\"Relative path of the resource the subscription applies to. Does not include the base Microsoft Graph URL.\" /><output name=\"ExpirationDateTime\" desc=\"Updated UTC expiration timestamp of the subscription.\" /><output name=\"ClientState\" desc=\"Custom string provided at subscription creation, returned in each change notification to verify source authenticity.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"modifySubscription\" /><rsb:set attr=\"constraintType\" value=\"update\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    map.put(
      "MOVERESOURCE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"MoveResource\" description=\"Relocates a file or folder within the OneDrive directory structure, maintaining metadata and permissions.\"><input name=\"DestinationID\" required=\"true\" desc=\"ID of the destination folder where the resource should be moved.\" /><input name=\"ResourcePath\" required=\"false\" desc=\"Path to the resource to be moved. Either ResourcePath or ResourceId must be provided to identify the item.\" /><input name=\"ResourceId\" required=\"false\" desc=\"Unique identifier of the resource to move. Either ResourceId or ResourcePath must be provided.\" /><input name=\"DriveId\" required=\"false\" desc=\"ID of the drive containing the resource. Required only if the resource is located in a drive different from the user's default drive.\" /><output name=\"Success\" desc=\"Indicates whether the move operation was successful. Returns success status or error details.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"moveResource\" /><rsb:set attr=\"constraintType\" value=\"update,upsert\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Reuses onedriveadoGetOAuthAccessToken but first sets _input.GrantType to REFRESH and
    // authMode to WEB, so the same op receives a refresh grant type. OAuthRefreshToken is the one
    // required input. Some desc values use single quotes, which XML accepts as attribute
    // delimiters.
    map.put(
      "REFRESHOAUTHACCESSTOKEN.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"RefreshOAuthAccessToken\" description=\"Refreshes the OAuth access token used for authentication with various Office 365 services.\"><input name=\"OAuthRefreshToken\" required=\"true\" desc=\"The refresh token returned from the original authorization code exchange.\" /><input name=\"*\" /><output name=\"OAuthAccessToken\" desc='The authentication token returned from Azure AD. This can be used in subsequent calls to other operations for this particular service.' /><output name=\"OAuthRefreshToken\" desc='A token that may be used to obtain a new access token.' /><output name=\"ExpiresIn\" desc='The remaining lifetime on the access token.' /></rsb:info><rsb:set attr=\"_input.GrantType\" value=\"REFRESH\" /><rsb:set attr=\"authMode\" value=\"WEB\" /><rsb:set attr=\"OAuthEndpointVersion\" value=\"2.0\" /><rsb:call op=\"onedriveadoGetOAuthAccessToken\"><rsb:push /></rsb:call></rsb:script>"
    );
    // Sets operationName renameResource without a constraintType. ResourceId and Name are both
    // required, so unlike the other file procedures it offers no path-based alternative.
    map.put(
      "RENAMERESOURCE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"RenameResource\" description=\"Changes the name of a specified file or folder in OneDrive without affecting its contents or location.\"><input name=\"ResourceId\" required=\"true\" desc=\"Unique identifier of the resource to be renamed.\" /><input name=\"Name\" required=\"true\" desc=\"New name to assign to the resource.\" /><input name=\"DriveId\" required=\"false\" desc=\"ID of the drive where the resource is located. Specify this only if the resource is not in the current user's default drive.\" /><output name=\"Success\" desc=\"Indicates whether the rename operation was successful. Returns success status or error details.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"renameResource\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // Uses constraintType insert, with ParentId and FileName required. Content may come from
    // Content, LocalFile or ContentStream, the last flagged streaminput.
    map.put(
      "UPLOADFILE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"UploadFile\" description=\"Uploads a new file or overwrites an existing one in OneDrive, supporting binary content updates.\"><input name=\"ParentId\" desc=\"ID of the destination folder where the file should be uploaded.\" required=\"true\" /><input name=\"DriveId\" desc=\"ID of the drive where the file should be uploaded. Use this if uploading to a drive different from the current user's default drive.\" required=\"false\" /><input name=\"FileName\" desc=\"Name to assign to the uploaded file.\" required=\"true\" /><input name=\"Content\" desc=\"Raw content of the file to upload, typically used for small files..\" required=\"false\" /><input name=\"LocalFile\" desc=\"Path to a local file whose contents should be uploaded.\" other:ispath=\"true\" /><input name=\"ContentStream\" desc=\"Stream object containing the file content to upload. Useful for large files or when streaming from memory.\" required=\"false\" streaminput=\"true\" /><output name=\"Success\" desc=\"Indicates whether the file was uploaded successfully. Returns success status or error details.\" /></rsb:info><rsb:set attr=\"operationName\" value=\"uploadFile\" /><rsb:set attr=\"constraintType\" value=\"insert\" /><rsb:call op=\"onedriveadoExecuteOperation\" out=\"out\"><rsb:push item=\"out\" /></rsb:call></rsb:script>"
    );
    // The hidden system procedures from here on carry other:ishidden true and an empty
    // description, and push a core op directly with no call block. This one and
    // SYS_INSTALLTRIALLICENSE both push coreInstallLicense and differ only in their inputs:
    // ProductKey here, Name and Email there.
    map.put(
      "SYS_ACTIVATELICENSE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"ProductKey\" required=\"true\" desc=\"The product key to be activated.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>"
    );
    // CacheType lists its accepted values from All to ProcedureParameters, and Name takes a table
    // or procedure name.
    map.put(
      "SYS_CLEARMETADATACACHE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\"><input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" /><input name=\"Name\" desc=\"The table or procedure name.\" /></rsb:info><rsb:push op=\"coreClearMetadataCache\" /></rsb:script>"
    );
    // Requires Name, Email and FileLocation and pushes the same coreInstallLicense op as
    // SYS_ACTIVATELICENSE.
    map.put(
      "SYS_INSTALLTRIALLICENSE.RSB",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\"><input name=\"Name\" required=\"true\" desc=\"The user name.\" /><input name=\"Email\" required=\"true\" desc=\"The user email address.\" /><input name=\"FileLocation\" required=\"true\" desc=\"The location to store the license file.\" /></rsb:info><rsb:push op=\"coreInstallLicense\" /></rsb:script>"
    );
    // Has only an info block, no executable part, and is marked internal. It declares one string
    // column, NextPageToken, of size 255 and tagged other:extension api_call.
    map.put(
      "SYS_EXTENSIONCOLUMNS.RSD",
      "<rsb:script xmlns:rsb=\"http://www.scriptns.example/ns/rsbscript/2\"><rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\"><attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" /></rsb:info></rsb:script>"
    );
  }

  /**
   * Starts as an empty table, so a catalog for an unknown provider answers getScript with null
   * instead of failing. forProvider replaces it with the provider's shared map when one exists.
   */
  private Hashtable<String, String> scripts = new Hashtable<String, String>();
  /**
   * Empty by default as well; for a known provider, forProvider swaps in the shared list from
   * metadataByProvider.
   */
  private List<String[]> metadata = new ArrayList<String[]>();
  /**
   * Private so that instances come only from forProvider or ofOneDrive, which set the fields
   * above.
   */
  private ScriptCatalog() {
  }

  /**
   * Returns the RSB script with the matching name, or null if one could not be
   * found.
   */
  public String getScript(String name) {
    // Null and empty names return null before uppercasing, so toUpperCase is never called on null.
    if (name == null || name.length() <= 0) return null;
    // Keys are stored uppercase, so "sys_tables.rsd" becomes "SYS_TABLES.RSD" and finds the
    // sys_tables script. The name must include its extension, since "SYS_TABLES" alone matches no
    // key.
    name = name.toUpperCase();
    String s = null;
    // On a miss, s stays null, and that null is what the caller receives.
    if (scripts.containsKey(name)) {
      s = scripts.get(name);
    }
    return s;
  }

  /**
   * Returns the field itself, not a copy. For a known provider it is the same list held in
   * metadataByProvider, so any change a caller makes is seen by every catalog for that provider.
   */
  public List<String[]> getMetadata() {
    return metadata;
  }

  /**
   * Returns whether a script with the matching name can be found.
   */
  public boolean hasScript(String name) {
    // Goes through getScript, so it shares the same uppercasing and returns false for null or
    // empty names.
    return getScript(name) != null;
  }

  /**
   * Returns the uppercased keys in the Hashtable's enumeration order, which is not defined. An
   * unknown provider gives an empty array.
   */
  public String[] getScriptNames() {
    Enumeration<String> e = scripts.keys();
    // The array is sized from size() before enumerating, and n advances once per key, so each slot
    // is filled exactly once as long as the map is not changed during the loop.
    String[] list = new String[scripts.size()];
    int n = 0;
    while (e.hasMoreElements()) {
      list[n++] = e.nextElement();
    }
    return list;
  }

  /**
   * Shortcut for forProvider with the one provider name the static block registers.
   */
  public static ScriptCatalog ofOneDrive() throws RequestException {
    return forProvider("OneDrive");
  }

  /**
   * Returns whether RSB scripts have been registered for the provider with the
   * given name.
   */
  public static boolean hasProvider(String name) {
    // The name must not be null: toUpperCase is called on it directly and would throw
    // NullPointerException.
    name = name.toUpperCase();
    return scriptsByProvider.containsKey(name);
  }

  /**
   * Returns the RSB scripts for the provider with the given name, or an empty
   * mapping if scripts could not be found.
   */
  public static ScriptCatalog forProvider(String name) throws RequestException {
    // Uses the same uppercasing as the registration key, so "onedrive" becomes "ONEDRIVE". A null
    // name throws NullPointerException here too.
    name = name.toUpperCase();
    // Each call creates a new catalog, but for a known provider its fields point at the shared
    // static map and list rather than copies.
    ScriptCatalog catalog = new ScriptCatalog();
    // An unknown name leaves the catalog with its empty defaults instead of throwing.
    if (scriptsByProvider.containsKey(name)) {
      catalog.scripts = scriptsByProvider.get(name);
      // Reads metadataByProvider with the same key as the script map, so it relies on initMetadata
      // having registered a list under that key; without one the field would become null.
      catalog.metadata = metadataByProvider.get(name);
    }
    return catalog;
  }
  /**
   * Called first in the static block; builds the provider's metadata list and registers it under
   * the uppercased provider key.
   */
  private static void initMetadata() {
    List<String[]> rows = new ArrayList<String[]>();
    // The list is registered before rows are added; the table holds this same list, so
    // addMetadata's rows appear through it.
    metadataByProvider.put("OneDrive".toUpperCase(), rows);
    addMetadata(rows);
  }
  /**
   * Each row is a String array with a kind tag first, then name and value pairs. The row below has
   * seven elements: "VIEW", then title, other:isinternal and desc, each followed by its value.
   * Those values mirror the info element of the GROUPMEMBERSINTERNAL.RSD script.
   */
  private static void addMetadata(List<String[]> rows) {
    rows.add(new String[]{"VIEW", "title", "GroupMembersInternal", "other:isinternal", "true", "desc", "Lists the members of the group."});
  }
  
}
