package JalraNex;

/**
 * The settings a handler of the chain reads.
 */
public interface HandlerConfig {
    /** The value of the setting, found by its name in any case and with or without spaces; null when unset. */
    String getProperty(String name);

    /** Sets the setting; a null value removes it. */
    void set(String name, String value);
}
