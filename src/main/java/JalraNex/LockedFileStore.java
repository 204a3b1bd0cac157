package JalraNex;

import java.io.File;

class LockedFileStore implements PluginLockStore
	{
	private String path;
	/**
	 * A static monitor shared by all stores and used only as a wait target for polling.
	 */
	private static final Object lock = new Object();

	LockedFileStore(String path)
		{
		this.path = path;
		}

	private String lockPath()
		{
		return path + ".lock";
		}

	private void ensureParentDir()
		{
		String parent = new File(path).getParent();

		if (!StringUtil.isNullOrEmpty(parent))
			{
			File parentDir = new File(parent);
			if (!StringUtil.exists(parentDir))
				{
				parentDir.mkdirs();
				}
			}
		}

	// Implement PluginLockStore interface

	@Override
	public boolean isAvailable(String pluginId) throws Exception 
		{
		// Always available, whatever the plugin id.
		return true;
		}

	@Override
	public String read(String pluginId) throws Exception
		{
		if (!StringUtil.fileExists(path))
			{
			return null;
			}
		
		return FileIo.readText(FileConfig.encoding, path, 2);
		}

	@Override
	public void lock(String pluginId, int timeout) throws Exception
		{
		// Ensure the path to the data file exists
		ensureParentDir();

		// Wait until the lock file can be created

		String lockPath = lockPath();

		long start = System.currentTimeMillis();
		long timer = System.currentTimeMillis() + timeout;

		// Example: with a timeout of 5000, a lock file last changed over 5 s before start is
		// deleted.
		if (StringUtil.lastModified(lockPath) < start - timeout)
			{
			// A lock file older than the timeout is stale

			StringUtil.deleteFile(lockPath);
			}

		// Creating the lock file fails while another holder has it.
		boolean locked = new File(lockPath).createNewFile();

		while (!locked)
			{
			StringUtil.waitOn(lock, 50, true);

			long now = System.currentTimeMillis();

			// Any touch of the lock file restarts the wait, so an active holder can delay this
			// call without limit.
			if (StringUtil.lastModified(lockPath) > start)
				{
				// The lock file changed since the timer started, restart the timer

				start = now;
				timer = System.currentTimeMillis() + timeout;
				continue;
				}

			// After the timeout the lock file is removed and waiting continues; it does not
			// return.
			if (now > timer)
				{
				// We've timed out, force unlock and try again

				StringUtil.deleteFile(lockPath);

				start = now;
				timer = System.currentTimeMillis() + timeout;
				continue;
				}

			locked = new File(lockPath).createNewFile();
			}
		}

	@Override
	public void write(String pluginId, String changedValue) throws Exception
		{
		ensureParentDir();

		FileIo.writeText(FileConfig.encoding, changedValue, path, 2, false);
		}

	@Override
	public void unlock(String pluginId) throws Exception
		{
		StringUtil.deleteFile(lockPath());
		}
	}
