package JalraNex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The connection property definitions of each product, read from the data file properties.tsv
 * beside this class: one property a line, tab-separated, the product name first. The first
 * product of the file is the driver's own ("jdbc"); the others are URL prefixes.
 */
public class ProductDefinitions {
    private static final LinkedHashMap<String, List<String[]>> definitions = new LinkedHashMap<>();
    static String[] productNames;

    static {
        try (InputStream in = ProductDefinitions.class.getResourceAsStream("properties.tsv")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // Limit -1 keeps trailing empty fields, so empty last columns still count.
                String[] fields = line.split("\t", -1);
                // Products are keyed in lower case, and rows exclude the product field. A
                // product's lines may be spread through the file and keep their order.
                definitions.computeIfAbsent(fields[0].toLowerCase(), k -> new ArrayList<>()).add(Arrays.copyOfRange(fields, 1, fields.length));
            }
        } catch (IOException e) {
            // Any failure to read the file, its absence included, fails class initialization.
            throw new ExceptionInInitializerError(e);
        }
        // File order, kept by LinkedHashMap, so the first name is the driver's own.
        productNames = definitions.keySet().toArray(new String[0]);
    }

    /** A fresh cursor over the product's definitions, or null for an unknown product. */
    static PropertyDefinitionCursor forProduct(String product) {
        // Lookup ignores case, matching the lower-cased keys.
        List<String[]> rows = definitions.get(product.toLowerCase());
        return rows == null ? null : new PropertyDefinitionCursor(rows);
    }
}
