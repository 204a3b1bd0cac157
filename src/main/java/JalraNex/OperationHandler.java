package JalraNex;

/**
 * The handler of an operation (an operationName of the op onedriveadoExecuteOperation): it reads
 * the request's inputs and writes its outputs.
 */
public interface OperationHandler {
    /**
     * Report failure by throwing; the request turns it into a RequestException.
     */
    void execute(OperationRequest request) throws OperationException;

    String getDescription();
}
