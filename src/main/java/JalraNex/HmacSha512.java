/*
 * HMAC-SHA512, computed by the JDK's HmacSHA512 Mac under the key.
 */
package JalraNex;

public class HmacSha512 extends Hmac
{
	public HmacSha512( byte[] key ) throws CryptoException
	{
		super( "HmacSHA512", key );
	}
}
