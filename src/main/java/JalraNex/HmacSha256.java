/*
 * HMAC-SHA256, computed by the JDK's HmacSHA256 Mac under the key.
 */
package JalraNex;

public class HmacSha256 extends Hmac
{
	public HmacSha256( byte[] key ) throws CryptoException
	{
		super( "HmacSHA256", key );
	}
}
