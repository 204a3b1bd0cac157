package JalraNex;

/**
 * A foreign key of a table. The drive service reports none, so the chain only passes these along.
 */
public class ForeignKeyInfo {
}
