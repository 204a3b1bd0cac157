package JalraNex;

/**
 * Wraps a holder object under an optional owner; the state is made by the subclass on first use.
 */
abstract class BaseWrapper
	{
	protected final Object owner;
	protected final Object holder;
	private WrapperState state;

	protected BaseWrapper(Object owner, Object holder)
		{
		this.owner = owner;
		this.holder = holder;
		}

	protected abstract WrapperState createState();

	public WrapperState getState()
		{
		// Created on the first call and kept; createState runs again only while it returns null.
		if (state == null)
			{
			state = createState();
			}
		return state;
		}
	}
