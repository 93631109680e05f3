package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.time.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * FirebirdUtil contains Firebird specific methods for the DBUtil 
 * 
 */
public class FirebirdUtil {

/*-----------------------------------------------------------------------------*
/* Method: getTime                                                             */
/*-----------------------------------------------------------------------------*/

    /**
     * getTime() get time from database
     * 
     * @param rs database fetch result
     * @param timestampIndex index of the timestamp column
     * @return null if fetch result is null
     * @exception SQLException if an error occurs
     */
    public static TimeScale getTime(ResultSet rs, int timestampIndex) throws SQLException {
        // read timestamp using the TimeScale calendar
        Timestamp timestamp = rs.getTimestamp(timestampIndex, TimeScale.TM);
        // wasNull is checked after the read, so a SQL NULL gives null rather than a TimeScale.
        if (!rs.wasNull() && timestamp != null) {
            // Built from epoch milliseconds of the timestamp read with the TimeScale.TM calendar.
            return new TimeScale(timestamp.getTime());
        }
        return null;
    }
}
