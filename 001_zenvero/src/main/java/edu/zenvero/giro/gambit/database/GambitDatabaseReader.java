package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.database.Interbase;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Calendar;

/**
 * Downloads GAMBIT data from GAMBIT data base
 *
 */
public class GambitDatabaseReader extends GambitDatabase {

	// buffers
	private InputStream [][] buffer_coeffs = new InputStream[CharChoice.SIZE][]; 
	/**
	 * The outer index is the CharChoice index. Each download replaces the inner arrays, which hold
	 * one stream per grid step and stay null where the database had no row.
	 */
	private InputStream [][] buffer_obs = new InputStream[CharChoice.SIZE][]; 
	private TimeScale [][] buffer_times_coeffs = new TimeScale[CharChoice.SIZE][]; 
	private TimeScale [][] buffer_times_obs = new TimeScale[CharChoice.SIZE][]; 
	/**
	 * These hold the snapped query bounds of the last download for each characteristic. download()
	 * uses the start value to turn refTime into a buffer index.
	 */
	private TimeScale [] startBufTime_coeffs = new TimeScale[CharChoice.SIZE]; 
	private TimeScale [] endBufTime_coeffs = new TimeScale[CharChoice.SIZE]; 
	private TimeScale [] startBufTime_obs = new TimeScale[CharChoice.SIZE]; 
	private TimeScale [] endBufTime_obs = new TimeScale[CharChoice.SIZE]; 
	
	// --------------------------------------------------------------------------------------------
	/**
	 * connects to the GAMBIT database, fills the local buffers and returns the coefficients
	 * and/or observations for the reference time
	 *
	 * @param weather synthesizer to be downloaded
	 * @param obs LocalData to be downloaded
	 * @param refTime reference time
	 * @param content READ_COEFFS and/or READ_OBSERVATIONS
	 * @return array of input streams; null values are valid if there are no coeffs and/or obs in the DB 
	 * @throws SQLException
	 * @throws IOException 
	 */
	public InputStream [] download( GeoSynthesizer weather, LocalData obs, TimeScale refTime, int content) throws SQLException, IOException{
		CharChoice cc = obs.getCharChoice();
		obs.getTimeGrid().getTimeStep_min();

		TimeScale now = new TimeScale();
		
		// go past the reference time by the buffered period:
		TimeScale endTime = new TimeScale(refTime.getTimeInMinutes() + GambitCore.getTotalBufferedDays() * 1440);
		
		// but not further than now
		endTime = endTime.before( now ) ? endTime : now;
		// refTime is passed as the buffer start, so one query covers refTime up to refTime plus
		// the buffered days, capped at now. For example, 2 buffered days adds 2 * 1440 = 2880
		// minutes.
		downloadToBuffers(cc, weather, obs, refTime, endTime, content);
		
		System.out.println("Data are acquired; total time  " + (new TimeScale().getTimeIn(Calendar.SECOND) - now.getTimeIn(Calendar.SECOND)) + " sec.");

		// read from buffer
		int pointerCoeffs = -1;
		// A value of -1 marks content that was not requested, and the matching result slot is then
		// null.
		int pointerObs = -1;
		
		if ( (content & READ_COEFFS) != 0 ) {
			// The index is counted from the snapped buffer start, the same origin
			// downloadToBuffers uses when it places rows.
			pointerCoeffs = weather.getTimeGrid().findTimeNode( refTime, weather.getTimeGrid().snapToClosestGrid( startBufTime_coeffs[cc.getIndex()] ));
		}
	
		if ( (content & READ_OBSERVATIONS) != 0 ) {
			pointerObs = obs.getTimeGrid().findTimeNode( refTime, obs.getTimeGrid().snapToClosestGrid( startBufTime_obs[cc.getIndex()] ));
		}
		
		// a variable in the DB can be empty; ok, will keep a null
		return new InputStream[] { pointerCoeffs == -1 ? null : buffer_coeffs[cc.getIndex()][pointerCoeffs], 
								   pointerObs == -1 ? null : buffer_obs[cc.getIndex()][pointerObs]};
	}
	
