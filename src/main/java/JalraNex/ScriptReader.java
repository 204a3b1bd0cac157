package JalraNex;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads a script of the catalog: its info (attr columns, input and output parameters, each as its
 * XML attributes by name) and its body (the set attributes and the op of the first call or push).
 */
public class ScriptReader {
    /** A read script. */
    public static class Script {
        private final String name;
        private String title;
        private final List<Map<String, String>> columns = new ArrayList<>();
        private final List<Map<String, String>> inputs = new ArrayList<>();
        private final List<Map<String, String>> outputs = new ArrayList<>();
        private final Map<String, String> attributes = new LinkedHashMap<>();
        private String operation;

        Script(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        /** The attr elements of the info: the columns of a table script. */
        public List<Map<String, String>> getColumns() {
            return columns;
        }

        public List<Map<String, String>> getInputs() {
            return inputs;
        }

        /** The output elements of the info: the columns of an operation script. */
        public List<Map<String, String>> getOutputs() {
            return outputs;
        }

        /** The attributes the body sets, in order. */
        public Map<String, String> getAttributes() {
            return attributes;
        }

        /** The op the script calls, or null. */
        public String getOperation() {
            return operation;
        }
    }

    private final ScriptCatalog catalog;

    /** Reads the scripts of the catalog given, or of the source's own when it is null. */
    public ScriptReader(RowSource source, ScriptCatalog catalog) {
        // With a null catalog, source must be non-null, or this throws NullPointerException.
        this.catalog = catalog != null ? catalog : source.getCatalog();
    }

    public Script load(String name) throws Exception {
        String text = catalog.getScript(name);
        if (text == null) {
            throw new RequestException("notfound", "No script named " + name + ".");
        }
        // Not namespace-aware: some scripts use prefixes (xs:, other:) they never declare.
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text))).getDocumentElement();
        Script script = new Script(name);
        read(root, script, false);
        return script;
    }

    /**
     * The script's columns (info:type "data") and inputs ("input"), each with its info:name,
     * info:iskey and its other: attributes.
     */
    public List<ResultRow> readColumns(Script script) throws Exception {
        List<ResultRow> rows = new ArrayList<>();
        for (List<Map<String, String>> list : List.of(script.columns, script.inputs)) {
            for (Map<String, String> item : list) {
                ResultRow row = new ResultRow();
                // The list is told apart by identity, so two lists with equal content still get
                // the right type.
                row.set("info:type", list == script.columns ? "data" : "input");
                row.set("info:name", item.get("name"));
                // Only a key attribute of exactly "true" gives "true"; a missing key or "TRUE"
                // gives "false".
                row.set("info:iskey", String.valueOf("true".equals(item.get("key"))));
                for (Map.Entry<String, String> a : item.entrySet()) {
                    if (a.getKey().startsWith("other:")) {
                        row.set(a.getKey(), a.getValue());
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static void read(Element element, Script script, boolean inInfo) {
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element)n;
            // The prefix is cut off, so xs:info and info match alike. A name with no ':' is kept
            // whole, since indexOf gives -1 and substring(0) is the full name.
            String tag = e.getTagName().substring(e.getTagName().indexOf(':') + 1);
            if (tag.equals("info")) {
                // A second info element overwrites the title and adds to the same lists. A missing
                // title reads as "", as DOM gives for an absent attribute.
                script.title = e.getAttribute("title");
                read(e, script, true);
            } else if (inInfo) {
                // Other children of info are skipped along with their own children, since this
                // branch does not recurse.
                List<Map<String, String>> list = tag.equals("attr") ? script.columns : tag.equals("input") ? script.inputs : tag.equals("output") ? script.outputs : null;
                if (list != null) {
                    list.add(attributes(e));
                }
            } else {
                if (tag.equals("set")) {
                    // The LinkedHashMap keeps the order of first appearance. A repeated attr keeps
                    // its first place but takes the last value.
                    script.attributes.put(e.getAttribute("attr"), e.getAttribute("value"));
                } else if (script.operation == null && e.hasAttribute("op")) {
                    script.operation = e.getAttribute("op");
                }
                // Bodies are searched at any depth, so a nested info is still read as info.
                read(e, script, false);
            }
        }
    }

    private static Map<String, String> attributes(Element e) {
        Map<String, String> map = new LinkedHashMap<>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            // getNodeName keeps the prefix, as in other:x, which readColumns relies on to pick
            // other: attributes.
            map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return map;
    }
}
