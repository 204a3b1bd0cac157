package JalraNex;

/**
 * A store of one text value shared between plugins, guarded by a lock; every operation may throw.
 */
public interface PluginLockStore
{
	public boolean isAvailable( String pluginId ) throws Exception;

	public String read( String pluginId ) throws Exception;

	/**
	 * Pair with unlock in a finally, since every operation may throw.
	 */
	public void lock( String pluginId, int timeout ) throws Exception;

	public void write( String pluginId, String value ) throws Exception;

	public void unlock( String pluginId ) throws Exception;
}
