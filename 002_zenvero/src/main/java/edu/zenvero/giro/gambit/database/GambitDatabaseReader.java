package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.database.FirebirdUtil;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class GambitDatabaseReader extends GambitDatabase {
	/**
	 * Indexed as [characteristic index][time node]; an entry stays null when no row exists at that
	 * node or the blob column was NULL.
	 */
	private InputStream[][] buffer_coeffs, buffer_obs;
	private TimeScale[][] buffer_times_coeffs, buffer_times_obs;
	/**
	 * Grid-snapped bounds of what each characteristic's buffer currently holds, used to decide
	 * whether a new download is needed.
	 */
	private TimeScale[] startBufTime_coeffs, endBufTime_coeffs;
	private TimeScale[] startBufTime_obs, endBufTime_obs;
	
	public GambitDatabaseReader(int dbErrorHandlingMode) {
		super(dbErrorHandlingMode);
    	// Only the outer per-characteristic level is allocated here; inner arrays stay null until
    	// the first download of that characteristic.
    	buffer_coeffs = new InputStream[CharChoice.SIZE][]; buffer_obs = new InputStream[CharChoice.SIZE][];
    	buffer_times_coeffs = new TimeScale[CharChoice.SIZE][]; buffer_times_obs = new TimeScale[CharChoice.SIZE][];
    	startBufTime_coeffs = new TimeScale[CharChoice.SIZE]; endBufTime_coeffs = new TimeScale[CharChoice.SIZE];
    	startBufTime_obs = new TimeScale[CharChoice.SIZE]; endBufTime_obs = new TimeScale[CharChoice.SIZE];
	}
	
	/**
	 * 
	 * @param weather : Input weather synthesizer
	 * @param obs : Local data of a characteristic
	 * @param refTime : Synthesis reference time; the download end time is capped at the current time
	 * @param content : Value to set which DB reads will be carried out. 1: coeffs, 2: obs, 3: coeffs + obs
	 * @return the buffered coefficients and observations at the reference time, null where not requested
	 */
	public InputStream[] download(GeoSynthesizer weather, LocalData obs, TimeScale refTime, int content) throws SQLException, IOException {
		CharChoice cc = obs.getCharChoice();
		TimeScale now = new TimeScale();
		TimeScale endTime = new TimeScale(refTime.getTimeInMinutes());
		endTime = endTime.before(now) ? endTime : now;	//endTime can not be later than now
		downloadToBuffers(cc, weather, obs, refTime, endTime, content);
		
		// Both pointers use the snapped buffer start as origin, the same origin used when the rows
		// were stored, so the node indices match.
		int pointerCoeffs = -1, pointerObs = -1;
		//find the buffer node of the reference time; a pointer stays -1 when its content was not requested
		if((content & 1) != 0)
			pointerCoeffs = weather.getTimeGrid().findTimeNode(refTime, weather.getTimeGrid().snapToClosestGrid(startBufTime_coeffs[cc.getIndex()]));
		if((content & 2) != 0)
			pointerObs = obs.getTimeGrid().findTimeNode(refTime, obs.getTimeGrid().snapToClosestGrid(startBufTime_obs[cc.getIndex()]));
		// A node with no row returns a null stream even when its content was requested.
		return new InputStream[] {
			pointerCoeffs == -1 ? null : this.buffer_coeffs[cc.getIndex()][pointerCoeffs],
			pointerObs == -1 ? null : this.buffer_obs[cc.getIndex()][pointerObs]
		};
	}
	
	/**
	 * Retrieves coefficient and observation records from the database into the buffers
	 * 
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadToBuffers(CharChoice cc, GeoSynthesizer weather, LocalData obs, TimeScale startTime, TimeScale endTime, int content) throws SQLException, IOException {
		// Bit 1 of content selects coefficients and bit 2 selects observations, so 3 reads both in
		// one query.
		boolean downloadCoeffs = ((content & 1) != 0)
			&& !DataFunctions.isBufferUpdated(startBufTime_coeffs[cc.getIndex()], endBufTime_coeffs[cc.getIndex()], startTime, startTime);
		boolean downloadObs = ((content & 2) != 0)
			&& !DataFunctions.isBufferUpdated(startBufTime_obs[cc.getIndex()], endBufTime_obs[cc.getIndex()], startTime, startTime);
		if(!downloadCoeffs && !downloadObs)
			return;
		
		TimeScale stTime = new TimeScale(), eTime;	//startTime and endTime will not be modified in memory
		stTime = obs.getTimeGrid().lowerBoundSnapped(startTime);
		eTime = obs.getTimeGrid().upperBoundSnapped(endTime);
		int numTimeSteps = obs.getTimeGrid().calculateNumberTimeSteps(startTime, endTime);
		
		// TimeUT must stay the first column because rows are read by position 1; the blob columns
		// are read by name.
		String query = "SELECT TimeUT,", txt;
		if(downloadCoeffs) {
			txt = "Data"; query += txt;
			// A download replaces the whole buffer of this characteristic rather than merging into
			// it.
			this.buffer_coeffs[cc.getIndex()] = new InputStream[numTimeSteps];
			this.buffer_times_coeffs[cc.getIndex()] = new TimeScale[numTimeSteps];
		}
		if(downloadCoeffs && downloadObs)
			query += ",";
		if(downloadObs) {
			txt = "Observations"; query += txt;
			this.buffer_obs[cc.getIndex()] = new InputStream[numTimeSteps];
			this.buffer_times_obs[cc.getIndex()] = new TimeScale[numTimeSteps];
		}
		// The lower bound is inclusive and the upper bound exclusive.
		query += " FROM Coefficient WHERE TimeUT>='" + stTime.toTimestamp() + "' AND TimeUT<'" + eTime.toTimestamp() +
			"' AND CharacteristicID=" + cc.getDidbaseIdent();
		// The version filter is added only for idents above 1; otherwise rows of every version
		// match.
		if(weather.getIrtamVersionIdent() > 1)
			query += " AND VersionID=" + weather.getIrtamVersionIdent();

		if(downloadCoeffs) {
			// The bounds are recorded before the snap below, and cloned so later reassignment or
			// outside changes cannot alter the recorded range.
			this.startBufTime_coeffs[cc.getIndex()] = (TimeScale)stTime.clone(); 
			this.endBufTime_coeffs[cc.getIndex()] = (TimeScale)eTime.clone();
		}
		if(downloadObs) {
			this.startBufTime_obs[cc.getIndex()] = (TimeScale)stTime.clone(); 
			this.endBufTime_obs[cc.getIndex()] = (TimeScale)eTime.clone();
		}

		//when the time axis starts from a non-zero-minute time instance, you need to make it valid for snap to grid step
		stTime = obs.getTimeGrid().snapToClosestGrid(stTime);
		eTime = obs.getTimeGrid().snapToClosestGrid(eTime);

		int iTime; ResultSet rs; Statement statement; TimeScale time;
		try (
			Connection connect = openRead();
		) {
			statement = connect.createStatement();
			rs = statement.executeQuery(query);
			int count = 0;
			while(rs.next()) {
				time = FirebirdUtil.getTime(rs, 1);
				iTime = obs.getTimeGrid().findTimeNode(time, stTime);
				if(downloadCoeffs) {
					// The blob stream belongs to the result set and is unusable once the
					// connection closes, so it is copied into memory.
					this.buffer_coeffs[cc.getIndex()][iTime] = copyInputStream(rs.getBinaryStream("Data"));
					this.buffer_times_coeffs[cc.getIndex()][iTime] = (TimeScale)time.clone();
				}
				if(downloadObs) {
					this.buffer_obs[cc.getIndex()][iTime] = copyInputStream(rs.getBinaryStream("Observations"));
					this.buffer_times_obs[cc.getIndex()][iTime] = (TimeScale)time.clone();
				}
				count++;
			}
		}
	}
	
	private InputStream copyInputStream(InputStream is) throws IOException {
		// A NULL blob column gives a null entry rather than an empty stream.
		if (is == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		// read returns -1 only at end of stream; a zero-length read just repeats the loop.
		while ((len = is.read(buffer)) > -1 ) {
			baos.write(buffer, 0, len);
		}
		baos.flush();
		return new ByteArrayInputStream(baos.toByteArray()); 
	}
	
	/**
	 * Returns the latest coefficient time of the characteristic in the DB if there is any
	 * @return null if there is no time
	 */
	public TimeScale getLatestTime(CharChoice cc) {
		// Version 0 in the list is the default used when no version is given.
		return getLatestTime(cc, GAMBIT_DB_VERSIONS.get(0).versionID);
	}
	
	/**
	 * Returns the latest coefficient time of the characteristic and version in the DB if there is any
	 * @return null if there is no time
	 */
	public TimeScale getLatestTime(CharChoice cc, int versionID) {
		// Errors are printed and reported as null, the same as finding no time.
		try(
				Connection gambitConnect = openRead();
				Statement statement = gambitConnect.createStatement();
		){
			String queryStr = "SELECT Max(TimeUT) FROM Coefficient WHERE CharacteristicID=" + cc.getDidbaseIdent() + " AND VersionID=" +
					versionID;
			ResultSet rs = statement .executeQuery(queryStr);
			if (rs.next())
				return FirebirdUtil.getTime(rs, 1);
			else
				return null;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * retrieves the record time closest to the given time
	 * @param tov
	 * @return null if there is no record
	 */
	public TimeScale getClosestTime(TimeScale tov, CharChoice cc) {
		return getClosestTime(tov, cc, GAMBIT_DB_VERSIONS.get(0).versionID);
	}
	
	/**
	 * retrieves the record time closest to the given time
	 * @param tov
	 * @return null if there is no record
	 */
	public TimeScale getClosestTime(TimeScale tov, CharChoice cc, int versionID) {
		try(
			Connection gambitConnect = openRead();
			Statement statement = gambitConnect.createStatement();
		){
			StringBuilder sb = new StringBuilder(256);
			sb.append("SELECT Max(TimeUT) FROM Coefficient WHERE CharacteristicID=").append(cc.getDidbaseIdent()).append(" AND VersionID=").append(versionID)
			.append(" AND TimeUT<='").append(tov.toTimestamp()).append("' UNION ")
			.append("SELECT Min(TimeUT) FROM Coefficient WHERE CharacteristicID=").append(cc.getDidbaseIdent()).append(" AND VersionID=").append(versionID)
			.append(" AND TimeUT>'").append(tov.toTimestamp()).append("'");

			TimeScale closestLessOrEqual, closestGreater;
			ResultSet rs = statement.executeQuery(sb.toString());
			rs.next();
			closestLessOrEqual = FirebirdUtil.getTime(rs, 1);
			rs.next();
			closestGreater = FirebirdUtil.getTime(rs, 1);						

			if(closestGreater == null || closestLessOrEqual == null) {
				//bring the one from below or above that is not null
				return closestGreater != null ? closestGreater : closestLessOrEqual;
			} else {
				//bring the one closest to tov, preferring the greater one on a tie
				return closestGreater.diffIn(13, tov) <= tov.diffIn(13, closestLessOrEqual) ?
					closestGreater : closestLessOrEqual;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * checks if a record with the given time and version has been uploaded to DB
	 * 
	 * @param tov
	 * @param versionID
	 * @return true if such a record exists
	 */
	public boolean recordExists(TimeScale tov, int versionID) {
		// Only time and version are filtered, so a record of any characteristic counts.
		try (
			Connection gambitConnect = openRead();
			Statement statement = gambitConnect.createStatement();
		) {
			String querySelect = new StringBuilder("SELECT TimeUT FROM Coefficient WHERE TimeUT='").append(tov.toTimestamp())
				.append("' AND VersionID=").append(versionID).toString();
			ResultSet rs = statement.executeQuery(querySelect);
			if(rs.next())	//a matching row means the record exists
				return true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

}
