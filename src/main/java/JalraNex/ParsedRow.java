package JalraNex;

/**
 * A column read from a sync block: its name, value and type (empty when not given).
 */
public class ParsedRow {
    public final String name;
    public final String value;
    public final String type;

    /**
     * All fields are final, so a row never changes once built.
     */
    public ParsedRow(String name, String value, String type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }
}
