/*
 * Downloads one version of a drive file. execute checks the inputs, then builds a DownloadSession
 * from the bearer token, the environment's endpoint and the options. It sends the bytes to a
 * caller's stream, to a local file, or to a buffer that comes back as FileData.
 */
package JalraNex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Downloads the version of a file that the Version input names, as OneDriveDownloadHandler
 * downloads the current one: into FileStream, LocalFile or, encoded, FileData.
 */
public class FileVersionDownloadHandler extends OneDriveHandlerBase implements OperationHandler {
    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void execute(OperationRequest request) throws OperationException {
        // Stored in the inherited field before any other step, because the access check and the
        // property reads below go through it.
        connection = (ConnectionProperties)request.getObject("connection");
        String id = request.getInput("ResourceId");
        String path = request.getInput("ResourcePath");
        String file = request.getInput("LocalFile");
        OutputStream stream = (OutputStream)request.getObject("stream:FileStream");
        // The disk access check runs only when a local file is named, and it runs before the
        // resource inputs are validated.
        if (!StringUtil.isNullOrEmpty(file)) {
            connection.checkAccess("diskio", "DownloadFile");
        }
        // Only null in both fails; an empty ResourcePath or ResourceId passes this check.
        if (id == null && path == null) {
            throw SqlErrors.create(393219, ErrorCategory.SQL, "At least ResourcePath or ResourceID needs to be specified.");
        }
        DownloadSession session = new DownloadSession();
        session.setAuthorization("Bearer " + connection.getProperty("OAuthAccessToken"));
        session.setOverwrite(StringUtil.parseBoolean(request.getInput("Overwrite"), false));
        session.addOption("Endpoint=" + EnvironmentUrls.getEndpoint(StringUtil.defaultIfEmpty(connection.getProperty("AzureEnvironment"), "GLOBAL")));
        applyOptions(session, request);
        session.addOption("Version=" + request.getInput("Version"));
        session.addOption("DetectThreadInterrupt=" + true);
        // Both may be set; each is passed on as given.
        if (id != null) {
            session.setResourceId(id);
        }
        if (path != null) {
            session.setResourcePath(path);
        }
        if (!StringUtil.isNullOrEmpty(request.getInput("DriveId"))) {
            session.setDriveId(request.getInput("DriveId"));
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Destination priority: a supplied stream wins even when LocalFile is set; with no stream
        // and no LocalFile, the bytes go to the in-memory buffer.
        try {
            if (stream != null) {
                session.setOutputStream(stream);
            } else if (StringUtil.isNullOrEmpty(file)) {
                session.setOutputStream(buffer);
            } else {
                session.setLocalFile(file);
            }
            session.download();
        } catch (SessionException e) {
            // report always throws, so on failure no output is set and complete is not called.
            ErrorHandler.report(e);
        }
        // FileData is set only when bytes were buffered and Encoding is exactly "NONE" or
        // "BASE64". A stream or file destination, an empty download or any other Encoding leaves
        // it unset.
        if (buffer.size() > 0 && "NONE".equals(request.getInput("Encoding"))) {
            request.setOutput("FileData", StringUtil.fromBytes(buffer.toByteArray()));
        } else if (buffer.size() > 0 && "BASE64".equals(request.getInput("Encoding"))) {
            request.setOutput("FileData", StringUtil.toBase64(buffer.toByteArray()));
        }
        request.setOutput("Success", "true");
        request.complete();
    }
}
