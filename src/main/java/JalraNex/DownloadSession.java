package JalraNex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the content of a drive item into a stream or a local file. The item is given by id or
 * by path, in the drive DriveId names, else in the drive of the UserId option's user, else in the
 * caller's own. Options are "Name=Value" texts: Endpoint (the Graph URL ending in "v1.0/"),
 * Timeout (seconds), UserId, Version (that version's content instead of the current one) and
 * DetectThreadInterrupt (stop when the thread is interrupted).
 */
public class DownloadSession {
    /**
     * Names are lowercased and values kept as given; a repeated name keeps its last value.
     */
    private final Map<String, String> options = new HashMap<>();
    private String authorization;
    private String driveId;
    private String resourceId;
    private String resourcePath;
    private String localFile;
    private OutputStream outputStream;
    private boolean overwrite;

    public void addOption(String option) {
        // The option must contain '='; without one, substring throws
        // StringIndexOutOfBoundsException. Only the first '=' splits, so "A=x=y" gives "x=y".
        int eq = option.indexOf('=');
        options.put(option.substring(0, eq).toLowerCase(), option.substring(eq + 1));
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    /** Whether an existing local file may be replaced; set it before setLocalFile. */
    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /** The file to write; it must not exist unless Overwrite is set. */
    public void setLocalFile(String localFile) throws SessionException {
        // Existence is checked only here; a file created later is truncated by FileOutputStream.
        if (!overwrite && new File(localFile).exists()) {
            throw new SessionException("The file " + localFile + " exists already and Overwrite is not set.");
        }
        this.localFile = localFile;
    }

    private String url() {
        // DriveId wins over UserId, which wins over "me". Endpoint is joined with no separator, so
        // it must end in '/'.
        String url = options.get("endpoint") + (driveId != null ? "drives/" + encode(driveId)
            : options.containsKey("userid") ? "users/" + encode(options.get("userid")) + "/drive" : "me/drive");
        // resourcePath is used only when no id is set.
        if (resourceId != null) {
            url += "/items/" + encode(resourceId);
        } else {
            StringBuilder path = new StringBuilder();
            // Empty segments are dropped: "/Docs//a b.txt" gives "/root:/Docs/a%20b.txt:".
            for (String segment : resourcePath.split("/")) {
                if (!segment.isEmpty()) {
                    path.append('/').append(encode(segment));
                }
            }
            url += "/root:" + path + ":";
        }
        // The version goes before "/content", as in ".../items/X/versions/3/content".
        return url + (options.containsKey("version") ? "/versions/" + encode(options.get("version")) : "") + "/content";
    }

    private static String encode(String s) {
        // URLEncoder writes a space as '+', which a URL path reads literally; a real '+' is
        // already "%2B", so only spaces change. For example, "a b+c" gives "a%20b%2Bc".
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    public void download() throws SessionException {
        String url = url();
        java.net.http.HttpRequest request = java.net.http.HttpRequest.newBuilder(URI.create(url))
            .timeout(Duration.ofSeconds(StringUtil.parseInt(options.get("timeout"), 60))).header("Authorization", authorization).build();
        try {
            HttpResponse<InputStream> response = GraphClient.exchange(request, HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream in = response.body()) {
                // The status is checked before the local file is opened, so a failed request
                // neither creates nor truncates the file.
                if (response.statusCode() >= 400) {
                    throw new SessionException(GraphClient.failure(url, response.statusCode(), new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
                // A local file wins over the stream. Only the file is closed here; the caller's
                // stream stays open, and a null resource is allowed.
                try (OutputStream file = localFile == null ? null : new FileOutputStream(localFile)) {
                    copy(in, file != null ? file : outputStream);
                }
            }
        } catch (RequestException | IOException e) {
            // A SessionException thrown inside passes through unwrapped; only these two types are
            // wrapped.
            throw new SessionException(e);
        }
    }

    private void copy(InputStream in, OutputStream out) throws IOException, SessionException {
        boolean detectInterrupt = StringUtil.parseBoolean(options.get("detectthreadinterrupt"), false);
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) >= 0;) {
            // The check runs after each read and before its write, and it leaves the interrupt
            // flag set. Bytes already written stay in the file.
            if (detectInterrupt && Thread.currentThread().isInterrupted()) {
                throw new SessionException("The download of " + url() + " was interrupted.");
            }
            out.write(buffer, 0, n);
        }
    }
}
