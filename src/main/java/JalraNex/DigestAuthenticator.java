package JalraNex;

import java.security.SecureRandom;
import java.util.Vector;

/**
 * A DigestAuthenticator class implements the DIGEST-MD5 SASL mechanism.
 *
 */
class DigestAuthenticator
	extends
		SaslMechanism
{

	// /////////////////////////////////////////////////////////////////
	// constants
	// /////////////////////////////////////////////////////////////////
	private final static byte[] colon = {
		':'
	};

	/**
	 * Shared by all instances; mixed into each generated client nonce.
	 */
	private final static SecureRandom random = new SecureRandom();

	// /////////////////////////////////////////////////////////////////
	// data members
	// /////////////////////////////////////////////////////////////////
	private int step = 1; // 1 = challenge, 2 = rspauth
	/**
	 * Forms the first field of A2, before the digest URI.
	 */
	private String command = "AUTHENTICATE";
	private String digestUri = ""; // default digest uri is empty string
	private String realm = ""; // default realm is empty string
	private String nonce = ""; // default nonce is empty string
	private String opaque = "";
	private String algorithm = "MD5"; // default algorithm is "MD5"
	private String qop = "";
	private String clientNonce = "";
	private String charset = "utf-8"; // default charset is UTF-8
	private int nonceCount = 1; // default nonce-count is 1
	private String entityHash = "00000000000000000000000000000000";
	private String rspAuth = "";

	// /////////////////////////////////////////////////////////////////
	// internal helpers
	// /////////////////////////////////////////////////////////////////
	private static CodecEngine engine = null;
	static {
		// One codec engine is shared by all instances, so every use of it goes through a
		// synchronized block.
		engine = new CodecEngine( null, new Object() );
		engine.setStrict( false );
	}

	private static String decodeString( int algo, String input, String charset )
	{
		return decodeToString( algo, ByteUtil.toBytes( input, charset ), charset );
	}

	private static String decodeToString( int algo, byte[] input, String charset )
	{
		return ByteUtil.fromBytes( decode( algo, input ), charset );
	}

	private static byte[] decode( int algo, byte[] input )
	{
		// Algorithm, input and mode are set in separate calls before reading, so the lock keeps
		// concurrent callers from mixing settings.
		synchronized( engine ) {
			engine.setAlgorithm( algo );
			engine.setEncoded( input );
			engine.setMode( 1 );
			return engine.getDecoded();
		}
	}

	private static String encodeToString( int algo, byte[] hashed, String charset )
	{
		return ByteUtil.fromBytes( encode( algo, hashed ), charset );
	}

	private static byte[] encode( int algo, byte[] hashed )
	{
		synchronized( engine ) {
			engine.setAlgorithm( algo );
			engine.setDecoded( hashed );
			engine.setMode( 2 );
			return engine.getEncoded();
		}
	}

	private static byte[] toHex( byte[] input )
	{
		return encode( CodecEngine.HEX, input );
	}

	private static byte[] digest( int algo, byte[] buffer )
	{
		return encode( algo, buffer );
	}

	public DigestAuthenticator()
	{
		super();
	}

	public String getRspAuth()
	{
		return rspAuth;
	}

	public void setClientNonce( String clientNonce )
	{
		this.clientNonce = clientNonce;
		// A new client nonce restarts the count, so the next response carries nc for count 1.
		nonceCount = 1;
	}

	public void setDigestUri( String uri )
	{
		digestUri = uri;
	}

	public void parseChallenge( String challenge )
	{
		// An empty challenge is ignored and does not advance the step.
		if( challenge.length() == 0 )
			return;

		// decode the challenge when a security layer is set
		if( securityLayer != -1 )
			challenge = decodeString( securityLayer, challenge, charset );

		Vector lines = DirectiveParser.parseDirectives( challenge, ',' );

		// Step 1 reads the server parameters, step 2 reads rspauth, and any later step only
		// increments the counter.
		if( step == 1 ) {
			// from challenge-string responsed by server, we can get all
			// information we need
			// for the first time
			// Without a charset directive it stays empty: ISO 8859-1, and none in the response.
			charset = DirectiveParser.getDirective( lines, "charset" );
			qop = DirectiveParser.getDirective( lines, "qop" );
			algorithm = DirectiveParser.getDirective( lines, "algorithm" );
			// A challenge without an algorithm directive falls back to MD5.
			if( algorithm.length() == 0 )
				algorithm = "MD5";

			realm = DirectiveParser.getDirective( lines, "realm" );
			nonce = DirectiveParser.getDirective( lines, "nonce" );
			opaque = DirectiveParser.getDirective( lines, "opaque" );

			// qop is a server-side negotiated value
			// if there is auth or auth-int, use it
			if( qop.length() > 0 ) {
				// Keeps the first auth or auth-int offered; if neither is offered, qop becomes
				// empty.
				String[] qops = ByteUtil.split( qop, ",", true );

				qop = "";
				for( int n = 0; n < qops.length; n++ ) {
					if( (qops[n].equals( "auth" )) || (qops[n].equals( "auth-int" )) ) {
						qop = qops[n];
						break;
					}
				}
			}

			// With no usable qop, only algorithms whose name starts with md5 fall back to auth.
			if( qop.length() == 0 ) {
				// we have to set qop as "auth" by default
				if( algorithm.toLowerCase().startsWith( "md5" ) )
					qop = "auth";
			}

			// unless we using predefined clientNonce for test purpose
			if( qop.length() > 0 && !clientNonce.startsWith( "*" ) ) {
				// A client nonce starting with "*" is kept as set; otherwise one is built from the
				// server values, the time and a random long.
				ByteBuilder source = new ByteBuilder();
				source.setCharset( this.charset );
				source.appendString( this.qop );
				source.appendString( this.algorithm );
				source.appendString( this.realm );
				source.appendString( this.nonce );
				source.appendString( this.opaque );
				source.appendLong( System.currentTimeMillis() );
				source.appendLong( random.nextLong() );
				setClientNonce( encodeToString( CodecEngine.BASE64, digest( CodecEngine.MD5, source.toBytes() ), charset ) );
			}
		}
		else if( step == 2 ) {
			// Only stored here; not compared against any expected value.
			this.rspAuth = DirectiveParser.getDirective( lines, "rspauth" );
		}

		step++; // turn to next step state
	}

	public String computeResponse( String username, String passwd, String authzid )
	{
		// unless we using predefined clientNonce for test purpose
		String clientNonce = this.clientNonce;
		// The leading "*" marks a preset nonce and is stripped before use.
		if( clientNonce.startsWith( "*" ) )
			clientNonce = clientNonce.substring( 1 );

		// The count is read and then incremented, so successive responses carry counts 1, 2, 3 and
		// so on.
		byte[] nonceCountB4Digest = encode( CodecEngine.HEX, ByteUtil.numberToBytes( nonceCount++, 4 ) );

		// Stays -1 for any algorithm whose name does not start with MD5.
		int hashAlgo = -1;
		if( algorithm.toUpperCase().startsWith( "MD5" ) ) {
			// algorithm = "MD5"
			hashAlgo = CodecEngine.MD5;
		}

		// generate A1
		// A1 = { U, ":", R, ":", P } or, for md5-sess,
		// A1 = { H(U:R:P), ":", N, ":", CN, [ ":", A] }
		ByteBuilder source = new ByteBuilder();
		source.setCharset( charset );
		source.appendString( username );
		source.appendBytes( colon );
		source.appendString( realm );
		source.appendBytes( colon );
		source.appendString( passwd );
		// For md5-sess, A1 becomes the hash of user:realm:password followed by nonce, cnonce and
		// authzid if not empty.
		if( algorithm.equalsIgnoreCase( "md5-sess" ) ) {
			source.setBytes( digest( hashAlgo, source.toBytes() ) );
			source.appendBytes( colon );
			source.appendString( nonce );
			source.appendBytes( colon );
			source.appendString( clientNonce );
			if( authzid != null && authzid.length() > 0 ) {
				source.appendBytes( colon );
				source.appendString( authzid );
			}
		}
		byte[] a1 = source.toBytes();

		// A2 is command:digest-uri, with the entity hash appended only for auth-int and auth-conf.
		source.setString( command );
		source.appendBytes( colon );
		source.appendString( digestUri );
		if( qop.equalsIgnoreCase( "auth-int" ) || qop.equalsIgnoreCase( "auth-conf" ) ) {
			source.appendBytes( colon );
			source.appendString( entityHash );
		}
		byte[] a2 = source.toBytes();

		// generate the Response value
		// source = { HEX(H(A1)), ":", N, ":", NC, ":", CN, ":", QOP, ":", HEX(H(A2)) }
		source.setBytes( toHex( digest( hashAlgo, a1 ) ) );
		// Response input is HEX(H(A1)):nonce:nc:cnonce:qop:HEX(H(A2)).
		source.appendBytes( colon );
		source.appendString( nonce );
		source.appendBytes( colon );
		source.appendBytes( nonceCountB4Digest );
		source.appendBytes( colon );
		source.appendString( clientNonce );
		source.appendBytes( colon );
		source.appendString( qop );
		source.appendBytes( colon );
		source.appendBytes( toHex( digest( hashAlgo, a2 ) ) );
		// get the completed response-string
		byte[] response = toHex( digest( hashAlgo, source.toBytes() ) );

		// compose the DIGEST-MD5 Response Line
		source.setString( "username=\"" + username + "\"" );
		source.appendString( ",realm=\"" + realm + "\"" );
		source.appendString( ",nonce=\"" + nonce + "\"" );
		source.appendString( ",cnonce=\"" + clientNonce + "\"" );
		// nc is written unquoted; qop, digest-uri and charset appear only when non-empty, cnonce always.
		source.appendString( ",nc=" ).appendBytes( nonceCountB4Digest );
		if( qop.length() > 0 )
			source.appendString( ",qop=" + qop );
		if( digestUri.length() > 0 )
			source.appendString( ",digest-uri=\"" + digestUri + "\"" );
		source.appendString( ",response=" ).appendBytes( response );
		if( charset.length() > 0 )
			source.appendString( ",charset=" + charset );
		// With a security layer set, the whole line is encoded, matching the decoding in
		// parseChallenge.
		if( securityLayer != -1 )
			source.setBytes( encode( securityLayer, source.toBytes() ) );
		return source.toString();
	}
}
