package JalraNex;

import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * HMAC over one hash; subclasses choose the hash, computed by the JDK or by Bouncy Castle.
 */
public abstract class Hmac
{
	/**
	 * Exactly one of jdkMac and bcMac is set, chosen by the constructor.
	 */
	private Mac jdkMac;
	private HMac bcMac;
	/**
	 * Empty until the first doFinal.
	 */
	private byte[] mac = new byte[0];

	/**
	 * An HMAC that the JDK computes under the given algorithm name.
	 */
	protected Hmac( String algorithm, byte[] key ) throws CryptoException
	{
		try {
			jdkMac = Mac.getInstance( algorithm );
			jdkMac.init( new SecretKeySpec( key, algorithm ) );
		}
		catch( GeneralSecurityException e ) {
			// Fails when the algorithm is unavailable or the key is unusable for it.
			throw new CryptoException( algorithm + ": " + e.getMessage() );
		}
	}

	/**
	 * An HMAC that Bouncy Castle computes over the given digest.
	 */
	protected Hmac( Digest digest, byte[] key )
	{
		bcMac = new HMac( digest );
		bcMac.init( new KeyParameter( key ) );
	}

	/**
	 * Adds data to the MAC; an HMAC has no output before doFinal, so out and outOffset are unused.
	 */
	public void update( byte[] data, int offset, int len, byte[] out, int outOffset )
	{
		if( bcMac != null )
			bcMac.update( data, offset, len );
		else
			jdkMac.update( data, offset, len );
	}

	/**
	 * Adds the last data and finishes the MAC, which getMac then returns; the MAC starts anew.
	 */
	public void doFinal( byte[] data, int offset, int len )
	{
		update( data, offset, len, null, 0 );
		if( bcMac != null ) {
			mac = new byte[bcMac.getMacSize()];
			// Like the JDK's doFinal, this leaves the MAC reset under the same key, ready for the
			// next message.
			bcMac.doFinal( mac, 0 );
		}
		else
			mac = jdkMac.doFinal();
	}

	public byte[] getMac()
	{
		// Each doFinal makes a new array, so a result already returned is not overwritten later.
		return mac;
	}

	public void reset()
	{
		// Drops the data added since the last doFinal but keeps the key.
		if( bcMac != null )
			bcMac.reset();
		else
			jdkMac.reset();
	}
}
