package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.time.TimeScale;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Firebird specific helpers
 */
public class FirebirdUtil {
	/** the scheme separator in the URL */
	private static final String SCHEME_SEP = "://";

	/** the protocol separator in the JDBC URL URL */
	private static final String JDBC_FIREBIRD2_PROTOCOL_SEP = "jdbc:firebirdsql" + SCHEME_SEP;

	/**
	 * Retrieve the {@code TimeScale} value from {@code timestampIndex} field in
	 * {@code ResultSet} this object.
	 * 
	 * @param rs             result of previous database query
	 * @param timestampIndex index of timestamp value
	 * @return materialized {@code TimeScale} form {@code rs}, {@code null} if not
	 *         found
	 * @exception SQLException if the {@code columnIndex} is not valid; if a
	 *                         database access error occurs or this method is
	 *                         called on a closed result set
	 */
	public static TimeScale getTime(ResultSet rs, int timestampIndex) throws SQLException {
		Timestamp timestamp = rs.getTimestamp(timestampIndex, TimeScale.TM);
		return getTime(rs, timestamp);
	}

	/**
	 * Retrieve the {@code TimeScale} value from {@code timestampColumnName} field
	 * in {@code ResultSet} this object.
	 * 
	 * @param rs                  result of previous database query
	 * @param timestampColumnName name of the timestamp field
	 * @return materialized {@code TimeScale} form {@code rs}, {@code null} if not
	 *         found
	 * @exception SQLException if the {@code columnIndex} is not valid; if a
	 *                         database access error occurs or this method is
	 *                         called on a closed result set
	 */
	public static TimeScale getTime(ResultSet rs, String timestampColumnName) throws SQLException {
		Timestamp timestamp = rs.getTimestamp(timestampColumnName, TimeScale.TM);
		return getTime(rs, timestamp);
	}

	/**
	 * Retrieve the {@code TimeScale} value from {@code timestamp} field in
	 * {@code ResultSet} this object.
	 * 
	 * @param rs        result of previous database query
	 * @param timestamp timestamp of the value
	 * @return materialized {@code TimeScale} form {@code rs}, {@code null} if not
	 *         found
	 * @exception SQLException if the {@code columnIndex} is not valid; if a
	 *                         database access error occurs or this method is
	 *                         called on a closed result set
	 */
	private static TimeScale getTime(ResultSet rs, Timestamp timestamp) throws SQLException {
		if (!rs.wasNull() && timestamp != null) {
			return new TimeScale(timestamp.getTime());
		}
		return null;
	}

	/**
	 * The Firebird express the colon in URL as <code>\:</code>, although the colon
	 * belong to protocol string part, the scheme + delimiter, where the colon is mandatory.
	 * <ul>
	 * <li>{@code <scheme>\://<authority><path>}</li>
	 * <li>{@code <scheme>://<authority><path>}</li>
	 * </ul>
	 * 
	 * @param url URL as sted in installed {@code *.conf} file
	 * @return correct URL, obtained from {@code url} or {@code null} when URL is incorrect
	 */
	public static String removeBackSlashesAndCheck(String url) {
		// firebird specific URL- replace all \: by :
		int pos = url.indexOf(SCHEME_SEP);
		if (pos <= 0) {
			return null;
		}
		String scheme_colon = url.substring(0, pos + 1);
		scheme_colon = scheme_colon.replace("\\:", ":");
		url = scheme_colon + url.substring(pos + 1);
		if (url.startsWith(JDBC_FIREBIRD2_PROTOCOL_SEP)) {
			return url;
		} else {
			return null;
		}
	}

}
