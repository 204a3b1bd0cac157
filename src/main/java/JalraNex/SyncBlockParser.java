/*
 * Parses XML text made of sync blocks into SyncBlock objects; each block has before and after
 * sections that name one table and give its column values. The reader calls the handler methods
 * below while getSyncs parses. state tracks the position: 0 outside any sync, 4 inside a sync, 1
 * in before, 2 in after, and 3 inside a table element reading columns. The first failure is kept
 * in error, later callbacks return at once, and getSyncs throws it once parsing ends.
 */
package JalraNex;

import java.util.ArrayList;
import java.util.List;

public class SyncBlockParser implements XmlElementHandler
	{
	private int state;
	private String query = null;
	private String currentElement = "";
	private String currentType = "";
	private List<ParsedRow> currentRows;
	/**
	 * Collects character data for the current column; it is set to null at every end tag and
	 * created again on demand.
	 */
	private StringBuilder text;

	private List<SyncBlock> syncList = new ArrayList<SyncBlock>();

	private SyncBlock currentSync = null;

	private SqlXmlReader reader;

	private Exception error;

	public SyncBlockParser(String query)
		{
		reader = new SqlXmlReader(this, new Object());

		reader.initialize();
		reader.config("CacheContent=false");

		state = 0;
		this.query = query;
		text = new StringBuilder();
		}

	/**
	 * syncList is not cleared here, so a second call appends the same blocks again.
	 */
	public SyncBlock[] getSyncs() throws Exception
		{
		reader.parse(query);

		if (error != null)
			{
			throw error;
			}

		return syncList.toArray(new SyncBlock[0]);
		}

	@Override
	public void onCharacters(String text)
		{
		// Text matters only inside a table element (state 3); elsewhere it is dropped.
		if (state != 3)
			return;

		if (this.text == null)
			{
			this.text = new StringBuilder();
			}

		this.text.append(StringUtil.normalize(text));
		}
	@Override
	public void onComment(String text) { }
	@Override
	public void onEndElement(String namespace, String element, String qualifiedName, boolean hasChildren) 
		{
		if (error != null)
			{
			return;
			}

		element = stripPrefix(element);

		// This test runs first, so a column named after, before or sync is still closed as a
		// column; state stays 3 for the columns that follow.
		if (state == 3 && element.equalsIgnoreCase(currentElement))
			{
			// A column closes when its own name ends; a column with no text has an empty value.
			if (currentRows != null)
				currentRows.add(new ParsedRow(currentElement, text == null ? "" : text.toString(), currentType));
			}
		else if (element.equalsIgnoreCase("after"))
			{
			// Clearing target makes a later after in the same sync start a new target, while a
			// before's target stays set for the after that follows it.
			if (currentSync != null)
				{
				currentSync.target = null;
				}
			state = 2;
			}
		else if (element.equalsIgnoreCase("before"))
			{
			state = 1;
			}
		else if (element.equalsIgnoreCase("sync"))
			{
			// The block stays in syncList; only the working references and state are reset.
			currentSync = null;
			currentRows = null;
			state = 0;
			}

		text = null;
		}

	@Override
	public void onBase64Text(String b64text) { }
	@Override
	public void onError(int lineNumber, String error) { }
	@Override
	public void onNamespaceMapping(String uri, String[] defaultSpace) { }
	@Override
	public void onMetaText(String text) { }
	@Override
	public void onPublicId(String publicID) { }
	@Override
	public void onVersion(String version) { }
	@Override
	public void onProcessingInstruction(String target, String data) { }

	@Override
	public void onStartElement(String namespace, String element, String qualifiedName, boolean hasChildren) 
		{
		if (error != null)
			{
			return;
			}

		String rawElement = element;
		element = stripPrefix(element);

		// A before or after outside a sync has no block to belong to.
		if (currentSync == null && (element.equalsIgnoreCase("after") || element.equalsIgnoreCase("before")))
			{
			error = containmentError();
			return;
			}

		if (element.equalsIgnoreCase("after"))
			{
			// An after that follows a before reuses that target, so both sections fill one
			// target's beforeColumns and afterColumns.
			if (currentSync.target == null)
				{
				currentSync.target = currentSync.createTarget();
				}
				
			state = 2;

			// isupsert is read only until the target is upsert; any true value sets it, and
			// exceptions from attribute access are ignored.
			if (!currentSync.target.upsert)
				{
				for (int i = 0; i < reader.getAttributeCount(); i++)
					{
					try
						{
						String attName = identity(reader.getAttributeName(i));
						if (StringUtil.equalsIgnoreCase(attName, "isupsert"))
							{
							String value = StringUtil.normalize(reader.getAttributeValue(i));
							if (StringUtil.toBoolean(value, false))
								{
								currentSync.target.upsert = true;
								break;
								}
							}
						}
					catch (Exception e) { }
					}
				}
			}
		else if (element.equalsIgnoreCase("before"))
			{
			// A before always creates a fresh target, replacing any target still set.
			currentSync.target = currentSync.createTarget();
			state = 1;
			}
		else if (element.equalsIgnoreCase("sync"))
			{
			// The block joins the list as soon as it starts, so a block that later fails is still
			// in it.
			currentSync = new SyncBlock();
			syncList.add(currentSync);
			state = 4;
			}
		else 
			{
			if (state == 2 || state == 1)
				{
				if (currentSync.target == null)
					{
					error = containmentError();
					return;
					}

				boolean isTable = false;

				TableTarget syncTable = currentSync.target;

				String tableName = syncTable.name;

				// A qualified table is written as table with exactly catalog, schema and name
				// attributes in that order; the name test is case-sensitive. Any other element is
				// the table name, and later sections of the same target must use it, compared
				// ignoring case.
				if ("table".equals(element) && reader.getAttributeCount() == 3 &&
						"catalog".equals(identity(reader.getAttributeName(0))) &&
						"schema".equals(identity(reader.getAttributeName(1))) &&
						"name".equals(identity(reader.getAttributeName(2))))
					{
					isTable = true;
					}

				if (isTable)
					{
					syncTable.catalog = StringUtil.normalize(reader.getAttributeValue(0));
					syncTable.schema = StringUtil.normalize(reader.getAttributeValue(1));
					syncTable.name = StringUtil.normalize(reader.getAttributeValue(2));
					syncTable.qualified = true;
					}
				else if (tableName.length() == 0)
					{
					syncTable.name = element;
					}
				else
					{
					if (!tableName.equalsIgnoreCase(element))
						{
						error = new Exception("The table name does not match. Expected: [" + tableName + "]. Error Position: (" + reader.line + "," + reader.getColumn() + ").");
						}
					}

				currentRows = state == 2 ? syncTable.afterColumns : syncTable.beforeColumns;

				// Attributes of an unqualified table element become columns with an empty type,
				// e.g. <Orders Id="5"> adds Id with value 5.
				if (!isTable)
					{
					for (int i = 0; i < reader.getAttributeCount(); i++)
						{
						currentRows.add(new ParsedRow(identity(reader.getAttributeName(i)), StringUtil.normalize(reader.getAttributeValue(i)), ""));
						}
					}
				state = 3;
				}
			else if (state == 3)
				{
				// Elements inside a table are columns; the name and type attribute are kept until
				// the matching end tag.
				currentElement = element;
				currentType = reader.getAttribute("type");
				}
			else if (state != 0)
				{
				error = new Exception("Unexpected element encountered: [" + rawElement + "]");
				}
			}
		}
	@Override
	public void onEntity(String name, String value) { }

	private Exception containmentError()
		{
		return new Exception("The <before> and <after> blocks must be contained in <sync> blocks. More than one set of <before> and <after> blocks must appear in pairs. Error Position: (" + reader.line + "," + reader.getColumn() + ").");
		}

	/**
	 * Drops a namespace prefix up to the first colon, e.g. x:after becomes after.
	 */
	private static String stripPrefix(String name)
		{
		int index;
		String localName = name;

		if ((index = localName.indexOf(':')) > -1)
			localName = name.substring(index + 1);

		return localName;
		}
	private static String identity(String coded)
		{
		return coded;
		}
	}
