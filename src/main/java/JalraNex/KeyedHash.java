package JalraNex;

/**
 * A keyed hash (MAC) chosen by name and fed in chunks.
 */
public interface KeyedHash
{
	public void init( String algorithm, byte[] secret ) throws CryptoException;

	/**
	 * offset and len pick the part of data fed in this call.
	 */
	public void update( byte[] data, int offset, int len, boolean islast ) throws CryptoException;

	public void reset() throws CryptoException;

	public byte[] getDigest();
}
