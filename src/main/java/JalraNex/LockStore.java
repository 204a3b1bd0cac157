/*
 * Declares a string key-value store for locks, with get, set, integer set, remove and existence
 * checks.
 */
package JalraNex;

public interface LockStore
{
	public String getValue( String key ) throws Exception;

	public void setValue( String key, String value ) throws Exception;

	public void setIntValue( String key, int value ) throws Exception;

	public void remove( String key ) throws Exception;

	public boolean exists( String key ) throws Exception;
}
