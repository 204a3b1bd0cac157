/*
 * Builds the table and column metadata on top of the base schema provider. buildSchema lists the
 * source's tables, gives GroupMembers script-defined columns, records the rest by entity, sets
 * three base flags and then runs loadSchema. The overridden retrieveSchema fetches each entity's
 * tables once through the visited map and appends hand-written columns for certain tables.
 * matchUnmatched calls it again after loading. addColumn writes one committed row per column into
 * a request context, while processColumn and applyColumnFlags filter, rename and flag discovered
 * columns before passing them to the base class. Apart from processedTables, none of this
 * per-instance state is ever reset.
 */
package JalraNex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class GraphSchemaBuilder extends SchemaProviderBase implements QueryHandler
{
    /**
     * Used as a set of table names already fetched through super.retrieveSchema; only the keys
     * matter.
     */
    private Hashtable visited = new Hashtable();
    /**
     * The first schema passed to a retrieveSchema call that reached the entity branch or one of
     * the six named tables. matchUnmatched reads its relations.
     */
    private Schema rootSchema = null;
    /**
     * Used as a set of the entity values of every listed table except GroupMembers.
     */
    private Hashtable<String, String> entityNames = new Hashtable<>();
    /**
     * Filled with the same tables as candidates, but it shrinks only in matchUnmatched. candidates
     * shrinks only in retrieveSchema.
     */
    private List<ParamMap> unmatched = new ArrayList<>();
    private List<ParamMap> candidates = new ArrayList<>();
    /**
     * Names of the six directly handled tables whose extra columns were just added; a repeat call
     * for one of them clears the whole list.
     */
    private List<String> processedTables = new ArrayList<>();
    /**
     * Exact-case column names already passed on for Drives, so a repeated name is dropped.
     */
    private java.util.Hashtable<String, String> drivesSeen = new java.util.Hashtable<String, String>();
    /**
     * Lower-case column name mapped to the one table, compared ignoring case, where that column is
     * skipped.
     */
    private java.util.Hashtable<String, String> columnTableMap = new java.util.Hashtable<String, String>();
    /**
     * Once-only switches for the extra Drives and Groups columns.
     */
    private boolean firstDrive = true;
    private boolean firstGroup = true;
    /**
     * Every listed table name, GroupMembers included. Columns of these tables are marked
     * read-only.
     */
    private ArrayList<String> tableNames = new ArrayList<String>();

    @Override
    public void buildSchema(RequestContext context) throws RequestException {

        super.beginSchema(context);
        DriveOptions.apply(settings, source);
        // The exclusion map must be filled before loadSchema starts handing columns to
        // processColumn.
        initColumnTableMap();

        try {
            List<ParamMap> tables = source.listTables(null,null,null);
            for (ParamMap p: tables) {
                tableNames.add(p.getName());
                // GroupMembers, in any case, gets its columns right away from a script and is kept
                // out of unmatched, candidates and entityNames.
                if (StringUtil.equalsIgnoreCase(p.getName(), "GroupMembers")) {
                    addGroupMembers(p.getName());
                } else {
                    unmatched.add(p);
                    candidates.add(p);
                    // Hashtable rejects a null key, so a table with no entity value throws here,
                    // and the catch below converts that exception.
                    entityNames.put(p.get("entity"),"");
                }
            }
        } catch (Exception e) {
            // Any failure while listing tables or while adding the GroupMembers columns leaves
            // through ErrorFactory.
            throw ErrorFactory.from(e).build(false);
        }

        // These base flags are set after the tables are listed, so they are in place when
        // loadSchema runs.
        resolveEntities = false;
        includeLinkedColumns = true;
        flattenColumns = true;

        super.loadSchema(context);

        // Runs after loading because it relies on rootSchema, which only retrieveSchema assigns.
        matchUnmatched(context);
    }

    /**
     * Scans rootSchema's relation columns. For each column whose entity is known, it calls
     * retrieveSchema for every unmatched table with that entity and drops the table from
     * unmatched. Nothing happens when unmatched is empty or rootSchema was never set. A table
     * whose entity appears on no relation column stays unmatched.
     */
    private void matchUnmatched(RequestContext cxt) throws RequestException {
        if (unmatched.size() == 0) {
            return;
        }
        if (rootSchema != null) {
            for (Relation rel : rootSchema.relations) {
                Enumeration<String> keys = rel.columns.keys();
                while (keys.hasMoreElements()) {
                    RelationColumn column = rel.columns.get(keys.nextElement());
                    if (entityNames.containsKey(column.entityName)) {
                        for (int i = 0; i < unmatched.size(); i++) {
                            if (column.entityName.equals(unmatched.get(i).get("entity"))) {
                                // The call passes no filter and uses the column's entity as jtn.
                                // The visited map inside retrieveSchema stops a table already
                                // fetched from going to the base class again.
                                retrieveSchema(rootSchema, cxt, unmatched.get(i).getName(), column, rel, null, column.entityName);
                                // Removing at i steps i back, so the next element, now at i, is
                                // matched in the same pass.
                                unmatched.remove(i--);
                            }
                        }
                    }
                    // Stops reading this relation's columns once every table is matched. The outer
                    // loop still runs, but it finds nothing further to do.
                    if (unmatched.size() == 0) {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Handles three cases. If the join column's entity is known, that entity's unvisited tables
     * are fetched and extra columns are added. If the table is one of six names, matched exactly,
     * it is fetched directly and gets extras on alternate calls. Any other table is ignored.
     */
    @Override
    protected void retrieveSchema(Schema ret, RequestContext cxt, String table, RelationColumn jCol, Relation rel, RowFilter filter, String jtn) throws RequestException {
        if (entityNames.containsKey(jCol.entityName)) {
            // retrieve the schema once for each table that maps to this entity
            for (int i = 0; i < candidates.size(); i++) {
                // The fetch uses the candidate's name, not the table argument, so one call can
                // load several tables. For example, if tables A and B share entity E, a call for A
                // fetches both and marks both visited. Only A, which equals the table argument,
                // leaves candidates.
                if (jCol.entityName.equals(candidates.get(i).get("entity"))
                    && !visited.containsKey(candidates.get(i).getName())) {
                    visited.put(candidates.get(i).getName(), "");
                    super.retrieveSchema(ret, cxt, candidates.get(i).getName(), jCol, rel, filter, jtn);
                    // The base column cache is emptied after each candidate's fetch, before the
                    // next candidate is loaded.
                    columnCache.clear();
                    if (table.equals(candidates.get(i).getName())) {
                        // Stepping back keeps the next candidate, now at i, in this pass.
                        candidates.remove(i--);
                    }
                }
                // This check sits inside the candidate loop. It can fire only when candidates is
                // not empty, and its flag limits it to once per builder.
                if (StringUtil.namesMatch(table, "Drives") && firstDrive) {
                    // These arguments mark Id as a key that is flagged filterable, while
                    // supportsFilter stays false.
                    addColumn(cxt, table, "Id", "Edm.String", "true", "CData.Id", false, "true");
                    addColumn(cxt, table, "Name", "Edm.String","false","CData.Name", false);
                    addColumn(cxt, table, "Description", "Edm.String","false","CData.Description", false);
                    addColumn(cxt, table, "owner_user_id", "Edm.String","false","CData.owner_user_id", true, "true");
                    addColumn(cxt, table, "GroupId", "Edm.String","false","CData.GroupId", true, "true");
                    firstDrive = false;
                } else if (StringUtil.equalsIgnoreCase(table, "Groups") && firstGroup) {
                    addColumn(cxt, table, "Id", "Edm.String", "true", "id", false, "true");
                    firstGroup = false;
                }
            }
            // FileVersions has no once-only flag, so these five columns are added on every call
            // that reaches this branch for it.
            if (StringUtil.equalsIgnoreCase(table, "FileVersions"))
            {
                addColumn(cxt, table, "lastModifiedBy_user_email", "Edm.String", "false",
                        "CData.lastModifiedBy_user_email", false);
                addColumn(cxt, table, "FileId", "Edm.String", "true",
                        "CData.File_Id", true, "true");
                addColumn(cxt, table, "DriveId", "Edm.String", "false",
                        "CData.Drive_Id", true, "true");
                addColumn(cxt, table, "createdBy_user_id", "Edm.String", "false",
                        "CData.createdBy_user_id", true, "true");
                addColumn(cxt, table, "Size", "Edm.Int64", "false",
                        "size", false);
            }
        } else if (table.equals("Permissions") || table.equals("Files")
                || table.equals("Folders") || table.equals("SharedResources") || table.equals("Users")
                || table.equals("SharedWithMeResources")) {
            // The table names are compared case-sensitively. The base fetch happens on every such
            // call; only the extra columns alternate.
            super.retrieveSchema(ret, cxt, table, jCol, rel, filter, jtn);
            // The list toggles. For Files, Files, Files in a row, the first call adds the extras,
            // the second finds Files listed and clears the list, and the third adds the extras
            // again.
            if (!processedTables.contains(table)) {
                processedTables.add(table);
                if (StringUtil.namesMatch(table, "Permissions"))
                {
                    addColumn(cxt, table, "Etag", "Edm.String", "false",
                            "CData.Etag", false);
                    addColumn(cxt, table, "ResourceId", "Edm.String", "true",
                            "CData.ResourceId", true, "true");
                    addColumn(cxt, table, "owner_user_id", "Edm.String", "false",
                            "CData.owner_user_id", true);
                    addColumn(cxt, table, "grantedTo_user_displayName", "Edm.String", "false",
                            "CData.grantedTo_user_displayName", false);
                    addColumn(cxt, table, "grantedTo_user_email", "Edm.String", "false",
                            "CData.grantedTo_user_email", false);
                    addColumn(cxt, table, "grantedTo_user_id", "Edm.String", "false",
                            "CData.grantedTo_user_id", false);
                    addColumn(cxt, table, "GroupId", "Edm.String", "false",
                            "CData.GroupId", true, "true");
                } else if (StringUtil.namesMatch(table, "Files") || StringUtil.namesMatch(table, "Folders")
                        || StringUtil.namesMatch(table, "SharedResources") || StringUtil.namesMatch(table,"SharedWithMeResources")) {
                    addColumn(cxt, table, "Etag", "Edm.String", "false",
                            "CData.Etag", false);
                    addColumn(cxt, table, "createdBy_user_id", "Edm.String", "false",
                            "CData.createdBy_user_id", true, "true");
                    addColumn(cxt, table, "createdBy_user_displayName", "Edm.String", "false",
                            "CData.createdBy_user_displayName", false);
                    addColumn(cxt, table, "lastModifiedBy_user_id", "Edm.String", "false",
                            "CData.lastModifiedBy_user_id", false);
                    addColumn(cxt, table, "lastModifiedBy_user_displayName", "Edm.String", "false",
                            "CData.lastModifiedBy_user_displayName", false);

                    // SharedWithMeResources gets the shared Files/Folders extras except GroupId.
                    if (!StringUtil.namesMatch(table, "SharedWithMeResources")) {
                        addColumn(cxt, table, "GroupId", "Edm.String", "false",
                                "CData.GroupId", true, "true");
                    }

                    if (StringUtil.equalsIgnoreCase(table, "Files")) {
                        // ResourceType is given an empty internal column name.
                        addColumn(cxt, table, "ResourceType", "Edm.String", "false",
                                "", false);
                        addColumn(cxt, table, "createdBy_user_email", "Edm.String", "false",
                                "CData.createdBy_user_email", false);
                        addColumn(cxt, table, "lastModifiedBy_user_email", "Edm.String", "false",
                                "CData.lastModifiedBy_user_email", false);
                    }
                }
            } else {
                processedTables.clear();
            }
        } else {
            // Ignored tables return early and never become rootSchema.
            return;
        }

        if (rootSchema == null) {
            // Only the first qualifying schema is kept.
            rootSchema = ret;
        }
    }

    /**
     * Leaves isfilterable unset and uses the column name as its description.
     */
    private void addColumn(RequestContext context, String table, String name, String dataType, String isKey, String internalName, boolean supportsFilter) throws RequestException {
        addColumn(context, table, name, dataType, isKey, internalName, supportsFilter, null);
    }

    /**
     * Passes no description, so the name is used for it.
     */
    private void addColumn(RequestContext context, String table, String name, String dataType, String isKey, String internalName, boolean supportsFilter, String isfilterable) throws RequestException {
        addColumn(context, table, name, dataType, isKey, internalName, null, supportsFilter, isfilterable);
    }

    /**
     * Fills one column row in the given context and commits it. GroupMembers passes output here,
     * while the other callers pass the request context.
     */
    private void addColumn(RequestContext context, String table, String name, String dataType, String isKey, String internalName, String description, boolean supportsFilter, String isfilterable) throws RequestException {
        context.setValue("columnname", name);
        context.setValue("other:datasourcedatatype", dataType);
        context.setValue("iskey", isKey);
        // An empty or null description falls back to the column name.
        if (StringUtil.isNullOrEmpty(description)) {
            context.setValue("description", name);
        } else {
            context.setValue("description", description);
        }
        context.setValue("other:internalcolumnname", internalName);
        // isfilterableColumn is written only when a value was supplied. other:supportsfilter is
        // written on every call.
        if (!StringUtil.isNullOrEmpty(isfilterable)) {
            context.setValue("isfilterableColumn", isfilterable);
        }
        context.setValue("other:supportsfilter", supportsFilter ? "true" : "false");
        // Only columns that support filtering get other:reflectvalue.
        if (supportsFilter) context.setValue("other:reflectvalue", "true");
        context.setValue("TableName", table);
        // The Edm type name goes through DataTypes.toSqlType, then getTypeName, to give the type
        // name.
        context.setValue("DataTypeName", getTypeName(DataTypes.toSqlType(dataType)));
        // The table is matched against the listed names ignoring case; a match makes the column
        // read-only.
        if (StringUtil.containsIgnoreCase(tableNames, table)) {
            context.setValue("IsReadOnly", "true");
        }
        // Commits the values set above as one row.
        context.commitRow();
    }

    /**
     * Applies steps in order: the per-table exclusion, the alias default, read-only marking, and
     * then a per-table rule before applyColumnFlags.
     */
    @Override
    protected void processColumn(ColumnInfo e) throws RequestException {
        // Skip columns that are excluded for this table.
        if (columnTableMap.containsKey(e.name.toLowerCase()) && StringUtil.equalsIgnoreCase(columnTableMap.get(e.name.toLowerCase()), e.tableName)) {
            return;
        }

        // Default the alias to the column name.
        if (StringUtil.isNullOrEmpty(e.alias)) {
            e.alias = e.name;
        }

        if (StringUtil.containsIgnoreCase(tableNames, e.tableName)) {
            e.readOnly = true;
        }

        if (StringUtil.equalsIgnoreCase(e.tableName, "users")) {
            // Users columns that acceptColumn rejects are dropped before any flags are set. Among
            // the kept ones, id becomes filterable.
            if (!acceptColumn(e)) {
                return;
            }
            if (StringUtil.equalsIgnoreCase(e.name, "id")) {
                e.filterable = true;
            }
            applyColumnFlags(e);
        } else if (StringUtil.equalsIgnoreCase(e.tableName, "SharedWithMeResources")) {
            // Every SharedWithMeResources column is made unfilterable.
            e.filterable = false;
            applyColumnFlags(e);
        } else if (StringUtil.equalsIgnoreCase(e.tableName, "Drives")) {
            // Only the first Drives column with a given exact name goes on. Id and id would both
            // pass, since the key is case-sensitive.
            if (!drivesSeen.containsKey(e.name)) {
                drivesSeen.put(e.name, e.name);
                applyColumnFlags(e);
            }
        } else if (StringUtil.equalsIgnoreCase(e.tableName, "FileVersions")) {
            if (StringUtil.equalsIgnoreCase(e.name, "lastModifiedBy_application_displayName")) {
                // These renames happen before applyColumnFlags, so the base class sees the new
                // names. For example, publication_versionId is passed on as id.
                e.name = "lastModifiedBy_user_displayName";
                e.filterable = false;
            } else if (StringUtil.equalsIgnoreCase(e.name, "lastModifiedBy_application_id")) {
                e.name = "lastModifiedBy_user_id";
                e.filterable = false;
            } else if (StringUtil.equalsIgnoreCase(e.name, "publication_versionId")) {
                e.name = "id";
                e.filterable = false;
            } else if (StringUtil.equalsIgnoreCase(e.name, "lastModifiedDateTime")) {
                e.filterable = false;
            }
            applyColumnFlags(e);
        } else if (StringUtil.equalsIgnoreCase(e.tableName, "Permissions") && StringUtil.equalsIgnoreCase(e.name, "id")) {
            e.filterable = false;
            applyColumnFlags(e);
        } else {
            applyColumnFlags(e);
        }
    }

    @Override
    public String getSchemaPrefix() { return ""; }

    /**
     * Writes the output flags for one column and hands it to the base class, with one exception.
     */
    private void applyColumnFlags(ColumnInfo e) throws RequestException {
        if (e.autoGenerated) {
            e.readOnly = true;
            output.setValue("IsDBGenerated", "true");
        }
        // Date-time types reported as VARCHAR become TIMESTAMP.
        if (e.typeName.endsWith("dateTime") && e.sqlType == Types.VARCHAR) {
            // The typeName suffix test is case-sensitive.
            e.sqlType = Types.TIMESTAMP;
        }
        if (e.filterable) {
            output.setValue("isfilterableColumn", "true");
        }
        // other:supportsfilter always reflects e.filterable, even when isfilterableColumn is
        // forced below.
        output.setValue("other:supportsfilter", e.filterable ? "true" : "false");

        if (StringUtil.equalsIgnoreCase(e.name, "parentReference_driveId") || StringUtil.equalsIgnoreCase(e.name, "ParentReference_id")) {
            // These two names get isfilterableColumn set to true whatever their filterable state
            // is.
            output.setValue("isfilterableColumn", "true");
        }

        // A column named exactly eTag is not handed to super.processColumn; Etag or ETAG still
        // are.
        if (!e.name.equals("eTag")) {
            super.processColumn(e);
        }
    }

    /**
     * Keys are lower-case because processColumn lowers the column name before lookup. The table
     * values are compared ignoring case. A Hashtable holds one value per key, so each column name
     * can be excluded for one table only.
     */
    private void initColumnTableMap() throws RequestException {
        columnTableMap.put("parentreference_shareid", "files");
        columnTableMap.put("parentreference_sharepointids_listid", "files");
        columnTableMap.put("parentreference_sharepointids_listitemid", "files");
        columnTableMap.put("parentreference_sharepointids_listitemuniqueid", "files");
        columnTableMap.put("parentreference_sharepointids_siteid", "files");
        columnTableMap.put("parentreference_sharepointids_siteurl", "files");
        columnTableMap.put("parentreference_sharepointids_tenantid", "files");
        columnTableMap.put("parentreference_sharepointids_webid", "files");
        columnTableMap.put("parentreference_siteid", "files");
        columnTableMap.put("linkedcreatedbyuser", "files");
        columnTableMap.put("linkedlastmodifiedbyuser", "files");
        columnTableMap.put("bundle_album_coverimageitemid", "files");
        columnTableMap.put("bundle_childcount", "files");
        columnTableMap.put("content", "files");
        columnTableMap.put("deleted_state", "files");
        columnTableMap.put("file_processingmetadata", "files");
        columnTableMap.put("filesysteminfo_lastaccesseddatetime", "files");
        columnTableMap.put("folder_view_sortby", "files");
        columnTableMap.put("folder_view_sortorder", "files");
        columnTableMap.put("folder_view_viewtype", "files");
        columnTableMap.put("malware_description", "files");
        columnTableMap.put("package_type", "files");
        columnTableMap.put("pendingoperations_pendingcontentupdate_queueddatetime", "files");
        columnTableMap.put("remoteitem_createdby_application_displayname", "files");
        columnTableMap.put("remoteitem_createdby_application_id", "files");
        columnTableMap.put("remoteitem_createddatetime", "files");
        columnTableMap.put("remoteitem_file_hashes_crc32hash", "files");
        columnTableMap.put("remoteitem_file_hashes_quickxorhash", "files");
        columnTableMap.put("remoteitem_file_hashes_sha1hash", "files");
        columnTableMap.put("remoteitem_file_hashes_sha256hash", "files");
        columnTableMap.put("remoteitem_file_mimetype", "files");
        columnTableMap.put("remoteitem_file_processingmetadata", "files");
        columnTableMap.put("remoteitem_filesysteminfo_createddatetime", "files");
        columnTableMap.put("remoteitem_filesysteminfo_lastaccesseddatetime", "files");
        columnTableMap.put("remoteitem_filesysteminfo_lastmodifieddatetime", "files");
        columnTableMap.put("remoteitem_folder_childcount", "files");
        columnTableMap.put("remoteitem_folder_view_sortby", "files");
        columnTableMap.put("remoteitem_folder_view_sortorder", "files");
        columnTableMap.put("remoteitem_folder_view_viewtype", "files");
        columnTableMap.put("remoteitem_id", "files");
        columnTableMap.put("remoteitem_image_height", "files");
        columnTableMap.put("remoteitem_image_width", "files");
        columnTableMap.put("remoteitem_lastmodifieddatetime", "files");
        columnTableMap.put("remoteitem_name", "files");
        columnTableMap.put("remoteitem_package_type", "files");
        columnTableMap.put("remoteitem_parentreference_driveid", "files");
        columnTableMap.put("remoteitem_parentreference_drivetype", "files");
        columnTableMap.put("remoteitem_parentreference_id", "files");
        columnTableMap.put("remoteitem_parentreference_name", "files");
        columnTableMap.put("remoteitem_parentreference_path", "files");
        columnTableMap.put("remoteitem_parentreference_shareid", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_listid", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_listitemid", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_listitemuniqueid", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_siteid", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_siteurl", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_tenantid", "files");
        columnTableMap.put("remoteitem_parentreference_sharepointids_webid", "files");
        columnTableMap.put("remoteitem_parentreference_siteid", "files");
        columnTableMap.put("remoteitem_shared_scope", "files");
        columnTableMap.put("remoteitem_shared_shareddatetime", "files");
        columnTableMap.put("remoteitem_size", "files");
        columnTableMap.put("remoteitem_specialfolder_name", "files");
        columnTableMap.put("remoteitem_video_audiobitspersample", "files");
        columnTableMap.put("remoteitem_video_audiochannels", "files");
        columnTableMap.put("remoteitem_video_audioformat", "files");
        columnTableMap.put("remoteitem_video_audiosamplespersecond", "files");
        columnTableMap.put("remoteitem_video_bitrate", "files");
        columnTableMap.put("remoteitem_video_duration", "files");
        columnTableMap.put("remoteitem_video_fourcc", "files");
        columnTableMap.put("remoteitem_video_framerate", "files");
        columnTableMap.put("remoteitem_video_height", "files");
        columnTableMap.put("remoteitem_video_width", "files");
        columnTableMap.put("remoteitem_webdavurl", "files");
        columnTableMap.put("remoteitem_weburl", "files");
        columnTableMap.put("searchresult_onclicktelemetryurl", "files");
        columnTableMap.put("shared_owner_application_displayname", "files");
        columnTableMap.put("shared_owner_application_id", "files");
        columnTableMap.put("shared_scope", "files");
        columnTableMap.put("shared_shareddatetime", "files");
        columnTableMap.put("sharepointids_listid", "files");
        columnTableMap.put("sharepointids_listitemid", "files");
        columnTableMap.put("sharepointids_listitemuniqueid", "files");
        columnTableMap.put("sharepointids_siteid", "files");
        columnTableMap.put("sharepointids_siteurl", "files");
        columnTableMap.put("sharepointids_tenantid", "files");
        columnTableMap.put("sharepointids_webid", "files");
        columnTableMap.put("specialfolder_name", "files");
        columnTableMap.put("webdavurl", "files");
        columnTableMap.put("linkedanalytics", "files");
        columnTableMap.put("linkedchildren", "files");
        columnTableMap.put("linkedlistitem", "files");
        columnTableMap.put("linkedpermissions", "files");
        columnTableMap.put("linkedretentionlabel", "files");
        columnTableMap.put("linkedsubscriptions", "files");
        columnTableMap.put("linkedthumbnails", "files");
        columnTableMap.put("linkedversions", "files");
        columnTableMap.put("linkedworkbook", "files");
        columnTableMap.put("allowexternalsenders", "groups");
        columnTableMap.put("linkedacceptedsenders", "groups");
        columnTableMap.put("linkedapproleassignments", "groups");
        columnTableMap.put("linkedcalendar", "groups");
        columnTableMap.put("linkedcalendarview", "groups");
        columnTableMap.put("linkedconversations", "groups");
        columnTableMap.put("linkedcreatedonbehalfof", "groups");
        columnTableMap.put("linkeddrive", "groups");
        columnTableMap.put("linkeddrives", "groups");
        columnTableMap.put("linkedevents", "groups");
        columnTableMap.put("linkedextensions", "groups");
        columnTableMap.put("linkedgrouplifecyclepolicies", "groups");
        columnTableMap.put("linkedmemberof", "groups");
        columnTableMap.put("linkedmembers", "groups");
        columnTableMap.put("linkedmemberswithlicenseerrors", "groups");
        columnTableMap.put("linkedonenote", "groups");
        columnTableMap.put("linkedowners", "groups");
        columnTableMap.put("linkedpermissiongrants", "groups");
        columnTableMap.put("linkedphoto", "groups");
        columnTableMap.put("linkedphotos", "groups");
        columnTableMap.put("linkedplanner", "groups");
        columnTableMap.put("linkedrejectedsenders", "groups");
        columnTableMap.put("linkedsettings", "groups");
        columnTableMap.put("linkedsites", "groups");
        columnTableMap.put("linkedteam", "groups");
        columnTableMap.put("linkedthreads", "groups");
        columnTableMap.put("linkedtransitivememberof", "groups");
        columnTableMap.put("linkedtransitivemembers", "groups");
        columnTableMap.put("autosubscribenewmembers", "groups");
        columnTableMap.put("hidefromaddresslists", "groups");
        columnTableMap.put("hidefromoutlookclients", "groups");
        columnTableMap.put("isarchived", "groups");
        columnTableMap.put("issubscribedbymail", "groups");
    }

    private void addGroupMembers(String tableName) throws RequestException {
        // The table name is lowered to find its script. A table with no script entry gets no
        // columns.
        String rsd = (String) groupResources().get(tableName.toLowerCase());
        if (!StringUtil.isNullOrEmpty(rsd)) {
            try {
                ScriptReader accessor = new ScriptReader(source, null);
                // Loads the script through the source and reads its column rows.
                List<ResultRow> rows = accessor.readColumns(accessor.load(rsd));
                for (ResultRow sourceRow : rows) {
                    String type = sourceRow.get("info:type");
                    // Only rows typed data or input, in any case, become columns.
                    if (type != null && (type.equalsIgnoreCase("data") || type.equalsIgnoreCase("input"))) {
                        // reflectvalue is parsed as a boolean defaulting to false, and
                        // isvalidinwhere becomes the filterable flag.
                        addColumn(output,
                                tableName,
                                sourceRow.get("info:name"),
                                sourceRow.get("other:internaldatatype"),
                                sourceRow.get("info:iskey"),
                                sourceRow.get("other:internalcolumnname"),
                                StringUtil.toBoolean(sourceRow.get("other:reflectvalue"),
                                false),
                                sourceRow.get("other:isvalidinwhere")
                        );
                    }
                }
            } catch (Exception e) {
                // Script loading and column errors leave through ErrorFactory.wrap.
                throw ErrorFactory.wrap(e);
            }
        }

    }

    /**
     * Builds a new one-entry table on each call, keyed by lower-case table name.
     */
    public Hashtable groupResources() {
        Hashtable ht = new Hashtable();
        ht.put("groupmembers", "groupmembersinternal.rsd");
        return ht;
    }

}
