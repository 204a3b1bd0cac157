/*
 * Carries an error's number, category, message and named text properties, set through the nested
 * builder and read by ErrorFactory.create. That method calls name() on the category, so a category
 * must be set before an info reaches it.
 */
package JalraNex;

import java.util.Hashtable;

/**
 * What an error says: its number, where it arose, its message and further named properties
 * (e.g. "http.status_code"). ErrorFactory.create turns it into the error that is thrown.
 */
public class ErrorInfo {
    private final int code;
    private final ErrorCategory category;
    private final String message;
    private final Hashtable<String, String> properties;

    private ErrorInfo(ErrorInfoBuilder b) {
        code = b.code;
        category = b.category;
        message = b.message;
        // The info keeps the builder's own table rather than a copy, so a property added to the
        // builder after build also shows in infos already built from it.
        properties = b.properties;
    }

    public int getCode() {
        return code;
    }

    public ErrorCategory getCategory() {
        return category;
    }

    public String getMessage() {
        return message;
    }

    /** The property, or null. */
    public String getProperty(String name) {
        // A Hashtable accepts no null key, so a null name throws NullPointerException rather than
        // giving null.
        return properties.get(name);
    }

    /**
     * Unset fields stay at their defaults: code 0, category and message null, no properties.
     */
    public static class ErrorInfoBuilder {
        private int code;
        private ErrorCategory category;
        private String message;
        private final Hashtable<String, String> properties = new Hashtable<>();

        public ErrorInfoBuilder code(int code) {
            this.code = code;
            return this;
        }

        public ErrorInfoBuilder category(ErrorCategory category) {
            this.category = category;
            return this;
        }

        public ErrorInfoBuilder message(String message) {
            this.message = message;
            return this;
        }

        /**
         * Hashtable takes neither null names nor null values; either throws NullPointerException.
         */
        public ErrorInfoBuilder property(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public ErrorInfo build() {
            return new ErrorInfo(this);
        }
    }
}
