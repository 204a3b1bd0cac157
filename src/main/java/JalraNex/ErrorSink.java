package JalraNex;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the problems found while optimizing, such as a column no value can satisfy.
 */
public class ErrorSink {
    private final List<String> errors = new ArrayList<>();

    public void add(String error) {
        errors.add(error);
    }

    public List<String> getErrors() {
        // This is the live list: callers see later additions and can change it.
        return errors;
    }
}
