/*
 * HMAC-SHA384, computed by the JDK's HmacSHA384 Mac under the key.
 */
package JalraNex;

public class HmacSha384 extends Hmac
{
	public HmacSha384( byte[] key ) throws CryptoException
	{
		super( "HmacSHA384", key );
	}
}
