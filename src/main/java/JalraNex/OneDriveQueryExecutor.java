/*
 * Turns a SQL query on one of a fixed set of drive tables into REST request URLs and processes the
 * returned rows, following folders and permissions through follow-up pages. prepare reads
 * connection and table settings and builds the starting URL from the id, parent-reference, user
 * and group filters. It then restores folder depths saved by earlier pages and runs the base
 * request, mapping listed service errors to SQL errors. addRowFields handles each row: it fills
 * owner, group and resource columns, splits drive lists into rows, and queues next pages through
 * the context's page provider. State carried between pages lives in ContextStorage under
 * "depthById", "isRootFolderCall" and "resourceId".
 */
package JalraNex;

import java.util.HashMap;

public class OneDriveQueryExecutor extends BaseQueryProcessor implements QueryHandler
{
    protected QueryDefinition queryDefinition;
    protected RequestContext context;
    protected String tableName;
    /**
     * Greatest folder depth to descend into; the default is 5.
     */
    private int maxDepth;
    /**
     * Depth of the folder whose children this request lists; 0 unless restored from depthById for
     * a next-page link.
     */
    private int startDepth;
    private TableType tableType;
    /**
     * Item id to folder depth, shared with later pages through ContextStorage.
     */
    private HashMap<String, Integer> depthById;
    private DriveOptions driveResolver;
    /**
     * Set when the request targets a given item or parent item; buildFolderChildrenPath does not
     * recurse then.
     */
    private boolean directItem;
    private boolean includeFolders;
    private String userId;
    private String groupId;
    private String ownerColumn;
    /**
     * True while listing a drive root rather than a folder's children; for permissions, true while
     * only the root id is being fetched.
     */
    private boolean rootFolder;
    /**
     * Once a next page is queued, later rows have their paging fields blanked so no second page is
     * queued.
     */
    private boolean nextPageSet;
    private boolean isDriveItem;
    private String parentDriveId;
    private String parentItemId;
    private String resourceId;

    public OneDriveQueryExecutor() {
        this.queryDefinition = null;
        this.context = null;
        this.tableName = null;
        this.startDepth = 0;
        this.depthById = new HashMap<String, Integer>();
        this.directItem = false;
        this.includeFolders = false;
        this.rootFolder = true;
        this.nextPageSet = false;
        this.isDriveItem = false;
    }

