/*
 * Tests As2MessageSettings through its config text interface, its value setters and its event
 * forwarding. config takes "Name=value" to set an entry, which returns an empty string, and a bare
 * name to query one. Reflection reaches the private settings field, a MessageOptions, so the
 * setters can be checked against its values, flags and numericValue. A dynamic proxy records the
 * names of the MessageListener methods that the fire methods call, in order.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class As2MessageSettingsTest {
    @Test
    void configSetsAndQueriesEntries() {
        As2MessageSettings s = new As2MessageSettings(null, null);
        String[][] entries = {{"ContentIdWithBrackets", "true"}, {"IncludePrologueAndDTD", "true"},
            {"FreeFormTextAttribute", "f"}, {"AuthScheme", "2"}, {"Password", "pw"}, {"User", "u"},
            {"ApplyBase64Encoding", "true"}, {"GlobalProcessCode", "g"}, {"FromPartnerClassificationCode", "fp"},
            {"ToPartnerClassificationCode", "tp"}, {"TimeToAcknowledgeAcceptance", "a"},
            {"TimeToAcknowledgeReceipt", "r"}, {"TimeToPerform", "p"}, {"TransactionCode", "c"},
            {"TransactionId", "i"}, {"AllowDifferentContentType", "true"}, {"UseSignerCert", "false"},
            {"RequireEncryption", "true"}, {"RequireSignature", "true"}, {"PostToFile", " a b "},
            {"IncludeHeaders", "False"}, {"PrependMessageWithCRLF", "true"}};
        for (String[] e : entries) {
            // Each value reads back exactly as written, even " a b " with its spaces and "False"
            // with its capital letter.
            assertEquals("", s.config(e[0] + "=" + e[1]));
            assertEquals(e[1], s.config(e[0]), e[0]);
        }
        // read-only entries ignore a set; unknown names reach the base, which returns ""
        for (String name : new String[] {"MessageDigest", "HTTPStatusLine", "RequestHeaders", "RequestBody", "Bogus"}) {
            assertEquals("", s.config(name + "=x"));
            // The loop shows that setting one of these names has no effect a later query can see,
            // whether the name is read-only or unknown.
            assertEquals("", s.config(name), name);
        }
        // AuthScheme is parsed as a number, so non-numeric text throws instead of being stored.
        assertThrows(NumberFormatException.class, () -> s.config("AuthScheme=basic"));
    }

    @Test
    void resetAndValueSetters() throws Exception {
        As2MessageSettings s = new As2MessageSettings(null, null);
        // settings is private, so reflection is the only way the test can see the MessageOptions
        // behind the setters.
        Field f = As2MessageSettings.class.getDeclaredField("settings");
        f.setAccessible(true);
        MessageOptions o = (MessageOptions) f.get(s);
        s.setFirstValue("a");
        s.setThirdValue("c");
        s.setThirtyFifthValue("z");
        s.setFifthFlag(true);
        s.setNumericValue(7);
        assertEquals("a", o.values[1]);
        // Slot 3 holds a byte array while slots 1 and 35 hold strings, so the third setter
        // converts its text and the others keep it as given.
        assertArrayEquals(new byte[] {'c'}, (byte[]) o.values[3]);
        assertEquals("z", o.values[35]);
        assertTrue(o.flags[5]);
        assertEquals(7, o.numericValue);

        for (String e : new String[] {"GlobalProcessCode=g", "PostToFile=p", "IncludeHeaders=false",
                "UseSignerCert=false", "RequireSignature=true", "User=u"}) {
            s.config(e);
        }
        // After reset the defaults differ by entry, empty text for GlobalProcessCode, null for
        // PostToFile and "True" for IncludeHeaders, so no single default can be assumed.
        s.reset();
        assertNull(o.values[1]);
        assertEquals("", s.config("GlobalProcessCode"));
        assertNull(s.config("PostToFile"));
        assertEquals("True", s.config("IncludeHeaders"));
        // not named by reset
        assertEquals("false", s.config("UseSignerCert"));
        assertEquals("true", s.config("RequireSignature"));
        assertEquals("u", s.config("User"));
    }

    @Test
    void eventsReachListeningOwner() {
        List<String> events = new ArrayList<>();
        MessageListener owner = (MessageListener) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {MessageListener.class}, (p, m, a) -> {
                events.add(m.getName());
                return null;
            });
        As2MessageSettings s = new As2MessageSettings(owner, null);
        s.fireBinaryData(1, 2, 3, new byte[0]);
        s.fireBinaryFile(1, "f");
        s.fireBinaryFileDone(1, "f");
        s.fireCertificate("c", new boolean[1]);
        s.fireContentType(1, "t");
        s.fireMessageInfo("f", "t", "s", "m", "d", true);
        s.fireReceipt(new byte[0], "d", "d", "c", new boolean[1]);
        s.fireRequest("r");
        assertEquals(List.of("onBinaryData", "onBinaryFile", "onBinaryFileDone", "onCertificate", "onContentType",
            "onMessageInfo", "onReceipt", "onRequest"), events);

        events.clear();
        // Once externalHandler is set to any object, fireMessageInfo no longer reaches the owner
        // while fireRequest still does.
        s.externalHandler = new Object();
        s.fireMessageInfo("f", "t", "s", "m", "d", true);
        s.fireRequest("r");
        assertEquals(List.of("onRequest"), events);
        // An owner that is not a MessageListener must not make fireRequest throw; the test passes
        // if this call returns.
        new As2MessageSettings(new Object(), null).fireRequest("r");
    }
}
