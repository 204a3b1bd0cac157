/*
 * Downloads a OneDrive resource named by resource ID, path or both, using an OAuth bearer token
 * from the connection. A request with a Version is handed to FileVersionDownloadHandler instead.
 * The content goes to a caller-supplied stream, to a local file, or to an in-memory buffer
 * returned as FileData. Success is set and the request completed after the download.
 */
package JalraNex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class OneDriveDownloadHandler extends OneDriveHandlerBase implements OperationHandler
{
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void execute(final OperationRequest request) throws OperationException {
        final String version = request.getInput("Version");
        if (!StringUtil.isNullOrEmpty(version)) {
            // Delegation ends this handler's work: nothing below runs and no outputs are set here.
            request.delegate(new FileVersionDownloadHandler(), request.getOperationName());
            return;
        }
        this.connection = (ConnectionProperties)request.getObject("connection");
        final String path = request.getInput("ResourcePath");
        final String id = request.getInput("ResourceId");
        final String driveId = request.getInput("DriveID");
        final String file = request.getInput("LocalFile");
        final String encoding = request.getInput("Encoding");
        OutputStream stream = (OutputStream)request.getObject("stream:FileStream");
        final String token = this.connection.getProperty("OAuthAccessToken");
        if (!StringUtil.isNullOrEmpty(file)) {
            // The disk-access check is made only when writing to a local file.
            this.connection.checkAccess("diskio", "DownloadFile");
        }
        final boolean overwrite = StringUtil.parseBoolean(request.getInput("Overwrite"), false);
        // Only null counts as missing, so an empty ResourcePath or ResourceId passes this check.
        if (id == null && path == null) {
            throw SqlErrors.create(393219, ErrorCategory.SQL, "At least ResourcePath or ResourceID needs to be specified.");
        }
        final DownloadSession session = new DownloadSession();
        session.setAuthorization("Bearer " + token);
        session.setOverwrite(overwrite);
        // An unset AzureEnvironment falls back to GLOBAL when picking the service endpoint.
        final String azureEnvironment = StringUtil.defaultIfEmpty(this.connection.getProperty("AzureEnvironment"), "GLOBAL");
        final String endPoint = EnvironmentUrls.getEndpoint(azureEnvironment);
        session.addOption("Endpoint=" + endPoint);
        this.applyOptions(session, request);
        session.addOption("DetectThreadInterrupt=" + true);
        if (id != null) {
            session.setResourceId(id);
        }
        if (path != null) {
            session.setResourcePath(path);
        }
        if (!StringUtil.isNullOrEmpty(driveId)) {
            session.setDriveId(driveId);
        }
        // Output goes to the caller's stream if one is given, else to LocalFile, else to a new
        // in-memory buffer; with a local file the buffer is created but stays unused.
        if (stream != null) {
            session.setOutputStream(stream);
        }
        else {
            stream = new ByteArrayOutputStream();
            try {
                if (StringUtil.isNullOrEmpty(file)) {
                    session.setOutputStream(stream);
                }
                else {
                    session.setLocalFile(file);
                }
            }
            catch (SessionException e) {
                throw ErrorFactory.wrap(e);
            }
        }
        try {
            session.download();
        }
        catch (SessionException e) {
            // Download errors are reported to the caller: report throws them, so Success is set to
            // true only after a download that succeeded.
            ErrorHandler.report(e);
        }
        // The cast holds because, with no caller stream, stream is the ByteArrayOutputStream made
        // above. An empty download yields no FileData.
        if (StringUtil.isNullOrEmpty(file) && request.getObject("stream:FileStream") == null && ((ByteArrayOutputStream)stream).toByteArray().length > 0) {
            // Any Encoding other than NONE or BASE64, or none, yields no FileData.
            if ("NONE".equals(encoding)) {
                request.setOutput("FileData", StringUtil.fromBytes(((ByteArrayOutputStream)stream).toByteArray()));
            }
            else if ("BASE64".equals(encoding)) {
                request.setOutput("FileData", StringUtil.toBase64(((ByteArrayOutputStream)stream).toByteArray()));
            }
        }
        request.setOutput("Success", "true");
        request.complete();
    }
}
