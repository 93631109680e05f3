package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.time.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Helpers that read SQL timestamps into TimeScale values, interpreting the stored time with the
 * TimeScale.TM calendar.
 */
public class FirebirdUtil {

    /**
     * Reads the timestamp field using the {@link TimeScale#TM} calendar.
     * 
     * @param rs Result set where this method tries to read the timestamp field
     * @param timestampIndex Column index of the timestamp field inside the result set
     * @return timestamp value stored inside the result set, or null if the field is SQL NULL
     * @throws SQLException
     */
    public static TimeScale getTime(ResultSet rs, int timestampIndex) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(timestampIndex, TimeScale.TM);
        return getTime(rs, timestamp);       
    }

    public static TimeScale getTime(ResultSet rs, String timestampColumnName) throws SQLException {
        Timestamp timestamp = rs.getTimestamp(timestampColumnName, TimeScale.TM);
        return getTime(rs, timestamp);       
    }

    private static TimeScale getTime(ResultSet rs, Timestamp timestamp) throws SQLException {
        // wasNull() reports on the most recent getter call, so nothing else may read from rs
        // between getTimestamp and this check.
        if (rs.wasNull() || timestamp == null) {
            return null;
        }
        return new TimeScale(timestamp.getTime());

    }
    
}
