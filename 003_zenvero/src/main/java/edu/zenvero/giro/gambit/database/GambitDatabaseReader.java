/*
 * Reads coefficient and observation blobs from the Coefficient table and caches them in memory,
 * one buffer per characteristic, with each record in the slot for its time step. download works
 * out a time window and calls downloadToBuffers, which queries the database only when the stored
 * window bounds do not cover the reference time. download then maps the reference time to a slot
 * using those stored bounds. The bounds and buffers persist between calls and are replaced
 * together when a characteristic is queried again. The other public methods each open their own
 * read connection to look up the latest time, the closest time, or whether a record exists.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.database.FirebirdUtil;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * This subclass of GambitDatabase reads coefficients and observations from the GAMBIT database.
 * Downloaded records are kept in per-characteristic buffers.
 *
 */
public class GambitDatabaseReader extends GambitDatabase {
    /**
     * Outer index is cc.getIndex(); each inner array holds one copied blob per time step counted
     * from the buffer start, and stays null until that characteristic is first downloaded.
     */
    private InputStream[][] buffer_coeffs = new InputStream[CharChoice.SIZE][];
    private InputStream[][] buffer_obs = new InputStream[CharChoice.SIZE][];
    /**
     * Time of the database row stored in the matching slot of the data buffers.
     */
    private TimeScale[][] buffer_times_coeffs = new TimeScale[CharChoice.SIZE][];
    private TimeScale[][] buffer_times_obs = new TimeScale[CharChoice.SIZE][];
    /**
     * Snapped bounds of the window last queried per characteristic; they decide whether a new
     * query is needed and give the origin for slot lookups.
     */
    private TimeScale[] startBufTime_coeffs = new TimeScale[CharChoice.SIZE];
    private TimeScale[] endBufTime_coeffs = new TimeScale[CharChoice.SIZE];
    private TimeScale[] startBufTime_obs = new TimeScale[CharChoice.SIZE];
    private TimeScale[] endBufTime_obs = new TimeScale[CharChoice.SIZE];

    public GambitDatabaseReader() {
    }

    public GambitDatabaseReader(int dbErrorHandlingMode) {
        super(dbErrorHandlingMode);
    }

    /**
     * Pass through the input parameters to query the GAMBIT database, returns requested data.
     *
     * @param weather See {@link GeoSynthesizer}
     * @param obs     {@link LocalData}
     * @param refTime Reference time for which we need an observation/coefficients
     * @param content bit-mask of the requested data: bit value 1 requests coefficients, bit value 2 requests
     *                observations; both may be combined.
     * @return two streams: coefficients and observations at the reference time; an entry is null if not requested
     */
    public InputStream[] download(GeoSynthesizer weather, LocalData obs, TimeScale refTime, int content) throws SQLException, IOException {
        // Fill the buffers from the database if needed, then pick the records for the reference time
        CharChoice cc = obs.getCharChoice();
        TimeScale now = new TimeScale();
        // Window end is refTime plus the buffered days in minutes; for example, 2 buffered days
        // give refTime + 2880 minutes.
        TimeScale endTime = new TimeScale(refTime.getTimeInMinutes() + 24 * 60 * GambitCore.getTotalBufferedDays());
        // A window ending in the future is cut back to the current time, so no rows past now are
        // requested.
        endTime = endTime.before(now) ? endTime : now; // closest time not greater than now
        // refTime serves as the window start, so the buffer begins at the requested time.
        downloadToBuffers(cc, weather, obs, refTime, endTime, content);

        if (DebugParam.debug || DebugParam.verboseLevel >= 3) {
            Console.showMsg("Data are acquired; total time  " + (new TimeScale().getTimeIn(13) - now.getTimeIn(13)) + " sec.");
        }

        // -1 marks a part that was not requested, which download returns as a null entry.
        int pointerCoeffs = -1;
        int pointerObs = -1;

        if ((content & 1) != 0) {
            // The buffer start is snapped to the weather grid before the slot is found, so
            // coefficient slots line up with that grid.
            pointerCoeffs = weather.getTimeGrid().findTimeNode(refTime, weather.getTimeGrid().snapToClosestGrid(this.startBufTime_coeffs[cc.getIndex()]));
        }
        if ((content & 2) != 0) {
            pointerObs = obs.getTimeGrid().findTimeNode(refTime, obs.getTimeGrid().snapToClosestGrid(this.startBufTime_obs[cc.getIndex()]));
        }
        // An entry can also be null when the query returned no row for that slot, or when the
        // row's column was NULL.
        return new InputStream[]{pointerCoeffs == -1 ? null : this.buffer_coeffs[cc.getIndex()][pointerCoeffs],
                                 pointerObs == -1 ? null : this.buffer_obs[cc.getIndex()][pointerObs]};
    }

