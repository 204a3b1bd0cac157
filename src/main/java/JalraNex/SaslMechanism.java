package JalraNex;

/**
 * Base of the SASL mechanisms. securityLayer is the CodecEngine algorithm that wraps challenges
 * and responses on the wire, or -1 when they are sent as they are.
 */
class SaslMechanism {
    /**
     * Starts at -1, so challenges and responses go out unwrapped until a mechanism sets an
     * algorithm.
     */
    protected int securityLayer = -1;
}
