/*
 * Passes the flag and wrapper straight to WrapperState, adding nothing.
 */
package JalraNex;

class StateImpl extends WrapperState
	{
	StateImpl(boolean flag, BaseWrapper wrapper)
		{
		super(flag, wrapper);
		}
	}
