package JalraNex;

/**
 * Minimal version: the driver's settings class, owned by the driver helper.
 */
public class ProviderSettings {
}
