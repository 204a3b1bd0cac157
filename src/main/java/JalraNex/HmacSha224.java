/*
 * HMAC-SHA224, computed by the JDK's HmacSHA224 Mac under the key.
 */
package JalraNex;

public class HmacSha224 extends Hmac
{
	public HmacSha224( byte[] key ) throws CryptoException
	{
		super( "HmacSHA224", key );
	}
}