    @Override
    public void prepare(final RequestContext context) throws RequestException {
        this.context = context;
        super.initialize(context);
        this.setDateFormat("yyyy-MM-dd'T'HH:mm:ss.fffZ");
        super.protocolVersion = "4.0";
        DriveOptions.configure(super.requestOptions, super.connectionProperties);
        (this.driveResolver = new DriveOptions()).load(super.connectionProperties);
        this.includeFolders = StringUtil.parseBoolean(super.connectionProperties.get("IncludeFoldersWithFiles"), false);
        this.maxDepth = super.connectionProperties.getInt("DirectoryRetrievalDepth", 5);
        this.queryDefinition = (QueryDefinition)this.context.getAttribute("query");
        super.customRowHandling = true;
        // hasLimit is set only for a positive TOP count.
        super.hasLimit = (this.queryDefinition.getStatement().getTopCount() > 0);
        this.tableName = this.queryDefinition.getTable().getName();
        this.tableType = this.resolveTableType(this.tableName);
        final ParamMap tableParams = ContextStore.getTableParams(context, this.tableName, true);
        this.isDriveItem = StringUtil.equalsIgnoreCase(tableParams.get("entity"), "driveItem");
        super.maxPageSize = StringUtil.parseInt(tableParams.get("other:maxpagesizevalue"), 5000);
        super.pagingEnabled = true;
        super.pageSize = this.computePageSize();
        // The page size goes into the "top" option for every table except SharedWithMeResources.
        if (!StringUtil.equalsIgnoreCase(this.tableName, "SharedWithMeResources")) {
            super.requestOptions.set("top", "" + super.pageSize);
        }
        if (StringUtil.equalsIgnoreCase(this.tableName, "drives")) {
            super.serverPaging = false;
        }
        // A folders query counts as a root call unless the context flag reads false; an absent
        // flag parses as true, so the first page of a query lists the root.
        this.rootFolder = (this.tableType == TableType.FOLDERS && StringUtil.parseBoolean((String)ContextStorage.get(ContextStorage.of(context), "isRootFolderCall"), true));
        super.filterBuilder = new OneDriveFilterBuilder(this.context, this.queryDefinition.getStatement().getWhereClause());
        super.requestOptions.set("tablename", this.tableName);
        // For file versions a driveid filter selects the drive, so buildItemPath builds
        // drives/{driveId}/items/{id} URLs.
        if (StringUtil.equalsIgnoreCase(this.tableName, "fileversions") && ((OneDriveFilterBuilder)super.filterBuilder).filterValues.containsKey("driveid")) {
            this.driveResolver.setDriveId((String)((OneDriveFilterBuilder)super.filterBuilder).filterValues.get("driveid"));
        }
        final String idFilterValue = ((OneDriveFilterBuilder)super.filterBuilder).getKeyValue();
        if (this.tableType == TableType.PERMISSIONS) {
            // Root mode for permissions means neither an id filter nor a resourceId stored by an
            // earlier page; the resource id shown on rows comes from the filter first, then from
            // storage.
            this.rootFolder = (StringUtil.isNullOrEmpty(idFilterValue) && StringUtil.isNullOrEmpty((String)ContextStorage.get(ContextStorage.of(context), "resourceId")));
            this.resourceId = StringUtil.firstNonEmpty((String)((OneDriveFilterBuilder)super.filterBuilder).filterValues.get("resourceid"), (String)ContextStorage.get(ContextStorage.of(context), "resourceId"));
        }
        if (StringUtil.equalsIgnoreCase(this.tableName, "Users")) {
            super.filterBuilder.setExpandMode("ExpandAll");
        }
        if (this.isDriveItem) {
            this.parentDriveId = (String)((OneDriveFilterBuilder)super.filterBuilder).filterValues.get("parentreference_driveid");
            this.parentItemId = (String)((OneDriveFilterBuilder)super.filterBuilder).filterValues.get("parentreference_id");
        }
        // An id filter takes precedence; a parent item id becomes an item path only without a
        // parent drive id, since both ids together build a children URL further down.
        if (!StringUtil.isNullOrEmpty(idFilterValue)) {
            this.buildItemPath(idFilterValue);
        }
        else if (this.isDriveItem && !StringUtil.isNullOrEmpty(this.parentItemId) && StringUtil.isNullOrEmpty(this.parentDriveId)) {
            this.buildItemPath(this.parentItemId);
            this.rootFolder = false;
        }
        this.userId = ((OneDriveFilterBuilder)super.filterBuilder).getUserIdFilter(StringUtil.asString(this.tableType));
        this.groupId = ((OneDriveFilterBuilder)super.filterBuilder).getGroupIdFilter(StringUtil.asString(this.tableType));
        if (!StringUtil.isNullOrEmpty(this.userId)) {
            this.ownerColumn = ((this.tableType == TableType.DRIVES) ? "owner_user_id" : "createdby_user_id");
        }
        // With the client grant an id filter needs a user filter too, except for users and
        // groupmembers; the error names owner_user_id for drives and createdby_user_id otherwise.
        if (DriveOptions.isClientGrant((ConnectionConfig)super.connectionProperties) && !StringUtil.equalsIgnoreCase(this.tableName, "users") && !StringUtil.equalsIgnoreCase(this.tableName, "groupmembers") && !StringUtil.isNullOrEmpty(idFilterValue) && StringUtil.isNullOrEmpty(this.userId)) {
            final String requiredColumn = StringUtil.equalsIgnoreCase(this.tableName, "drives") ? "owner_user_id" : "createdby_user_id";
            throw SqlErrors.create(393218, ErrorCategory.SQL, StringUtil.format("Column {0} is required", new String[] { requiredColumn }));
        }
        // A user filter wins over a group filter when both are present.
        if ((!StringUtil.isNullOrEmpty(this.groupId) || !StringUtil.isNullOrEmpty(this.userId)) && (this.tableType == TableType.FILES || this.tableType == TableType.FOLDERS || this.tableType == TableType.SHAREDRESOURCES || this.tableType == TableType.DRIVES || this.tableType == TableType.PERMISSIONS || this.tableType == TableType.FILEVERSIONS || this.tableType == TableType.GROUPMEMBERS)) {
            if (!StringUtil.isNullOrEmpty(this.userId)) {
                this.buildUserOrGroupPath(idFilterValue, this.userId, true);
            }
            else {
                this.buildUserOrGroupPath(idFilterValue, this.groupId, false);
            }
        }
        // Root permissions are read in two steps: this request fetches only the root id, and
        // buildPermissionsPath then queues the root's permissions from that row.
        if (this.rootFolder && this.tableType == TableType.PERMISSIONS && StringUtil.isNullOrEmpty(this.userId) && StringUtil.isNullOrEmpty(this.groupId)) {
            super.requestUrl = DriveOptions.baseUrl + "me/drive/root?$select=id";
            super.initialUrl = super.requestUrl;
        }
        if (!StringUtil.isNullOrEmpty(this.parentDriveId) && !StringUtil.isNullOrEmpty(this.parentItemId)) {
            super.requestUrl = DriveOptions.baseUrl + "drives/" + this.parentDriveId + "/items/" + this.parentItemId + "/children";
            this.rootFolder = false;
            this.directItem = true;
            this.appendTop();
            super.initialUrl = super.requestUrl;
        }
        // "/json" reads the single object returned for a root item; "/json/value" reads the array
        // of a listing.
        if (this.tableType == TableType.FOLDERS || this.tableType == TableType.PERMISSIONS) {
            if (this.rootFolder) {
                super.requestOptions.set("setcustompaths", "/json");
            }
            else {
                super.requestOptions.set("setcustompaths", "/json/value");
            }
        }
        super.filterBuilder.setAutoSelect(false);
        // Every page of the query adds to the depths recorded by the pages before it, so a page of
        // the root does not drop them.
        if (ContextStorage.get(ContextStorage.of(context), "depthById") != null) {
            this.depthById = (HashMap)ContextStorage.get(ContextStorage.of(context), "depthById");
        }
        // When resuming with a next-page link, restore the folder depth recorded for that item.
        if (!StringUtil.isNullOrEmpty(this.context.getParameter("rows@next")) && StringUtil.split(context.getParameter("rows@next"), DriveOptions.baseUrl + "drives/").length > 1) {
            this.depthById = (HashMap)ContextStorage.get(ContextStorage.of(context), "depthById");
            if (this.depthById != null && this.depthById.size() > 0) {
                // Example: a link base + "drives/D/items/I/children?..." splits to
                // "D/items/I/children?...", whose third segment "I" is the folder id.
                final String itemKey = StringUtil.split(StringUtil.split(context.getParameter("rows@next"), DriveOptions.baseUrl + "drives/")[1], "/")[2];
                if (this.depthById.containsKey(itemKey)) {
                    // A link without skiptoken starts that folder's listing and removes its entry,
                    // which recordDepth adds back if the listing has more pages; one with
                    // skiptoken continues it and keeps the entry.
                    if (!StringUtil.contains(context.getParameter("rows@next"), "skiptoken", true)) {
                        this.startDepth = this.depthById.remove(itemKey);
                    }
                    else {
                        this.startDepth = this.depthById.get(itemKey);
                    }
                }
            }
        }
        try {
            super.execute(context);
        }
        catch (RequestException ex) {
            final String message = StringUtil.messageOf(ex);
            // Not-found, access-denied and similar messages in this list are rewrapped by
            // SqlErrors.wrap; other messages go through the checks below or are rethrown
            // unchanged.
            if (!StringUtil.contains(message, "Resource could not be discovered.", true) && !StringUtil.contains(message, "not find resource for the request", true) && !StringUtil.contains(message, "ObjectHandle is Invalid", true) && !StringUtil.contains(message, "Item does not exist", true) && !StringUtil.contains(message, "[itemNotFound] The resource could not be found.", true) && !StringUtil.contains(message, "HTTP protocol error. 404", true) && !StringUtil.contains(message, "User's mysite not found", true) && !StringUtil.contains(message, "[ResourceNotFound] User not found.", true) && !StringUtil.contains(message, "The provided drive id appears to be malformed, or does not represent a valid drive.", true) && !StringUtil.contains(message, "Unable to retrieve user's mysite URL.", true) && !StringUtil.contains(message, "[itemNotFound] Item not found.", true) && !StringUtil.contains(message, "[accessDenied] Access denied.", true) && !StringUtil.contains(message, "[ResourceNotFound] Unable to provision resource", true) && !StringUtil.contains(message, "[accessDenied] Database Is Read Only", true) && !StringUtil.contains(message, "[Request_ResourceNotFound]", true)) {
                // A licensing error with no user filter is reported as a missing owner column,
                // owner_user_id for drives and createdby_user_id otherwise.
                if (StringUtil.contains(message, "Tenant does not have a SPO license.", true) && StringUtil.isNullOrEmpty(((OneDriveFilterBuilder)super.filterBuilder).getUserIdFilter(this.tableName))) {
                    if (StringUtil.equalsIgnoreCase(this.tableName, "drives")) {
                        throw SqlErrors.create(393218, ErrorCategory.SQL, "owner_user_id is required to retrieve data when OAuthGrantType=CLIENT");
                    }
                    throw SqlErrors.create(393218, ErrorCategory.SQL, "createdby_user_id is required to retrieve data when OAuthGrantType=CLIENT");
                }
                else {
                    if (StringUtil.equalsIgnoreCase(this.tableName, "sharedwithmeresources") && StringUtil.contains(message, "/me request is only valid with delegated authentication flow.", true)) {
                        throw SqlErrors.create(262146, ErrorCategory.HTTP, "[SharedWithMeResources] view can not be accessed when OAuthGrantType=CLIENT");
                    }
                    // An invalid token becomes an OAuth error carrying HTTP status 401.
                    if (StringUtil.contains(message, "InvalidAuthenticationToken", true)) {
                        throw ErrorFactory.create(new ErrorInfo.ErrorInfoBuilder().code(196613).category(ErrorCategory.OAUTH).message(message).property("http.status_code", "401").build());
                    }
                    throw ex;
                }
            }
            else {
                throw SqlErrors.wrap(message, ex);
            }
        }
    }

