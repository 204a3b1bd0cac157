package JalraNex;

/**
 * The driver's settings class.
 */
public class ProviderSettings {
}