	// --------------------------------------------------------------------------------------------
	/**
	 * read data from the GAMBIT database to a local buffer; keep all this locally for the time being (during execution)
	 * 
	 * The buffer is just a pointer on the coeffs. It allows variable size;
	 *
	 * @param cc CharChoice
	 * @param weather synthesizer to be downloaded
	 * @param obs LocalData to be downloaded
	 * @param startTime TimeScale
	 * @param endTime TimeScale
	 * @param content int
	 * @throws SQLException
	 * @throws IOException
	 */
	private void downloadToBuffers( CharChoice cc, GeoSynthesizer weather, LocalData obs, TimeScale startTime, TimeScale endTime, int content ) throws SQLException, IOException {

		// do we really have to download something
		boolean downloadCoeffs = ( (content & READ_COEFFS) != 0 && 
				!DataFunctions.isBufferUpdated(startBufTime_coeffs[cc.getIndex()], endBufTime_coeffs[cc.getIndex()], startTime, startTime));

		boolean downloadObs = ( (content & READ_OBSERVATIONS) != 0 && 
				!DataFunctions.isBufferUpdated(startBufTime_obs[cc.getIndex()], endBufTime_obs[cc.getIndex()], startTime, startTime));

		// When nothing needs downloading, the existing buffers are kept as they are.
		if ( !downloadCoeffs && !downloadObs ) {
			return;
		}

		obs.getTimeGrid().getTimeStep_min();
	
		System.out.print("Starting GAMBIT database query to download "+cc.getName()+" ");
		if (downloadObs) System.out.print("observations");
		if (downloadCoeffs && downloadObs) System.out.print(" and ");
		if (downloadCoeffs) System.out.print("coefficients");
		System.out.println("; time period: "+startTime.toHumanUT()+"  to "+endTime.toHumanUT());

		TimeScale utStart = new TimeScale();
		Connection connect = openRead();
		if (connect != null) {
			try {

			// The bounds are widened to the grid. The query treats the lower bound as inclusive
			// and the upper bound as exclusive.
			TimeScale stTime = obs.getTimeGrid().lowerBoundSnapped(startTime);
			TimeScale eTime = obs.getTimeGrid().upperBoundSnapped(endTime);
			
			int numTimeSteps = obs.getTimeGrid().calculateNumberTimeSteps(startTime, endTime);
			
			// TimeUT is selected twice, raw and as CHAR(24) text, and Interbase.getTimescale reads
			// both columns.
			String query = "SELECT TimeUT, CAST(TimeUT AS CHAR(24)), CharacteristicID, ";
	
			if ( downloadCoeffs ) {
				query += "Data";
				// The new arrays replace the old ones, so streams buffered earlier for this
				// characteristic are dropped.
				buffer_coeffs[cc.getIndex()] = new InputStream[numTimeSteps];
				buffer_times_coeffs[cc.getIndex()] = new TimeScale[numTimeSteps];
			}
			
			if ( downloadCoeffs && downloadObs) {
				query += ", ";
			}
			
			if ( downloadObs ) {
				query += "Observations";
				buffer_obs[cc.getIndex()] = new InputStream[numTimeSteps];
				buffer_times_obs[cc.getIndex()] = new TimeScale[numTimeSteps];
			}
			
			query +=
					" FROM Coefficient WHERE TimeUT >= '" + stTime.toTimestamp() +
					"' AND " +
					"TimeUT < '" + eTime.toTimestamp() + 
					"' AND " +
					"CharacteristicID = " + cc.getDidbaseIdent();
			

			// The version filter is applied only for ids above 1. Otherwise rows of every version
			// match.
			if( weather.getIrtamVersionIdent() > 1){
				query += " AND VersionID = " + weather.getIrtamVersionIdent();
			}

			Statement statement = connect.createStatement();
			ResultSet rs = statement.executeQuery(query);
			

			// buffer info
			if ( downloadCoeffs ) {
				// The bounds are stored as copies, independent of the local stTime and eTime.
				startBufTime_coeffs[cc.getIndex()] = (TimeScale) stTime.clone();
				endBufTime_coeffs[cc.getIndex()] = (TimeScale) eTime.clone();
			}
			if ( downloadObs ) {
				startBufTime_obs[cc.getIndex()] = (TimeScale) stTime.clone();
				endBufTime_obs[cc.getIndex()] = (TimeScale) eTime.clone();
			}

			
			// snap to grid
			stTime = obs.getTimeGrid().snapToClosestGrid(stTime);
			// stTime is snapped here so the indices from findTimeNode match the ones download()
			// computes from the stored buffer start.
			eTime = obs.getTimeGrid().snapToClosestGrid(eTime);
			
			int count = 0;
			while (rs.next()) {
				TimeScale time = Interbase.getTimescale(rs, 1, 2);
				// Rows that map to the same grid node overwrite each other, so the last row read
				// wins.
				int iTime = obs.getTimeGrid().findTimeNode(time, stTime);
				
				if ( downloadCoeffs ) {
					// The stream is copied into memory because a JDBC result-set stream is only
					// readable while its row is current and the connection is open.
					buffer_coeffs[cc.getIndex()][iTime] = copyInputStream(rs.getBinaryStream("Data"));
					buffer_times_coeffs[cc.getIndex()][iTime] = (TimeScale) time.clone();
					
				}
				if ( downloadObs ) {
					buffer_obs[cc.getIndex()][iTime] = copyInputStream(rs.getBinaryStream("Observations"));
					buffer_times_obs[cc.getIndex()][iTime] = (TimeScale) time.clone();
				}
								
				count++;
			}
			System.out.println(count + " set(s) are found for " + cc.getName() + ". Query running time: " + FC.doubleToString(new TimeScale().getTimeIn(Calendar.SECOND) - utStart.getTimeIn(Calendar.SECOND), 1)+" sec.");

			} finally {
				// Closing the connection also releases the statement and the result set.
				connect.close();
			}
		}
	}
	