    /**
     * Example: user U, table files and no id filter give base +
     * "users/U/drive/root/children?$top=N"; with an id filter, an existing base +
     * "me/drive/items/X" becomes base + "users/U/drive/items/X". Groups use "groups/" the same
     * way.
     */
    private void buildUserOrGroupPath(final String idFilterValue, final String ownerId, final boolean isUser) {
        final String collection = isUser ? "users" : "groups";
        final StringBuilder sb = new StringBuilder();
        if (!StringUtil.isNullOrEmpty(idFilterValue)) {
            // Only the "me" path segment after the base is replaced, not a "me" in $select (name).
            super.requestUrl = StringUtil.replace(super.requestUrl, DriveOptions.baseUrl + "me/", DriveOptions.baseUrl + collection + "/" + ownerId + "/");
        }
        else {
            sb.append(DriveOptions.baseUrl).append(collection).append("/").append(ownerId);
            if (this.tableType == TableType.DRIVES) {
                sb.append("/drives");
            }
            else if (this.tableType == TableType.PERMISSIONS) {
                if (this.rootFolder) {
                    sb.append("/drive/root?$select=id");
                }
                else {
                    sb.append("/drive/root/permissions");
                }
            }
            else if (this.tableType == TableType.GROUPMEMBERS && !isUser) {
                sb.append("/members");
            }
            else if (this.tableType == TableType.FOLDERS && this.rootFolder) {
                sb.append("/drive/root");
            }
            else {
                sb.append("/drive/root/children");
            }
            super.requestUrl = sb.toString();
            this.appendTop();
        }
        super.initialUrl = super.requestUrl;
    }
    
