/*
 * Plain holder for one item's name, description, times, owner and path.
 */
package JalraNex;

public class MetadataRecord
{
    public String name;
    public String description;
    public long createdTime;
    public long modifiedTime;
    public String owner;
    public String path;
}
