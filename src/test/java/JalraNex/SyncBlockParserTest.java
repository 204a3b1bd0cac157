/*
 * Checks that SyncBlockParser reads sync elements (plain or x:-prefixed), each holding
 * before/after pairs, into TableTarget entries. Each entry has catalog, schema and name, qualified
 * and upsert flags, and before/after column lists of name, value and type. Misplaced elements and
 * an after table that differs from its before table raise errors with set message openings.
 */
package JalraNex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class SyncBlockParserTest {
    /**
     * Formats each row as name=value:type joined by commas; a missing type leaves nothing after
     * the colon.
     */
    static String cols(List<ParsedRow> rows) {
        return rows.stream().map(r -> r.name + "=" + r.value + ":" + r.type).collect(Collectors.joining(","));
    }

    @Test
    void readsSyncBlocks() throws Exception {
        SyncBlock[] syncs = new SyncBlockParser("<x:doc>"
            + "<x:sync><before><table catalog='c' schema=' s ' name='Files'><Id type='int'> 7 </Id><Note type='text'/></table></before>"
            + "<after isupsert='yes'><files Name='a.txt'><Size type='int'>9</Size><Note type='text'>a &lt;b&gt; &amp; c</Note></files></after></x:sync>"
            + "<sync><before><t/></before><before><u a='1'/></before><after isupsert='false'><U/></after></sync></x:doc>").getSyncs();
        assertEquals(2, syncs.length);
        TableTarget t = syncs[0].targets.get(0);
        // The schema ' s ' is trimmed, naming a catalog or schema makes the target qualified, and
        // isupsert='yes' counts as true. The name comes from the before block, and the after
        // block's "files" still matches it.
        assertEquals("c/s/Files/true/true", t.catalog + "/" + t.schema + "/" + t.name + "/" + t.qualified + "/" + t.upsert);
        // The padded " 7 " is trimmed, and the empty Note element gives an empty string, not
        // "null".
        assertEquals("Id=7:int,Note=:text", cols(t.beforeColumns));
        // text with entities reaches the column whole
        assertEquals("Name=a.txt:,Size=9:int,Note=a <b> & c:text", cols(t.afterColumns));
        // the unpaired first before is dropped
        assertEquals(1, syncs[1].targets.size());
        TableTarget u = syncs[1].targets.get(0);
        // The before table's name is kept even though the after block says "U"; with no catalog or
        // schema it is not qualified, and isupsert='false' gives false.
        assertEquals("u/false/false", u.name + "/" + u.qualified + "/" + u.upsert);
        assertEquals("a=1:", cols(u.beforeColumns));
    }

    @Test
    void reportsMisplacedBlocksAndOtherTables() {
        // The stray <t/> after the pair, directly inside sync, triggers the containment error.
        Exception e = assertThrows(Exception.class,
            () -> new SyncBlockParser("<sync><before><t/></before><after><t/></after><t/></sync>").getSyncs());
        assertTrue(e.getMessage().startsWith("The <before> and <after> blocks must be contained in <sync> blocks."), e.getMessage());
        e = assertThrows(Exception.class,
            () -> new SyncBlockParser("<sync><before><t a='1'/></before><after><v/></after></sync>").getSyncs());
        // The message names the expected table from the before block.
        assertTrue(e.getMessage().startsWith("The table name does not match. Expected: [t]."), e.getMessage());
    }
}