    /**
     * Builds a URL only when none exists yet, then sets the result kind and, for permissions and
     * group members, replaces the URL whatever was built. Example: item X with no drive id gives
     * base + "me/drive/items/X", or base + "drives/X" for the drives table.
     */
    private void buildItemPath(final String itemId) throws RequestException {
        this.directItem = true;
        boolean needsTop = false;
        if (StringUtil.isNullOrEmpty(super.requestUrl)) {
            super.requestUrl = DriveOptions.baseUrl + (StringUtil.equalsIgnoreCase("drives", this.tableName) ? "drives/" : "me/drive/items/") + itemId;
            if (!StringUtil.isNullOrEmpty(this.driveResolver.getDriveId())) {
                super.requestUrl = DriveOptions.baseUrl + "drives/" + this.driveResolver.getDriveId() + "/items/" + itemId;
            }
            // A parent-reference filter without an id filter lists the children of that parent.
            if (this.isDriveItem && ((OneDriveFilterBuilder)super.filterBuilder).filterValues.containsKey("parentreference_id") && !((OneDriveFilterBuilder)super.filterBuilder).filterValues.containsKey("id")) {
                super.requestOptions.set("setcustompaths", "/json/value");
                super.requestUrl += "/children";
                needsTop = true;
            }
            else if (StringUtil.equalsIgnoreCase(this.tableName, "FileVersions")) {
                super.requestOptions.set("setcustompaths", "/json/value");
                super.requestUrl += "/versions";
                needsTop = true;
            }
            else if (StringUtil.equalsIgnoreCase(this.tableName, "Users") || StringUtil.equalsIgnoreCase(this.tableName, "Groups")) {
                super.requestOptions.set("setcustompaths", "/json");
                // users/{id} or groups/{id}
                super.requestUrl = DriveOptions.baseUrl + this.tableName.toLowerCase() + "/" + itemId;
            }
        }
        // A single item is expected unless permissions below switch to a set.
        super.resultKind = "Singleton";
        if (this.tableType == TableType.PERMISSIONS) {
            if (StringUtil.isNullOrEmpty(this.driveResolver.getDriveId())) {
                super.requestUrl = DriveOptions.baseUrl + "me/drive/items/" + itemId + "/permissions";
            }
            else {
                super.requestUrl = DriveOptions.baseUrl + "drives/" + this.driveResolver.getDriveId() + "/items/" + itemId + "/permissions";
            }
            super.resultKind = "EntitySet";
            super.fetchMode = "direct";
            needsTop = true;
        }
        else if (this.tableType == TableType.GROUPMEMBERS) {
            super.requestOptions.set("setcustompaths", "/json/value");
            super.requestUrl = DriveOptions.baseUrl + "groups/" + itemId + "/members";
            needsTop = true;
        }
        else {
            // Other tables ask only for the selected columns.
            final String selectColumns = ((OneDriveFilterBuilder)super.filterBuilder).buildSelect(this.queryDefinition.getStatement());
            super.requestUrl += (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("?$select=" + selectColumns));
        }
        if (needsTop) {
            this.appendTop();
        }
        super.initialUrl = super.requestUrl;
    }
    
