/*
 * HMAC-MD5, computed by the JDK's HmacMD5 Mac under the key.
 */
package JalraNex;

public class HmacMd5 extends Hmac
{
	public HmacMd5( byte[] key ) throws CryptoException
	{
		super( "HmacMD5", key );
	}
}
