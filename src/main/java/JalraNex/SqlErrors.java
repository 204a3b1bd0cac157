package JalraNex;

/**
 * Shortcuts for the errors the handlers raise; they are made by ErrorFactory.
 */
public class SqlErrors {
    /** The error of that number, category and message. */
    public static RequestException create(int code, ErrorCategory category, String message) {
        return ErrorFactory.create(new ErrorInfo.ErrorInfoBuilder().code(code).category(category).message(message).build());
    }

    /** An SQL error with the message, caused by the error given. */
    public static RequestException wrap(String message, RequestException cause) {
        // The cause's own code is not kept. The new error always carries the code of the SQL
        // category.
        return new RequestException(ErrorFactory.codeOf(ErrorCategory.SQL), message, cause);
    }
}