    @Override
    public void addRowFields(final ResultRow resultRow) throws RequestException {
        // Blanking these keeps the checks below from queueing a second next page.
        if (this.nextPageSet) {
            resultRow.set("meta:nextpage", "");
            resultRow.set("meta:keeppaging", "");
        }
        // Rows without their own owner value get the user id from the filter.
        if (!StringUtil.isNullOrEmpty(this.ownerColumn) && StringUtil.isNullOrEmpty(resultRow.get(this.ownerColumn))) {
            resultRow.set(this.ownerColumn, this.userId);
        }
        if (!StringUtil.isNullOrEmpty(this.groupId)) {
            resultRow.set("groupId", this.groupId);
        }
        if (!StringUtil.isNullOrEmpty(this.resourceId)) {
            resultRow.set("resourceId", this.resourceId);
        }
        // Tables that are not file-like: drives are split into rows, root permissions queue the
        // permissions request, and the rest go to the base handling.
        if (this.tableType != TableType.FILES && this.tableType != TableType.SHAREDRESOURCES && this.tableType != TableType.FOLDERS && this.tableType != TableType.SHAREDWITHMERESOURCES) {
            if (this.tableType == TableType.DRIVES) {
                this.addDrives(resultRow);
            }
            else if (this.tableType == TableType.PERMISSIONS && this.rootFolder) {
                this.buildPermissionsPath(resultRow);
            }
            else {
                super.addRowFields(resultRow);
            }
        }
        else {
            // Rows with a folder_childCount are folders: a folders query passes them on, a files
            // query passes them on as Folder only when IncludeFoldersWithFiles is set, and each
            // one queues its children. Files queries pass other rows on as File; shared-resources
            // rows need a shared_scope value.
            boolean handled = false;
            if (!StringUtil.isNullOrEmpty(resultRow.get("folder_childCount"))) {
                if (this.tableType == TableType.FOLDERS) {
                    handled = true;
                    super.addRowFields(resultRow);
                }
                else if (this.includeFolders && this.tableType == TableType.FILES) {
                    resultRow.set("ResourceType", "Folder");
                    handled = true;
                    super.addRowFields(resultRow);
                }
                this.buildFolderChildrenPath(resultRow);
            }
            else if (this.tableType == TableType.FILES) {
                resultRow.set("ResourceType", "File");
                handled = true;
                super.addRowFields(resultRow);
            }
            if ((this.tableType == TableType.SHAREDRESOURCES && !StringUtil.isNullOrEmpty(resultRow.get("shared_scope"))) || this.tableType == TableType.SHAREDWITHMERESOURCES) {
                handled = true;
                super.addRowFields(resultRow);
            }
            this.recordDepth(resultRow);
            // A row not passed to the base handling is used only to queue its next page.
            if (!handled) {
                this.handlePaging(resultRow);
            }
        }
    }
    
