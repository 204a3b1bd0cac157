package JalraNex;

/**
 * Base of the handlers of drive operations: the connection they run on and the options every
 * download of theirs takes.
 */
public abstract class OneDriveHandlerBase {
    protected ConnectionProperties connection;

    /** Gives the session the connection's Timeout and the request's UserId, if any. */
    protected void applyOptions(DownloadSession session, OperationRequest request) {
        // 60 is used when the connection has no Timeout.
        session.addOption("Timeout=" + connection.getInt("Timeout", 60));
        // An empty UserId adds no option.
        if (!StringUtil.isNullOrEmpty(request.getInput("UserId"))) {
            session.addOption("UserId=" + request.getInput("UserId"));
        }
    }
}
