package JalraNex;

/**
 * The state of a BaseWrapper: a flag and the wrapper it belongs to.
 */
class WrapperState
	{
	/**
	 * Not final, so the flag may change after construction; the wrapper cannot.
	 */
	protected boolean flag;
	protected final BaseWrapper wrapper;

	protected WrapperState(boolean flag, BaseWrapper wrapper)
		{
		this.flag = flag;
		this.wrapper = wrapper;
		}
	}
