package JalraNex;

/**
 * What a trace message is about.
 */
public enum LogCategory {
    VIEW
}
