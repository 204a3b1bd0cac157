/*
 * Wraps holder and supplies a StateImpl created with false and itself.
 */
package JalraNex;

class WrappedStateHolder extends BaseWrapper
	{
	public WrappedStateHolder(Object holder)
		{
		super(null, holder);
		}

	@Override
	protected WrapperState createState()
		{
		return new StateImpl(false, this);
		}
	}
