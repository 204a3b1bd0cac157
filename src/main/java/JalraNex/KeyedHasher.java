/*
 * Wraps one of eight HMAC implementations behind KeyedHash: init picks one by name, and update
 * feeds data, finishing on the last chunk and storing the MAC that getDigest returns.
 */
package JalraNex;

/**
 * The class implements the keyed hash algorithm
 *
 */
public class KeyedHasher
	implements
		KeyedHash
{
	private Hmac hmac;
	private byte[] digest = new byte[0];

	/**
	 * Constructor
	 *
	 */
	public KeyedHasher()
	{
		super();
	}

	@Override
	public void init( String algorithm, byte[] secret ) throws CryptoException
	{
		// Names match case-insensitively, so HMACSHA256 selects HmacSha256; an unknown name throws
		// before hmac is replaced.
		String alg = algorithm.toLowerCase();
		if( alg.equals( "hmacsha1" ) )
			hmac = new HmacSha1( secret );
		else if( alg.equals( "hmacmd5" ) )
			hmac = new HmacMd5( secret );
		else if( alg.equals( "hmacsha256" ) )
			hmac = new HmacSha256( secret );
		else if( alg.equals( "hmacsha224" ) )
			hmac = new HmacSha224( secret );
		else if( alg.equals( "hmacsha384" ) )
			hmac = new HmacSha384( secret );
		else if( alg.equals( "hmacsha512" ) )
			hmac = new HmacSha512( secret );
		else if( alg.equals( "hmacripemd160" ) )
			hmac = new HmacRipemd160( secret );
		else if( alg.equals( "hmacblake2s" ) )
			hmac = new HmacBlake2s( secret );
		else throw new CryptoException( "Could not create keyed hash " + "algorithm: \"" + algorithm + "\" not supported." );

		hmac.reset();
	}

	@Override
	public void update( byte[] data, int offset, int len, boolean islast ) throws CryptoException
	{
		// getDigest returns an empty array until a call with islast set completes.
		if( islast ) {
			hmac.doFinal( data, offset, len );
			digest = hmac.getMac();
		}
		else
			hmac.update( data, offset, len, null, 0 );
	}

	@Override
	public void reset() throws CryptoException
	{
		hmac.reset();
		// Clearing the cached digest keeps a stale MAC from being read after a restart.
		digest = new byte[0];
	}

	@Override
	public byte[] getDigest()
	{
		return digest;
	}
}
