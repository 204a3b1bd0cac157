/*
 * Checks the client side of DigestAuthenticator. parseChallenge reads a server challenge, and
 * computeResponse builds the response line, raising nc on each call. A later challenge carrying
 * rspauth is kept for getRspAuth. The tests cover a known exchange with a fixed client nonce and
 * digest URI, Base64 wrapping when securityLayer is set, and the fallbacks when qop or algorithm
 * is missing or unusual.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.junit.jupiter.api.Test;

class DigestAuthenticatorTest {
    static final String CHALLENGE = "realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\",qop=\"auth\","
            + "algorithm=md5-sess,charset=utf-8";
    static final String RESPONSE = "username=\"chris\",realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\","
            + "cnonce=\"OA6MHXh6VqTrRk\",nc=00000001,qop=auth,digest-uri=\"imap/elwood.innosoft.com\","
            + "response=d388dad90d4bbd760a152321f2143af7,charset=utf-8";

    static DigestAuthenticator rfcClient() {
        DigestAuthenticator d = new DigestAuthenticator();
        // RESPONSE carries this cnonce without its leading '*'.
        d.setClientNonce("*OA6MHXh6VqTrRk");
        d.setDigestUri("imap/elwood.innosoft.com");
        return d;
    }

    // RFC 2831 section 4, first example.
    @Test
    void rfc2831Example() {
        DigestAuthenticator d = rfcClient();
        d.parseChallenge("");
        d.parseChallenge(CHALLENGE);
        assertEquals(RESPONSE, d.computeResponse("chris", "secret", null));
        // A second call on the same challenge raises nc from 00000001 to 00000002.
        assertTrue(d.computeResponse("chris", "secret", null).contains(",nc=00000002,"));
        d.parseChallenge("");
        d.parseChallenge("rspauth=ea40f60335c427b5527b84dbabcdfffd");
        assertEquals("ea40f60335c427b5527b84dbabcdfffd", d.getRspAuth());
    }

    @Test
    void securityLayerWrapsChallengeAndResponse() {
        DigestAuthenticator d = rfcClient();
        // With securityLayer 1 the challenge goes in Base64-encoded and the response comes out
        // Base64-encoded. Decoded, it matches the plain RESPONSE line.
        d.securityLayer = 1;
        Base64.Encoder b64 = Base64.getMimeEncoder();
        d.parseChallenge(b64.encodeToString(CHALLENGE.getBytes(StandardCharsets.UTF_8)));
        String line = d.computeResponse("chris", "secret", "");
        assertEquals(RESPONSE, new String(Base64.getDecoder().decode(line), StandardCharsets.UTF_8));
    }

    @Test
    void qopAndAlgorithmFallbacks() {
        DigestAuthenticator d = new DigestAuthenticator();
        d.parseChallenge("realm=\"r\",nonce=\"n\"");
        String line = d.computeResponse("u", "p", null);
        // With no qop, algorithm or digest URI, the line still says qop=auth and leaves out
        // digest-uri and charset. The random cnonce has 16 bytes, seen as 22 Base64 characters
        // plus "==".
        assertTrue(line.matches("username=\"u\",realm=\"r\",nonce=\"n\",cnonce=\"[A-Za-z0-9+/]{22}==\",nc=00000001,"
                + "qop=auth,response=[0-9a-f]{32}"), line);

        d = rfcClient();
        d.parseChallenge("nonce=\"n\",qop=\"auth-conf, auth-int ,auth\",algorithm=md5");
        // From auth-conf, auth-int and auth, with their spaces trimmed, auth-int is chosen.
        assertTrue(d.computeResponse("u", "p", null).contains(",cnonce=\"OA6MHXh6VqTrRk\",nc=00000001,qop=auth-int,"));

        DigestAuthenticator sha = new DigestAuthenticator();
        sha.parseChallenge("nonce=\"n\",qop=\"auth-conf\",algorithm=sha");
        // With algorithm=sha and only auth-conf offered, computeResponse throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> sha.computeResponse("u", "p", null));
    }
}