    /**
     * meta:nextpage is preferred over meta:keeppaging, and only the first link this instance sees
     * is queued.
     */
    private void handlePaging(final ResultRow resultRow) throws RequestException {
        if (!this.nextPageSet) {
            final PageProvider pageProvider = (PageProvider)this.context.getAttribute("pageprovider");
            if (!StringUtil.isNullOrEmpty(resultRow.get("meta:nextpage"))) {
                pageProvider.setNextPage(resultRow.get("meta:nextpage"));
                this.nextPageSet = true;
            }
            else if (!StringUtil.isNullOrEmpty(resultRow.get("meta:keeppaging"))) {
                pageProvider.setNextPage(resultRow.get("meta:keeppaging"));
                this.nextPageSet = true;
            }
        }
    }
    
    private void recordDepth(final ResultRow resultRow) throws RequestException {
        // Saves the current depth under the row's parent id whenever the response has a next page,
        // so prepare can restore it from that page's link.
        if (!StringUtil.isNullOrEmpty(resultRow.get("meta:nextpage"))) {
            this.depthById.put(resultRow.get("parentReference_id"), this.startDepth);
            ContextStorage.put(ContextStorage.of(this.context), "depthById", this.depthById);
        }
    }
    
    // Queues the children of a folder row while the configured depth allows it (-1 means unlimited).
    private void buildFolderChildrenPath(final ResultRow resultRow) throws RequestException {
        // Example: with the default maxDepth 5, a folder at startDepth 4 still queues its
        // children, recorded at depth 5; at depth 5 nothing more is queued. The root call records
        // no depth and sets isRootFolderCall to false, so the root's children are listed at depth
        // 0 as a non-root call.
        if ((this.startDepth < this.maxDepth || this.maxDepth == -1) && !this.directItem) {
            final String selectColumns = super.filterBuilder.getSelectColumns();
            final String itemId = resultRow.get("id");
            if (!this.rootFolder) {
                this.depthById.put(itemId, this.startDepth + 1);
            }
            if (StringUtil.equalsIgnoreCase(this.tableName, "Folders")) {
                if (this.rootFolder) {
                    if (!StringUtil.isNullOrEmpty(this.userId)) {
                        super.requestUrl = DriveOptions.baseUrl + "users/" + this.userId + "/drive/root/children?$filter=folder%20ne%20null" + (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("&$select=" + selectColumns));
                    }
                    else if (!StringUtil.isNullOrEmpty(this.groupId)) {
                        super.requestUrl = DriveOptions.baseUrl + "groups/" + this.groupId + "/drive/root/children?$filter=folder%20ne%20null" + (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("&$select=" + selectColumns));
                    }
                    else {
                        super.requestUrl = DriveOptions.baseUrl + "me/drive/root/children?$filter=folder%20ne%20null" + (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("&$select=" + selectColumns));
                    }
                    ContextStorage.put(ContextStorage.of(this.context), "isRootFolderCall", "false");
                }
                else {
                    super.requestUrl = DriveOptions.baseUrl + "drives/" + resultRow.get("parentReference_driveId") + "/items/" + itemId + "/children?$filter=folder%20ne%20null" + (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("&$select=" + selectColumns));
                }
            }
            else if (StringUtil.equalsIgnoreCase(this.tableName, "SharedWithMeResources")) {
                // Shared items use the drive id of the remote item when it has one.
                final String driveId = StringUtil.isNullOrEmpty(resultRow.get("remoteitem_parentReference_driveId")) ? resultRow.get("parentReference_driveId") : resultRow.get("remoteitem_parentReference_driveId");
                super.requestUrl = DriveOptions.baseUrl + "drives/" + driveId + "/items/" + itemId + "/children" + (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("?$select=" + selectColumns));
            }
            else {
                super.requestUrl = DriveOptions.baseUrl + "drives/" + resultRow.get("parentReference_driveId") + "/items/" + itemId + "/children" + (StringUtil.isNullOrEmpty(selectColumns) ? "" : ("?$select=" + selectColumns));
            }
            this.appendTop();
            // Depths are stored before the URL is queued, so the request for that page finds them.
            ContextStorage.put(ContextStorage.of(this.context), "depthById", this.depthById);
            ((PageProvider)this.context.getAttribute("pageprovider")).setNextPage(super.requestUrl);
        }
    }
    