	/**
	 * Copies data from the existing InputStream to new InputStream created for
	 * the buffers
	 *
	 * @param is InputStream
	 * @throws IOException
	 * @return copied InputStream
	 */
	private InputStream copyInputStream( InputStream is ) throws IOException{
		// A SQL NULL column yields a null stream, and that slot stays null.
		if (is == null) {
			return null;
		}
		byte[] bytes;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = is.read(buffer)) > -1 ) {
			baos.write(buffer, 0, len);
		}
		baos.flush();
		
		bytes = baos.toByteArray();
		InputStream copyIs = new ByteArrayInputStream(bytes);
		return copyIs;
	}
	
	// --------------------------------------------------------------------------------------------
	/**
	 * Check if such an entry exists 
	 *
	 * @param  tov, versionID
	 * @return boolean
	 */
	public boolean recordExists( TimeScale tov, int versionID )
	{
		// This returns true for any row at that time and version, whatever the characteristic. SQL
		// errors are printed and reported as false.
		Connection gambitConnect = null;
		String querySelect = "SELECT TimeUT FROM Coefficient WHERE TimeUT = '" +
		tov.toTimestamp() + 
		"' AND VersionID = " + versionID;

		try{
			gambitConnect = openRead();

			if( gambitConnect != null ){
				Statement insertStatement = gambitConnect.createStatement();
				ResultSet rs = insertStatement.executeQuery(querySelect);
				if( rs.next() ){
					return true;
				}
			}
		} catch( SQLException se ){
			se.printStackTrace();
		} finally{
			if( gambitConnect != null ){
				try{
					gambitConnect.close();
				} catch( SQLException se ){
					se.printStackTrace();
				}
			}
		}

		return false;
	}
}
