package JalraNex;

/**
 * A text value of a row; it starts empty.
 */
public class TextValue
{
	String text = "";

	public String getText()
	{
		return text;
	}
}
