/*
 * Per-channel state for a provider host: its owner, separate read and write buffers, and a ready
 * flag that starts false.
 */
package JalraNex;

class ChannelState extends BaseChannel
	{
	private ProviderHost owner;
	private DataBuffer readBuffer = new DataBuffer();
	private DataBuffer writeBuffer = new DataBuffer();
	public boolean ready;

	public ChannelState(Object id, Object source, ProviderHost owner)
		{
		super(id, source);

		this.owner = owner;
		ready = false;
		}
	}
