/*
 * Checks that SafeContentsSet and SignerInfoSet decode DER into their items list and encode back
 * to the same bytes. Each accepts only its own element type: a foreign element makes encode throw
 * AsnException 222 and leaves the writer empty.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HexFormat;
import org.junit.jupiter.api.Test;

class SafeContentsSetTest {
    @Test
    void decodesAndEncodesSafeBagsAndSignerInfos() {
        AsnSet[] sets = {new SafeContentsSet(), new SignerInfoSet()};
        // otherType[1 - i] is the element type of sets[i], and otherType[i] is the foreign one
        // added later.
        AsnExtension[] otherType = {new SignerInfo(), new SafeBag()};
        String[] der = {"300a3003020101300302010f", "310a3003020101300302010f"};
        for (int i = 0; i < sets.length; i++) {
            AsnSet set = sets[i];
            byte[] bytes = HexFormat.of().parseHex(der[i]);
            // decode returns the number of bytes consumed, here the whole input.
            assertEquals(bytes.length, set.decode(bytes, 0));
            assertEquals(2, set.items.size());
            assertEquals(otherType[1 - i].getClass(), set.items.get(1).getClass());
            AsnWriter w = new AsnWriter();
            set.encode(w);
            assertArrayEquals(bytes, w.toByteArray());

            set.items.add(otherType[i]);
            AsnWriter out = new AsnWriter();
            assertEquals(222, assertThrows(AsnException.class, () -> set.encode(out)).getCode());
            // The writer holds no bytes after the failed encode.
            assertEquals(0, out.toByteArray().length);
        }

        // An element that is not a SEQUENCE leaves the set invalid.
        SafeContentsSet set = new SafeContentsSet();
        set.decode(HexFormat.of().parseHex("3003020101"), 0);
        // A bad element shows up as valid being false, not as an exception.
        assertFalse(set.valid);
    }
}
