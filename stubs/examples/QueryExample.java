package examples;

import drivestub.DriveServiceStub;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;

/**
 * Starts the drive service stand-in on a free loopback port, points the driver at it (system
 * property jalranex.baseurl) and prints the rows of the query given as the first argument, tab
 * separated; the further arguments are the values of its '?' parameters.
 */
public class QueryExample {
    public static void main(String[] args) throws Exception {
        DriveServiceStub stub = DriveServiceStub.start(0);
        System.setProperty("jalranex.baseurl", stub.getBaseUrl());
        try (Connection c = DriverManager.getConnection("jdbc:onedrive:OAuthAccessToken=stub-access-mira");
             PreparedStatement ps = c.prepareStatement(args.length > 0 ? args[0] : "SELECT * FROM sys_tables")) {
            for (int i = 1; i < args.length; i++) {
                ps.setString(i, args[i]);
            }
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder line = new StringBuilder();
            for (int i = 1; i <= md.getColumnCount(); i++) {
                line.append(i > 1 ? "\t" : "").append(md.getColumnLabel(i));
            }
            System.out.println(line);
            while (rs.next()) {
                line.setLength(0);
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    line.append(i > 1 ? "\t" : "").append(rs.getString(i));
                }
                System.out.println(line);
            }
        } finally {
            stub.stop();
        }
    }
}
