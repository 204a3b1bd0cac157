package JalraNex;

/**
 * Clone is shallow: the copy shares the same TextValue instances as the original.
 */
public class DataRow
	implements
		Cloneable
{
	private TextValue first = new TextValue();
	private TextValue second = new TextValue();
	private TextValue third = new TextValue();
	private TextValue fourth = new TextValue();
	private TextValue text = new TextValue();

	/**
	 * Get the string representation.
	 *
	 * @return the string representation.
	 */
	public String value()
	{
		return text.getText();
	}

	/**
	 * Create a row clone.
	 *
	 * @return a new row clone.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