    /**
     * Storing the root id as resourceId lets the queued permissions page leave root mode and mark
     * its rows with it, as prepare reads it back.
     */
    private void buildPermissionsPath(final ResultRow resultRow) throws RequestException {
        if (!StringUtil.isNullOrEmpty(this.userId)) {
            super.requestUrl = DriveOptions.baseUrl + "users/" + this.userId + "/drive/root/permissions";
        }
        else if (!StringUtil.isNullOrEmpty(this.groupId)) {
            super.requestUrl = DriveOptions.baseUrl + "groups/" + this.groupId + "/drive/root/permissions";
        }
        else {
            super.requestUrl = DriveOptions.baseUrl + "me/drive/root/permissions";
        }
        this.appendTop();
        super.initialUrl = super.requestUrl;
        ContextStorage.put(ContextStorage.of(this.context), "resourceId", resultRow.get("id"));
        ((PageProvider)this.context.getAttribute("pageprovider")).setNextPage(super.requestUrl);
    }
    
    /**
     * Example: ".../children" becomes ".../children?$top=N" and "...?$select=id" becomes
     * "...?$select=id&$top=N".
     */
    private void appendTop() {
        if (StringUtil.contains(super.requestUrl, "?", false)) {
            super.requestUrl = super.requestUrl + "&$top=" + super.pageSize;
        }
        else {
            super.requestUrl = super.requestUrl + "?$top=" + super.pageSize;
        }
    }
    
