package JalraNex;

import java.util.List;

/**
 * Walks the property definitions of one product. Fields by position: 0 name, 1 type, 2 category,
 * 3 default, 4 comma-separated choices, 5 description, 6 required; 7 is the common flag.
 */
public class PropertyDefinitionCursor {
    private final List<String[]> rows;
    /**
     * Starts before the first row so that the first next() lands on row 0; getField before any
     * next() asks for row -1 and throws.
     */
    private int index = -1;

    PropertyDefinitionCursor(List<String[]> rows) {
        this.rows = rows;
    }

    /** Moves to the next definition; false past the last one. */
    public boolean next() {
        return ++index < rows.size();
    }

    /** The field of the current definition, "" for a field the line leaves out. */
    public String getField(int i) {
        String[] row = rows.get(index);
        // A row shorter than the position asked for reads as "", so trailing fields may be left
        // off a line.
        return i < row.length ? row[i] : "";
    }

    /** Whether the current property applies to every product, so its default is always set. */
    public boolean isCommon() {
        return "true".equalsIgnoreCase(getField(7));
    }
}
