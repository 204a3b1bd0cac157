package JalraNex;

/**
 * The drive settings of a connection: which drive the tables use (DriveId) and whether Drives
 * lists every drive (ListGroupDrives). baseUrl is the Graph base the handlers build URLs on.
 */
public class DriveOptions {
    static String baseUrl = EnvironmentUrls.getBaseUrl("GLOBAL") + "v1.0/";
    private String driveId;
    private boolean allDrives;

    public void load(ConnectionProperties connection) {
        driveId = connection.getProperty("DriveId");
        allDrives = StringUtil.toBoolean(connection.getProperty("ListGroupDrives"), false);
    }

    public String getDriveId() {
        return driveId;
    }

    public void setDriveId(String driveId) {
        this.driveId = driveId;
    }

    public boolean useAllDrives() {
        return allDrives;
    }
}
