/*
 * HMAC-SHA1, computed by the JDK's HmacSHA1 Mac under the key.
 */
package JalraNex;

public class HmacSha1 extends Hmac
{
	public HmacSha1( byte[] key ) throws CryptoException
	{
		super( "HmacSHA1", key );
	}
}
