package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Interbase contains set of static methods for Interbase-specific operations.
 *
 */
public class Interbase {

/*-----------------------------------------------------------------------------*
/* Field(s):                                                                   */
/*-----------------------------------------------------------------------------*/
  
    // Zeroes - the variable used to append zeroes to the floating suffix of cast field
    public final static String zeroes = "0000000000";

/*-----------------------------------------------------------------------------*
/* Method: getTimescale                                                        */
/*-----------------------------------------------------------------------------*/

    /**
     * getTimescale() get time from database and returns TimeScale
     * 
     * @param rs Database fetch result
     * @param timestampIndex Index of the timestamp column
     * @param castTimestampIndex Index of the (same) timestamp field cast to
     *            string.
     * @return Null if fetch result is null
     * @exception SQLException If an error occurs
     * @see FirebirdUtil#getTime(ResultSet, int)
     */
    public static TimeScale getTimescale(ResultSet rs, int timestampIndex, int castTimestampIndex)
            throws SQLException {

        // read timestamp in UTC time zone
        TimeZone defaultTimeZone = TimeZone.getDefault();
        // The default zone is UTC only while the column is read, so the driver interprets it as
        // UTC. finally restores the previous zone even if the read throws.
        TimeZone.setDefault(TimeScale.tzUTC);
        Timestamp timestamp;
        try {
            timestamp = rs.getTimestamp(timestampIndex);
        } finally {
            TimeZone.setDefault(defaultTimeZone);
        }

        if (timestamp == null) {
            return null;
        }

        TimeScale timeScale = new TimeScale(timestamp.getTime());

        // check milliseconds
        String strWithMillis = rs.getString(castTimestampIndex);
        // Milliseconds are taken from the string column only when the timestamp has none and the
        // string has more than 3 characters.
        if (timeScale.get(Calendar.MILLISECOND) == 0 && strWithMillis != null && strWithMillis.length() > 3) {
            final int MILLISECONDS_LENGTH = 3;
            int mSecs = 0;
            // let's consider 2001-10-28 15:49:00.0000
            int pos = strWithMillis.lastIndexOf('.');
            // Without a '.', mSecs stays 0.
            if (pos >= 0) {
                strWithMillis = strWithMillis.substring(pos + 1);
                strWithMillis = strWithMillis.trim();
                // left 3 digits
                if (strWithMillis.length() > MILLISECONDS_LENGTH) {
                    // Keeps the first 3 fraction digits, so ".1234" gives 123 ms.
                    strWithMillis = strWithMillis.substring(0, MILLISECONDS_LENGTH);
                } else if (strWithMillis.length() < MILLISECONDS_LENGTH) {
                    // Pads on the right, so ".5" gives "500", i.e. 500 ms and not 5.
                    strWithMillis += (zeroes.substring(0, MILLISECONDS_LENGTH - strWithMillis.length()));
                }
                mSecs = FC.StringToInteger(strWithMillis);
            }
            timeScale.set(Calendar.MILLISECOND, mSecs);
        }
        return timeScale;
    }
}
