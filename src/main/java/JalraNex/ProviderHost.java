package JalraNex;

/**
 * What a provider runs in: a connection with its settings. The host builds the connection's
 * handler chain, RetryingHandler -> FilterBuilder -> the provider, and puts its head into the
 * settings (ConnectionProps.getHandlerChain).
 */
public class ProviderHost {
    protected final ConnectionContext context;

    protected ProviderHost(ConnectionContext context) {
        this.context = context;
        DataHandler provider = new OneDriveRowSource(this);
        // The chain is built inside out: the provider first, wrapped by FilterBuilder, then
        // RetryingHandler as the head stored in the context.
        context.setHandlerChain(new RetryingHandler(context, new FilterBuilder(context, provider)));
    }

    public ConnectionContext getContext() {
        return context;
    }
}
