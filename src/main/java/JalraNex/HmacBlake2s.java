package JalraNex;

import org.bouncycastle.crypto.digests.Blake2sDigest;

/**
 * HMAC over BLAKE2s-256 (64-byte blocks).
 */
public class HmacBlake2s extends Hmac
{
	public HmacBlake2s( byte[] key )
	{
		// The default Blake2sDigest gives 32-byte output, so the MAC is 32 bytes.
		super( new Blake2sDigest(), key );
	}
}
