package JalraNex;

import java.util.HashMap;
import java.util.Vector;

/**
 * A readonly item whose attributes cannot be set.
 */
class ReadOnlyItem
	extends
		ItemBase
{
	/**
	 * Item name used in error messages. Default item name is "_dyntemp"
	 */
	public String itemName = "_dyntemp";

	/**
	 * Returns the value of a given attribute.
	 *
	 * @param attr
	 *            is the attribute name whose value should be returned.
	 * @param ignoreCase
	 *            is <B>false</b> if the attribute name is case sensitive,
	 *            otherwise is <b>true</B>.
	 * @param idx
	 *            is the index of the value; only 1 is accepted.
	 */
	@Override
	public String getAttrAt( final String attr, boolean ignoreCase, int idx ) throws RequestException
	{
		// Only index 1 is accepted; any other fails with a message naming itemName.
		if( idx == 1 )
			return getAttr( attr, ignoreCase );
		else throw new RequestException( "rsb:item", "Invalid index, there is only a single value for the attribute " + attr + " in item " + itemName );
	}

	/**
	 * Returns the number of values of a given attribute.
	 *
	 * @param attr
	 *            is the attribute name.
	 * @param ignoreCase
	 *            is <B>false</b> if the attribute name is case sensitive,
	 *            otherwise is <b>true</B>.
	 */
	@Override
	public int getAttrCount( final String attr, boolean ignoreCase ) throws RequestException
	{
		// Yields 0 or 1, but an exception from getAttr propagates rather than counting as 0.
		return (getAttr( attr, ignoreCase ) == null) ? 0 : 1;
	}

	/**
	 * Returns the value of a given attribute.
	 *
	 * @param attr
	 *            is the attribute name whose value should be returned.
	 * @param ignoreCase
	 *            is <B>false</b> if the attribute name is case sensitive,
	 *            otherwise is <b>true</B>.
	 */
	@Override
	public String getAttr( final String attr, boolean ignoreCase ) throws RequestException
	{
		// Every read helper in this class goes through this method, so in this class each of them
		// fails or returns empty.
		throw new RequestException( "rsb:item", "getAttr operation is not supported by " + itemName );
	}

	/**
	 * Returns a Vector containing the value of a given attribute, or
	 * <b>null</b> if there is none.
	 *
	 * @param attr
	 *            is the attribute name whose value should be returned.
	 * @param ignoreCase
	 *            is <B>false</b> if the attribute name is case sensitive,
	 *            otherwise is <b>true</B>.
	 */
	@Override
	public Vector getAttrValues( final String attr, boolean ignoreCase )
	{
		Vector values = new Vector();
		String value = null;
		// Any failure is swallowed, including the one getAttr always throws in this class.
		try {
			value = getAttr( attr, ignoreCase );
		}
		catch( Exception ignore ) {
		}
		// Returns null, not an empty Vector, when there is no value.
		if( value != null )
			values.add( value );
		else values = null;
		return values;
	}

	/**
	 * Sets the values of an attribute; only the first value is used and
	 * errors are ignored.
	 *
	 * @param attr
	 *            is the attribute name whose value should be set.
	 * @param values
	 *            is a Vector of strings that were the set values.
	 */
	@Override
	public void setAttrValues( final String attr, final Vector values )
	{
		// Only element 0 is used and must be a String; any failure, including a bad cast, is
		// swallowed.
		if( values != null && values.size() > 0 )
			try {
				setAttr( attr, (String)values.elementAt( 0 ) );
			}
			catch( Exception ignore ) {
			}
	}

	/**
	 * Sets the value of an attribute, ignoring errors.
	 *
	 * @param attr
	 *            is the attribute name whose value should be set.
	 * @param value
	 *            is the value to set.
	 */
	@Override
	public void setAttrSilently( final String attr, String value )
	{
		try {
			setAttr( attr, value );
		}
		catch( Exception ignore ) {
		}
	}

	/**
	 * Returns an empty Vector.
	 *
	 * @param attr
	 *            is the attribute name.
	 * @param ignoreCase
	 *            is <B>false</b> if the attribute name is case sensitive,
	 *            otherwise is <b>true</B>.
	 */
	@Override
	public Vector getAttrBindings( final String attr, boolean ignoreCase )
	{
		return new Vector();
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void setAttrBinding( final String attr, final String bindName )
	{
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void setAttrBindingType( final String attr, final String bindType )
	{
	}

	/**
	 * Tries to set the value of an attribute.
	 *
	 * @param attr
	 *            is the attribute name whose value should be set.
	 * @param value
	 *            is the value to set.
	 * @return <b>true</b> if the value was set, otherwise <b>false</b>.
	 */
	@Override
	public boolean trySetAttr( final String attr, final String value )
	{
		// Returns false whenever setAttr throws, which in this class is every call.
		try {
			setAttr( attr, value );
			return true;
		}
		catch( Exception ignore ) {
			return false;
		}
	}

	/**
	 * Sets the value of an attribute.
	 *
	 * @param attr
	 *            is the attribute name whose value should be set.
	 * @param value
	 *            is the value to set.
	 */
	@Override
	public void setAttr( final String attr, String value ) throws RequestException
	{
		throw new RequestException( "rsb:item", "setAttr operation is not supported by " + itemName );
	}

	/**
	 * Appends the given value to an attribute.
	 *
	 * @param attr
	 *            is the attribute name whose value should be appended.
	 * @param value
	 *            is the value to append.
	 */
	@Override
	public void appendAttr( final String attr, String value ) throws RequestException
	{
		throw new RequestException( "rsb:item", "AppendAttr operation is not supported by " + itemName );
	}

	/**
	 * Always returns <b>null</b>.
	 *
	 * @param attr
	 *            is the attribute name.
	 */
	@Override
	public String getAttrBindingType( final String attr )
	{
		return null;
	}

	/**
	 * Clears an attribute.
	 *
	 * @param attr
	 *            is the attribute name that should be cleared.
	 */
	@Override
	public void clearAttr( final String attr ) throws RequestException
	{
		throw new RequestException( "rsb:item", "ClearAttr operation is not supported by " + itemName );
	}

	/**
	 * Returns an empty map.
	 */
	@Override
	public HashMap toMap()
	{
		// A new empty map on each call.
		return new HashMap();
	}
}
