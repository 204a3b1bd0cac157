package JalraNex;

/**
 * Thrown when a cryptographic algorithm cannot be set up or run.
 */
public class CryptoException extends Exception
{
	public CryptoException( String message )
	{
		// Only a message is kept; no cause is attached.
		super( message );
	}
}
