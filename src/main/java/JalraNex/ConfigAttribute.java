package JalraNex;

/**
 * One configuration entry given to a component: "Name=Value" sets a value, "Name" alone queries it.
 */
class ConfigAttribute {
    private final String name;
    private final String value;

    ConfigAttribute(String entry) {
        // Splits at the first '=': "a=b=c" gives name "a" and value "b=c"; only the name is
        // trimmed.
        int eq = entry.indexOf('=');
        name = (eq < 0 ? entry : entry.substring(0, eq)).trim();
        value = eq < 0 ? null : entry.substring(eq + 1);
    }

    boolean hasName(String other) {
        return name.equalsIgnoreCase(other);
    }

    boolean isQuery() {
        return value == null;
    }

    /** The value exactly as given. */
    String getRawValue() {
        return value;
    }

    /**
     * Only for a set entry, since a query's value is null.
     */
    String getValue() {
        return value.trim();
    }

    /** true for true, yes, on or 1 (any case); anything else is false. */
    boolean getBoolean() {
        return StringUtil.toBoolean(value, false);
    }

    int getInt() {
        // Throws NumberFormatException when the trimmed value is not a whole number.
        return Integer.parseInt(getValue());
    }
}
