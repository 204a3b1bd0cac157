package JalraNex;

import java.util.Map;
import java.util.function.Supplier;

/**
 * The request of an operation. As the handler of the op onedriveadoExecuteOperation it runs the
 * operation that the context's operationName names; the operation reads the context's inputs and
 * objects and writes its outputs as one row.
 */
public class OperationRequest implements QueryHandler {
    private final Map<String, Supplier<OperationHandler>> operations;
    private RequestContext context;
    private String operationName;

    /** Takes the handler of each operationName; an operation missing there is not supported. */
    public OperationRequest(Map<String, Supplier<OperationHandler>> operations) {
        this.operations = operations;
    }

    @Override
    public void handle(RequestContext context) throws RequestException {
        // The accessors below read this context, so handle must run before a handler uses them.
        this.context = context;
        String name = context.getParameter("operationName");
        Supplier<OperationHandler> handler = operations.get(name);
        // An operationName absent from the map is refused before any handler is built.
        if (handler == null) {
            throw new RequestException(ErrorFactory.NOT_SUPPORTED, "The operation " + name + " of onedriveadoExecuteOperation is not supported.");
        }
        try {
            // The supplier is called on every request, so each run uses whatever handler it
            // returns then.
            delegate(handler.get(), name);
        } catch (OperationException e) {
            throw ErrorFactory.wrap(e);
        }
    }

    @Override
    public String getQuery() {
        // No query text; the work is done by the operation's handler.
        return "";
    }

    /** Runs this request with the handler, under the operation name given. */
    public void delegate(OperationHandler handler, String operationName) throws OperationException {
        // Set before execute so the handler can read it through getOperationName.
        this.operationName = operationName;
        handler.execute(this);
    }

    public String getOperationName() {
        return operationName;
    }

    /** The input parameter, or null. */
    public String getInput(String name) {
        return context.getParameter(name);
    }

    /** An object of the context: "connection", or a stream such as "stream:FileStream". */
    public Object getObject(String name) {
        return context.getAttribute(name);
    }

    public void setOutput(String name, String value) {
        context.setValue(name, value);
    }

    /** Ends the output row. */
    public void complete() {
        context.commitRow();
    }
}