    private void downloadToBuffers(CharChoice cc, GeoSynthesizer weather, LocalData obs, TimeScale startTime, TimeScale endTime, int content) throws SQLException, IOException {
        // Both time arguments are startTime, so only the reference time itself must lie inside the
        // buffered range; endTime plays no part in this check.
        boolean download_coeffs = ((content & 1) != 0) && !DataFunctions.isBufferUpdated(this.startBufTime_coeffs[cc.getIndex()], this.endBufTime_coeffs[cc.getIndex()], startTime, startTime);
        boolean download_obs = ((content & 2) != 0) && !DataFunctions.isBufferUpdated(this.startBufTime_obs[cc.getIndex()], this.endBufTime_obs[cc.getIndex()], startTime, startTime);

        // your data are there; there is nothing to do
        if (download_coeffs == false && download_obs == false) {
            // Nothing was requested, or both requested buffers already cover the reference time.
            return;
        }
        if (DebugParam.debug || DebugParam.verboseLevel >= 4) {
            Console.showMsg("Starting GAMBIT database query");
            System.out.print(" Downloading " + cc.getName() + " ");
            if (download_obs) {
                System.out.print("observations");
            }
            if (download_coeffs && download_obs) {
                System.out.print(" and ");
            }
            if (download_coeffs) {
                System.out.print("coefficients");
            }
            System.out.println("; time period: " + startTime.toHumanUT() + "  to " + endTime.toHumanUT());
        }

        TimeScale ut_querystart = new TimeScale();

        // The window is widened to the enclosing grid points, so the query covers whole steps.
        TimeScale stTime = obs.getTimeGrid().lowerBoundSnapped(startTime);
        TimeScale eTime = obs.getTimeGrid().upperBoundSnapped(endTime);
        // The buffer length comes from the unsnapped times; every row's slot must fall below this
        // count.
        int numTimeSteps = obs.getTimeGrid().calculateNumberTimeSteps(startTime, endTime);

        // TimeUT is always column 1, which FirebirdUtil.getTime reads; the data columns are later
        // read by name, so their order does not matter.
        String query = "SELECT TimeUT,";
        if (download_coeffs) {
            query += "Data";
            // A fresh array replaces the earlier buffer, discarding its previous records.
            this.buffer_coeffs[cc.getIndex()] = new InputStream[numTimeSteps];
            this.buffer_times_coeffs[cc.getIndex()] = new TimeScale[numTimeSteps];
        }

        // A comma is needed only when both data columns are selected.
        if (download_coeffs && download_obs) {
            query += ",";
        }
        if (download_obs) {
            query += "Observations";
            this.buffer_obs[cc.getIndex()] = new InputStream[numTimeSteps];
            this.buffer_times_obs[cc.getIndex()] = new TimeScale[numTimeSteps];
        }

        // The range is half-open: rows at exactly eTime are excluded.
        query += " FROM Coefficient WHERE TimeUT>='" + stTime.toTimestamp() + "' AND TimeUT<'" + eTime.toTimestamp() + "' AND CharacteristicID=" + cc.getDidbaseIdent();

        // With a version ident of 1 or less, rows of every version match, and rows sharing a time
        // overwrite the same slot.
        if (weather.getIrtamVersionIdent() > 1) {
            query += " AND VersionID=" + weather.getIrtamVersionIdent();
        }

        // Bounds are stored as clones, so later reassignment of the locals does not affect them.
        if (download_coeffs) {
            startBufTime_coeffs[cc.getIndex()] = (TimeScale) stTime.clone();
            endBufTime_coeffs[cc.getIndex()] = (TimeScale) eTime.clone();
        }
        if (download_obs) {
            startBufTime_obs[cc.getIndex()] = (TimeScale) stTime.clone();
            endBufTime_obs[cc.getIndex()] = (TimeScale) eTime.clone();
        }


        // The times provided by the weather file may use different data source then the observations file,
        // which is why the times need to be snapped to closest time.
        stTime = obs.getTimeGrid().snapToClosestGrid(stTime);
        eTime = obs.getTimeGrid().snapToClosestGrid(eTime);

        // The connection is closed when the block ends, which is why each blob is copied into
        // memory first.
        try (Connection connect = openRead()) {
            Statement st4 = connect.createStatement();
            ResultSet rs = st4.executeQuery(query); // Query coefficients from time in range
            int count = 0;

            while (rs.next()) {
                TimeScale time = FirebirdUtil.getTime(rs, 1);
                // Slot index of this row on the observation grid, counted from the snapped start.
                int iTime = obs.getTimeGrid().findTimeNode(time, stTime);

                if (download_coeffs) {
                    // JDBC binary streams do not stay valid once the cursor moves on or the
                    // connection closes, so the bytes are read out now.
                    this.buffer_coeffs[cc.getIndex()][iTime] = copyInputStream(rs.getBinaryStream("Data"));
                    this.buffer_times_coeffs[cc.getIndex()][iTime] = (TimeScale) time.clone();
                }
                if (download_obs) {
                    this.buffer_obs[cc.getIndex()][iTime] = copyInputStream(rs.getBinaryStream("Observations"));
                    this.buffer_times_obs[cc.getIndex()][iTime] = (TimeScale) time.clone();
                }
                // count is used only in the debug message below.
                count++;
            }
            if (DebugParam.debug || DebugParam.verboseLevel >= 3) {
                double ut_querylength = new TimeScale().getTimeIn(13) - ut_querystart.getTimeIn(13);
                Console.showMsg(count + " set(s) are found for " + cc.getName() + ". Query running time: " + FC.doubleToString(ut_querylength, 1) + " sec.");
            }
        }
    }