    // Copies each drive of the response (prefixed "value_<n>_" unless a single entity) into its own row.
    private void addDrives(final ResultRow resultRow) throws RequestException {
        int count = 0;
        final boolean singleton = StringUtil.equalsIgnoreCase(super.resultKind, "singleton");
        // A set response holds drives under value_0_, value_1_ and so on, and the loop stops at
        // the first index with no drivetype; a singleton is read without prefix and only once.
        String prefix = singleton ? "" : ("value_" + count + "_");
        // One row object is filled and committed for every drive.
        final ResultRow row = this.context.newRow();
        while (resultRow.get(prefix + "drivetype") != null) {
            row.set("quota_deleted", resultRow.get(prefix + "quota_deleted"));
            row.set("Id", resultRow.get(prefix + "id"));
            row.set("Name", resultRow.get(prefix + "name"));
            row.set("Description", resultRow.get(prefix + "description"));
            row.set("drivetype", resultRow.get(prefix + "drivetype"));
            row.set("quota_remaining", resultRow.get(prefix + "quota_remaining"));
            row.set("quota_state", resultRow.get(prefix + "quota_state"));
            row.set("quota_total", resultRow.get(prefix + "quota_total"));
            row.set("owner_user_id", resultRow.get(prefix + "owner_user_id"));
            row.set("quota_used", resultRow.get(prefix + "quota_used"));
            row.set("owner_user_displayname", resultRow.get(prefix + "owner_user_displayname"));
            row.set("owner_application_displayName", resultRow.get(prefix + "owner_application_displayName"));
            row.set("owner_application_id", resultRow.get(prefix + "owner_application_id"));
            row.set("Linkeditems", resultRow.get(prefix + "linkeditems"));
            row.set("Linkedlist", resultRow.get(prefix + "linkedlist"));
            row.set("linkedroot", resultRow.get(prefix + "linkedroot"));
            this.context.commitRow();
            ++count;
            if (!StringUtil.isNullOrEmpty(resultRow.get("meta:nextpage"))) {
                ((PageProvider)this.context.getAttribute("pageprovider")).setNextPage(resultRow.get("meta:nextpage"));
            }
            if (singleton) {
                break;
            }
            prefix = "value_" + count + "_";
        }
        // A response without drives is used only for its paging links.
        if (count == 0) {
            this.handlePaging(resultRow);
        }
    }
    
    /**
     * Case-insensitive match; no name maps to USERS, so a users table resolves to UNKNOWN.
     */
    private TableType resolveTableType(final String name) {
        if (StringUtil.equalsIgnoreCase(name, "files")) {
            return TableType.FILES;
        }
        if (StringUtil.equalsIgnoreCase(name, "sharedresources")) {
            return TableType.SHAREDRESOURCES;
        }
        if (StringUtil.equalsIgnoreCase(name, "folders")) {
            return TableType.FOLDERS;
        }
        if (StringUtil.equalsIgnoreCase(name, "permissions")) {
            return TableType.PERMISSIONS;
        }
        if (StringUtil.equalsIgnoreCase(name, "drives")) {
            return TableType.DRIVES;
        }
        if (StringUtil.equalsIgnoreCase(name, "fileversions")) {
            return TableType.FILEVERSIONS;
        }
        if (StringUtil.equalsIgnoreCase(name, "groups")) {
            return TableType.GROUPS;
        }
        if (StringUtil.equalsIgnoreCase(name, "groupmembers")) {
            return TableType.GROUPMEMBERS;
        }
        if (StringUtil.equalsIgnoreCase(name, "sharedwithmeresources")) {
            return TableType.SHAREDWITHMERESOURCES;
        }
        return TableType.UNKNOWN;
    }
    
    enum TableType
    {
        FILES, 
        SHAREDRESOURCES, 
        SHAREDWITHMERESOURCES, 
        FOLDERS, 
        PERMISSIONS, 
        DRIVES, 
        USERS, 
        FILEVERSIONS, 
        GROUPS, 
        GROUPMEMBERS, 
        UNKNOWN;
    }
}
