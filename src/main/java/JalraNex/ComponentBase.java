package JalraNex;

/**
 * Base of the package's components: credentials, timeout and the named configuration call. Its
 * events go nowhere; a subclass passes them on.
 */
public class ComponentBase {
    /** A handler outside the owner that takes over some events; none when null. */
    protected Object externalHandler;

    private int authScheme;
    private String user = "";
    private String password = "";
    private int timeout;
    /**
     * Never set in the base, so it stays "" unless a subclass changes it.
     */
    private String httpStatusLine = "";

    /** Takes the owner and advanced settings; the base itself uses neither. */
    public ComponentBase(Object owner, Object advanced) {
    }

    /** Sets ("Name=Value") or queries ("Name") a named configuration entry; a set returns "". */
    public String config(String entry) throws AsnException {
        // Example: "Timeout=30" sets an entry and returns "", while "Timeout" queries it.
        return configure(new ConfigAttribute(entry));
    }

    /** Handles the entries the component knows; the base knows none and returns "" for any. */
    protected String configure(ConfigAttribute attribute) throws AsnException {
        return "";
    }

    /** Restores the defaults: no credentials, scheme 0, no timeout. */
    public void reset() throws AsnException {
        // The status line is not cleared here.
        authScheme = 0;
        user = "";
        password = "";
        timeout = 0;
    }

    public int getAuthScheme() {
        return authScheme;
    }

    public void setAuthScheme(int authScheme) {
        this.authScheme = authScheme;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** The status line of the last HTTP response, "" before any. */
    public String getHttpStatusLine() {
        return httpStatusLine;
    }

    /**
     * Every fire method is empty here and does nothing unless a subclass overrides it.
     */
    public void fireBinaryData(int binaryType, long binaryId, int binaryLength, byte[] data) {
    }

    public void fireBinaryFile(int binaryType, String binaryFile) {
    }

    public void fireBinaryFileDone(int binaryType, String binaryFile) {
    }

    /**
     * The base leaves allow as the caller filled it.
     */
    public void fireCertificate(String certificate, boolean[] allow) {
    }

    public void fireContentType(int binaryType, String contentType) {
    }

    public void fireMessageInfo(String from, String to, String subject, String messageId, String dispositionTo, boolean signed) {
    }

    public void fireReceipt(byte[] pdu, String disposition, String description, String comment, boolean[] allow) {
    }

    public void fireRequest(String request) {
    }
}