    /**
     * Reads the whole stream in 1 KB chunks into a byte array and wraps it in a
     * ByteArrayInputStream; a null stream, as from a NULL column, gives null.
     */
    private InputStream copyInputStream(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = is.read(buffer)) > -1) {
            baos.write(buffer, 0, len);
        }
        baos.flush();
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Uses the first entry of GAMBIT_DB_VERSIONS as the default version.
     */
    public TimeScale getLatestTime(CharChoice cc) {
        return getLatestTime(cc, GAMBIT_DB_VERSIONS.get(0).versionID);
    }

    /**
     * Latest stored time for this characteristic and version; SQL errors are printed and give
     * null.
     */
    public TimeScale getLatestTime(CharChoice cc, int versionID) {
        try (Connection gambitConnect = openRead();
             Statement st4 = gambitConnect.createStatement()) {
            ResultSet rs = st4.executeQuery("SELECT Max(TimeUT) FROM Coefficient WHERE CharacteristicID=" + cc.getDidbaseIdent() + " AND VersionID=" + versionID);

            if (rs.next()) {
                return FirebirdUtil.getTime(rs, 1);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the first entry of GAMBIT_DB_VERSIONS as the default version.
     */
    public TimeScale getClosestTime(TimeScale tov, CharChoice cc) {
        return getClosestTime(tov, cc, GAMBIT_DB_VERSIONS.get(0).versionID);
    }

    /**
     * The union gives two rows: the latest time at or before tov, then the earliest time after it;
     * the nearer of the two is returned.
     */
    public TimeScale getClosestTime(TimeScale tov, CharChoice cc, int versionID) {
        try (Connection gambitConnect = openRead();
             Statement st4 = gambitConnect.createStatement()) {

            StringBuilder sb = new StringBuilder(256);
            sb.append("SELECT Max(TimeUT) FROM Coefficient WHERE CharacteristicID=")
                    .append(cc.getDidbaseIdent())
                    .append(" AND VersionID=")
                    .append(versionID)
                    .append(" AND TimeUT<='")
                    .append(tov.toTimestamp())
                    .append("' UNION SELECT Min(TimeUT) FROM Coefficient WHERE CharacteristicID=")
                    .append(cc.getDidbaseIdent())
                    .append(" AND VersionID=")
                    .append(versionID)
                    .append(" AND TimeUT>'")
                    .append(tov.toTimestamp())
                    .append("'");

            TimeScale closestLessOrEqual;
            TimeScale closestGreater;
            ResultSet rs = st4.executeQuery(sb.toString());
            rs.next();
            closestLessOrEqual = FirebirdUtil.getTime(rs, 1);
            rs.next();
            closestGreater = FirebirdUtil.getTime(rs, 1);

            // When only one side exists, that side is returned; when neither exists, the result is
            // null.
            if (closestGreater == null || closestLessOrEqual == null) {
                return closestGreater != null ? closestGreater : closestLessOrEqual;
            } else if (closestGreater.diffIn(13, tov) <= tov.diffIn(13, closestLessOrEqual)) {
                return closestGreater;
            } else {
                return closestLessOrEqual;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches any characteristic at exactly tov for this version; SQL errors are printed and give
     * false.
     */
    public boolean recordExists(TimeScale tov, int versionID) {
        try (Connection gambitConnect = openRead();
             Statement st4 = gambitConnect.createStatement()) {
            ResultSet rs = st4.executeQuery("SELECT TimeUT FROM Coefficient WHERE TimeUT='" + tov.toTimestamp() + "' AND VersionID=" + versionID);

            if (rs.next()) {
                return true;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }
}
