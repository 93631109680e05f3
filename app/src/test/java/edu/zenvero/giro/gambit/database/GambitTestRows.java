/*
 * Reads the local GAMBIT database connection from an ini file, registers it as the IRTAM
 * connection, and inserts and deletes test rows in the Expansion, Assimilation, Version, Station
 * and Coefficient tables. Tests call register before building readers, insert rows through a
 * connection they open with connect and close themselves, and call delete at the end, which opens
 * and closes its own connection.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.apps.GambitReaderSettings;
import edu.zenvero.lgdc.appuserdb.api.DatabaseCredentials;
import edu.zenvero.lgdc.database.ConnectItem;
import edu.zenvero.lgdc.database.ConnectList;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.time.TimeScale;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Map;

/**
 * The tests' own rows in the local GAMBIT database (db/gambit.sql). The connection comes from the example settings
 * db/GambitReader.ini (setting gambit.reader.ini), read as GambitReaderExample reads its ini.
 */
public class GambitTestRows {
    /**
     * A system property overrides the path, and the default path is relative to the working
     * directory.
     */
    public static final String INI = System.getProperty("gambit.reader.ini", "../db/GambitReader.ini");

    public static ConnectItem connectItem() {
        // The ini file is read again on every call.
        return new GambitReaderSettings(INI).getGambitDbConnectSettings().getGambitUserConnectItem();
    }

    /** Registers the connection for the IRTAM content, as GambitReaderExample does */
    public static void register(ConnectItem item) {
        // Replaces the whole credentials map with one that holds only the IRTAM entry, a one-item
        // list with the index 0.
        DatabaseCredentials.set(Map.of(DatabaseContents.IRTAM, new ConnectList(new ConnectItem[] { item }, 0)));
    }

    public static Connection connect() throws SQLException {
        ConnectItem item = connectItem();
        // Each call opens a new connection, and the caller must close it.
        return DriverManager.getConnection(item.getURL(), item.getUsername(), item.getPass());
    }

    /** Version, Assimilation and Expansion rows, all with the given ident; basis JonesGallet 13 x 76 on a 46 x 45 grid */
    public static void insertVersion(Connection c, int ident, String name) throws SQLException {
        try (Statement st = c.createStatement()) {
            st.executeUpdate("INSERT INTO Expansion VALUES (" + ident + ", 'JonesGallet', 13, 76)");
            st.executeUpdate("INSERT INTO Assimilation VALUES (" + ident + ", 'NECTAR', 46, 45)");
            // The third and fourth columns repeat the ident, which pairs the Version row with the
            // Expansion and Assimilation rows inserted just before it.
            st.executeUpdate("INSERT INTO Version VALUES (" + ident + ", '" + name + "', " + ident + ", " + ident + ", 'test rows')");
        }
    }

    public static void insertStation(Connection c, StationLocation s) throws SQLException {
        // Columns in table order: ident, URSI code, name, latitude, longitude.
        try (PreparedStatement st = c.prepareStatement("INSERT INTO Station VALUES (?, ?, ?, ?, ?)")) {
            st.setInt(1, s.ident);
            st.setString(2, s.ursi);
            st.setString(3, s.name);
            st.setDouble(4, s.lat);
            st.setDouble(5, s.lon);
            st.executeUpdate();
        }
    }

    public static void insertCoefficient(Connection c, TimeScale time, int charIdent, int versionIdent, InputStream data,
            InputStream observations) throws SQLException {
        // The time and both idents are written into the SQL text, while the two streams are bound
        // as the two binary parameters.
        try (PreparedStatement st = c.prepareStatement("INSERT INTO Coefficient VALUES ('" + time.toTimestamp() + "', "
                + charIdent + ", " + versionIdent + ", ?, ?)")) {
            st.setBinaryStream(1, data);
            st.setBinaryStream(2, observations);
            st.executeUpdate();
        }
    }

    /** Deletes the rows of the version and the stations */
    public static void delete(int versionIdent, int... stationIdents) throws SQLException {
        try (Connection c = connect(); Statement st = c.createStatement()) {
            // Rows are removed in the reverse order of insertion: Coefficient first, then Version,
            // then the Assimilation and Expansion rows it points to.
            st.executeUpdate("DELETE FROM Coefficient WHERE VersionID = " + versionIdent);
            st.executeUpdate("DELETE FROM Version WHERE Ident = " + versionIdent);
            st.executeUpdate("DELETE FROM Assimilation WHERE Ident = " + versionIdent);
            st.executeUpdate("DELETE FROM Expansion WHERE Ident = " + versionIdent);
            // When no station idents are given, only the version rows are removed.
            for (int ident : stationIdents)
                st.executeUpdate("DELETE FROM Station WHERE Ident = " + ident);
        }
    }
}
