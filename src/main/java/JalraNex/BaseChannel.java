package JalraNex;

/**
 * A channel known by an id and the source it reads from.
 */
class BaseChannel
	{
	protected final Object id;
	protected final Object source;

	protected BaseChannel(Object id, Object source)
		{
		// Set once here; neither is checked for null.
		this.id = id;
		this.source = source;
		}
	}
