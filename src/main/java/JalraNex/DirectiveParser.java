package JalraNex;

import java.util.Vector;

/**
 * Reads SASL directive lists such as realm="x",qop="auth,auth-int",charset=utf-8.
 */
class DirectiveParser {
    /**
     * The directives as {name, value} pairs. Quoted values keep their separators and blanks, a
     * backslash in them escapes the next character; blanks outside quotes are dropped.
     */
    static Vector parseDirectives(String text, char separator) {
        // Each element is a String[2] of name and value. For example, realm="a,b",qop=auth gives
        // {realm, a,b} and {qop, auth}.
        Vector<String[]> directives = new Vector<>();
        StringBuilder name = new StringBuilder();
        StringBuilder value = new StringBuilder();
        boolean inValue = false;
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                // A backslash as the last character is kept as a plain character.
                if (c == '\\' && i + 1 < text.length()) {
                    // If the closing quote is missing, the rest of the text goes into the value.
                    value.append(text.charAt(++i));
                } else if (c == '"') {
                    quoted = false;
                } else {
                    value.append(c);
                }
            } else if (c == separator) {
                add(directives, name, value);
                inValue = false;
            } else if (c == '=' && !inValue) {
                inValue = true;
            } else if (c == '"' && inValue) {
                quoted = true;
            } else if (!Character.isWhitespace(c)) {
                (inValue ? value : name).append(c);
            }
        }
        // The last directive has no separator after it, so it is added here.
        add(directives, name, value);
        return directives;
    }

    private static void add(Vector<String[]> directives, StringBuilder name, StringBuilder value) {
        // A directive with an empty name, such as from ",," or "=x", is dropped.
        if (name.length() > 0) {
            directives.add(new String[] {name.toString(), value.toString()});
        }
        name.setLength(0);
        value.setLength(0);
    }

    /** The value of the first directive of that name (any case), or "" when there is none. */
    static String getDirective(Vector directives, String name) {
        for (Object o : directives) {
            String[] directive = (String[]) o;
            if (directive[0].equalsIgnoreCase(name)) {
                return directive[1];
            }
        }
        // An absent directive and an empty value both give "".
        return "";
    }
}
