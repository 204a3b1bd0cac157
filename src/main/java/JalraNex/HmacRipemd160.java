/*
 * HMAC over RIPEMD-160, computed by Bouncy Castle; throws no CryptoException.
 */
package JalraNex;

import org.bouncycastle.crypto.digests.RIPEMD160Digest;

public class HmacRipemd160 extends Hmac
{
	public HmacRipemd160( byte[] key )
	{
		super( new RIPEMD160Digest(), key );
	}
}
