package JalraNex;

import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Example of some library parts of the package: an HMAC, a subject alternative name round trip
 * and a DIGEST-MD5 response. Run it with the command in the README.
 */
public class LibraryExample {
    public static void main(String[] args) throws Exception {
        String text = args.length > 0 ? args[0] : "what do ya want for nothing?";

        KeyedHasher hasher = new KeyedHasher();
        hasher.init("HmacSHA256", "Jefe".getBytes(StandardCharsets.US_ASCII));
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        hasher.update(data, 0, data.length, true);
        System.out.println("HMAC-SHA256: " + HexFormat.of().formatHex(hasher.getDigest()));

        SubjectAltNameExtension name = new SubjectAltNameExtension();
        name.tag = 0x82;
        name.value = "files.example.org";
        AsnWriter writer = new AsnWriter();
        name.encode(writer);
        byte[] der = writer.toByteArray();
        SubjectAltNameExtension decoded = new SubjectAltNameExtension();
        decoded.decode(der, 0);
        System.out.println("dNSName DER: " + HexFormat.of().formatHex(der) + " -> " + decoded.value);

        DigestAuthenticator digest = new DigestAuthenticator();
        digest.setDigestUri("imap/elwood.innosoft.com");
        digest.parseChallenge("realm=\"elwood.innosoft.com\",nonce=\"OA6MG9tEQGm2hh\",qop=\"auth\",algorithm=md5-sess,charset=utf-8");
        System.out.println("DIGEST-MD5: " + digest.computeResponse("chris", "secret", null));
    }
}
