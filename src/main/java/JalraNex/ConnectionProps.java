package JalraNex;

/**
 * A connection's settings together with the head of its handler chain.
 */
public interface ConnectionProps extends ConnectionProperties {
    /**
     * ConnectionContext gives null here until its chain is set.
     */
    DataHandler getHandlerChain() throws Exception;
}
