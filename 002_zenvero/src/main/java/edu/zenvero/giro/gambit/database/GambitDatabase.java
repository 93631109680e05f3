package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.lgdc.appuserdb.api.DatabaseCredentials;
import edu.zenvero.lgdc.database.ConnectItem;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.project.Console;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Provides the default constructor for making connections to the GAMBIT database and helps faciliate making queries to the GAMBIT databs.
 *
 */
public class GambitDatabase {


	/**
	 * Class name of the Firebird JDBC driver (Jaybird), used when a connection item names no driver.
	 */
	public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";

	/**
	 * These values are distinct bits except READ, which equals READ_COEFFS | READ_OBSERVATIONS (1
	 * | 2 = 3), so they can be combined as flags.
	 */
	public static final int READ_COEFFS = 1;

	public static final int READ_OBSERVATIONS = 2;

	public static final int READ = 3;

	public static final int WRITE = 4;

	public static final int USE_DIDBASE_ASSIMILATION = 8;

	/**
	 * Database error handling mode: Print error message and quit.
	 */
	public static final int DBERROR_QUIT = 1; // quit upon error

	/**
	 * Database error handling mode: Print a message and continue trying to connect
	 * to the database.
	 */
	public static final int DBERROR_LOOP = 2; // keep trying to connect


	/**
	 * Algorithm versions read from the GAMBIT database, keyed in order of descending version ID.
	 */
	public final TreeMap<Integer, AlgorithmVersions> GAMBIT_DB_VERSIONS ;

	/**
	 * Database error handling mode
	 */
	private int dbErrorHandlingMode;

	/**
	 * The good connection flags exists since the user does not always need to succesfully make a connection to have a instance of <code>GambitDatabase</code> at hand.
	 */
	private boolean goodConnection = false;


	/**
	 * Constructor for <code>GambitDatabase</code>
	 * @param dbErrorHandlingMode
	 */
	public GambitDatabase(int dbErrorHandlingMode){
		this.dbErrorHandlingMode = dbErrorHandlingMode;
		// Construction already opens a connection, so dbErrorHandlingMode must be assigned first.
		// In DBERROR_LOOP mode the constructor blocks until the database answers.
		GAMBIT_DB_VERSIONS = getAlgorithmVersions();
	}


	/**
	 * Get the database driver.
	 *
	 * @param c
	 * @return
	 * @throws SQLException
	 */
	private Driver getDriver(ConnectItem c) throws SQLException {
		String driverClassName = c.getDriverClassName();
		// Null, empty and one-character driver names all fall back to the Jaybird driver.
		if (driverClassName==null || driverClassName.length()<2){
			driverClassName = JAYBIRD_DRIVER;  // handle case where certain database versions are missing names
		}
		try {
			Class.forName(driverClassName);
		} catch (ClassNotFoundException e) {
			throw new SQLException(e);
		}
		goodConnection = false;
		// This throws SQLException if no registered driver accepts the URL. It is called outside
		// the try below, so that failure, like a missing driver class, is rethrown at once even in
		// DBERROR_LOOP mode.
		Driver driver = DriverManager.getDriver(c.getURL());
		return driver;
	}


    /**
     * Open a connection to a database via a {@link ConnectItem}.
     * In case of failure, action depends on the "error loop" flag.
     *
     * @param c
     * @return
     * @throws SQLException
     */
	protected Connection open(ConnectItem c) throws SQLException {
		// Retry interval bounds for DBERROR_LOOP: the wait starts at the small interval and
		// doubles up to the big one.
		final int smallInterval_sec = 5;
		final int bigInterval_sec = 60;

		Properties properties = new Properties();

		int wait_sec = smallInterval_sec;
		boolean noMoreWaitMessage = false;
		// Properties are re-put on every pass; put replaces values, so each retry sends the same
		// credentials.
		while(true){
			if (c.getUsername() != null){
				properties.put("user", c.getUsername());
			}
			if (c.getPass() != null){
				properties.put("password", c.getPass());
			}
			if (c.getRole() != null){
				properties.put("roleName", c.getRole());
			}

			// Reset before every attempt so isGood() reports false while retrying or after a
			// failure.
			goodConnection = false;
			Driver driver = getDriver(c);
			try {
				Connection connection = driver.connect(c.getURL(), properties);
				goodConnection = true;
				return connection;
			} catch(SQLException e) {
				String errText = "Connection to GAMBIT database " + c.getURL() + " in the " + c.getRole() + " role failed";
				switch(dbErrorHandlingMode){
				case DBERROR_QUIT :
					Console.showError(errText + "... no connection possible.");
					throw(e);
				case DBERROR_LOOP :
					if (!noMoreWaitMessage){
						// Worked backoff: waits are 5, 10, 20 and 40 s, then 80 is capped to 60.
						// After that one "every 60 sec" message, further failures retry every 60 s
						// without printing.
						if (wait_sec >= bigInterval_sec) {
							wait_sec=bigInterval_sec;
							noMoreWaitMessage = true;
							Console.showError(errText + "... connection attempts will continue every " + wait_sec + " sec");
						} else {
							Console.showError(errText + "... will try again in " + wait_sec + " sec");
						}
					}
					try {
						// Milliseconds; the largest sleep is 60 * 1000 = 60000.
						Thread.sleep(wait_sec*1000);
						// double the wait until the big interval is reached
						if (wait_sec < bigInterval_sec){
							wait_sec+=wait_sec;
						}
					} catch (InterruptedException e1) {
						// Interruption ends the retry loop with an unchecked exception instead of
						// SQLException.
						throw new RuntimeException(errText + "... restoring attempts interrupted.");
					}
					break;
				default :
					// An unrecognised mode is only detected when an attempt fails; a successful
					// first connect still returns normally.
					throw new RuntimeException("Database connection impossible for in unknown error management mode " + dbErrorHandlingMode);
				}
			}
		}
	}

	public Connection openRead() throws SQLException {
		// Every read connection uses the IRTAM connect item from DatabaseCredentials.
		ConnectItem c  = DatabaseCredentials.getDatabaseConnectItem(DatabaseContents.IRTAM);
		final Connection connection = open(c);
		return connection;
	}

	public boolean isGood() {
		return this.goodConnection;
	}


	/**
	 * Finds the expansion ID by making a query of the expansions table based on the provided
	 * expasionName, temporalLen, and spatialLen to find the ID.
	 *
	 * @param expansionName
	 * @param temporalLen
	 * @param spatialLen
	 *
	 * @return returns the expansionID based on the expansionName, temporalLen, and spatialLen
	 * @throws SQLException
	 */
	public int getExpansionID(String expansionName, int temporalLen, int spatialLen) throws SQLException {

		Connection connect = openRead();
		// Only the name is bound as a parameter; the two lengths are ints concatenated into the
		// SQL text.
		String querySelect = "SELECT Ident FROM Expansion WHERE Name = ?"
			+ " AND TemporalBasisLength=" + temporalLen
			+ " AND SpatialBasisLength=" + spatialLen;
		PreparedStatement statement = connect.prepareStatement(querySelect);
		statement.setString(1, expansionName);
		ResultSet rs = statement.executeQuery();
		// Only the first matching row is used; with no ORDER BY, which row that is among
		// duplicates is up to the database.
		if (rs.next()){
			int id =  rs.getInt("Ident");
			rs.close();
			connect.close();
			return id;
		}
		else {
			throw new SQLException("Expansion basis " + expansionName + "with " + temporalLen
				+ " x " + spatialLen + " coefficient set is not registered in this GAMBIT database");
		}
	}

	/**
	 * Finds the assimilationID by making a query of the assimilation table based on the provided
	 * assimilationName, nLats, and nLons to find the ID.
	 *
	 * @param nLats Number of latitudes
	 * @param nLons Number of longitudes
	 * @return
	 * @throws SQLException
	 */
	public int getAssimilationID(String assimilationName, int nLats, int nLons) throws SQLException {

		Connection connect = openRead();
		String querySelect = "SELECT Ident FROM Assimilation WHERE Name = ?"
			+ " AND EarthGridLats=" + nLats
			+ " AND EarthGridLons=" + nLons;
		PreparedStatement statement = connect.prepareStatement(querySelect);
		statement.setString(1, assimilationName);
		ResultSet rs = statement.executeQuery();
		if (rs.next()){
			int id =  rs.getInt("Ident");
			rs.close();
			connect.close();
			return id;
		}
		else {
			throw new SQLException("Assimilation technique " + assimilationName + " on "
				+ nLats + " x " + nLons + " grid is not registered in this GAMBIT database");
		}
	}


	/**
	 * Finds the IRTAM version ID registered for the given version name, assimilation ID and expansion ID.
	 * @param irtamVersionName
	 * @param aID
	 * @param exID
	 * @return
	 * @throws SQLException
	 */
	public int getIrtamVersionID(String irtamVersionName, int aID, int exID) throws SQLException {

		Connection connect = openRead();
		String querySelect = "SELECT Ident FROM Version WHERE Name = ?"
			+ " AND AssimilationID=" + aID
			+ " AND ExpansionID=" + exID;
		PreparedStatement statement = connect.prepareStatement(querySelect);
		statement.setString(1, irtamVersionName);
		ResultSet rs = statement.executeQuery();
		if (rs.next()){
			int id =  rs.getInt("Ident");
			rs.close();
			connect.close();
			return id;
		}
		else {
			throw new SQLException("IRTAM configuration " + irtamVersionName + " with engine " + aID + " and basis " + exID
				+ " is not registered in this GAMBIT database");
		}
	}

	/**
	 * Returns an array of all the Ursi codes associated within the database, by a call the Station table.
	 * @return
	 * @throws SQLException
	 */
	public String[] getStationUrsiCodes() throws SQLException{

		try(Connection connection = openRead()){

			// Try-with-resources closes the connection after the array is built, including when
			// the query throws.
			return getStationUrsiCodes(connection);
		}
	}

	/**
	 * Returns an array of all the Ursi codes associated within the database, by a call the Station table.
	 *
	 * @param connection
	 * @return
	 * @throws SQLException
	 */
	private String[] getStationUrsiCodes(Connection connection) throws SQLException{

		String query = "SELECT UrsiCode FROM Station ORDER BY UrsiCode";

		try(Statement statement = connection.createStatement()){

			ResultSet resultSet = statement.executeQuery(query);
			List<String> stations = new ArrayList<String>();

			while(resultSet.next()){
				// Codes are trimmed and upper-cased; a NULL UrsiCode would throw
				// NullPointerException here.
				stations.add(resultSet.getString(1).trim().toUpperCase());
			}

			// An empty Station table yields an empty array, not null.
			return stations.toArray(new String[0]);
		}
	}

	/**
	 * Gets all the stations locations, determined from the database.
	 * Returns null if the database query fails.
	 * @return
	 */
	public TreeMap<Integer, StationLocation> getAllStationLocs() {

		// Stays null when the query fails, so callers must check for null.
		TreeMap<Integer, StationLocation> locs = null;
		try {
			locs = getStations();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return locs;
	}

	/**
	 * Makes a query of the database to the Station table to get all the station information,
	 * and then creating a  StationLocation object.
	 * @return Returns all the stations location by TreeMap and indexed by the database ID stored as int.
	 * @throws SQLException
	 */
	private TreeMap<Integer, StationLocation> getStations() throws SQLException {

		Connection connect = openRead();

		TreeMap<Integer, StationLocation> stationsIdents = new TreeMap<Integer, StationLocation>();

		String querySelect = "SELECT UrsiCode, Ident, Lat, Lon, Name FROM Station";
		Statement statement = connect.createStatement();
		ResultSet rs = statement.executeQuery(querySelect);
		while (rs.next()){
			StationLocation loc = new StationLocation(rs.getString("UrsiCode").trim().toUpperCase(),
				rs.getString("Name").trim().toUpperCase(),
				rs.getFloat("Lat"), rs.getFloat("Lon"), rs.getInt("Ident"));
			// Keyed by Ident in ascending order; a repeated Ident replaces the earlier entry.
			stationsIdents.put(rs.getInt("Ident"), loc);

		}
		rs.close();
		statement.close();
		connect.close();
		return stationsIdents;
	}

	/*
	 * Reads the algorithm versions from the database; if they cannot be read,
	 * falls back to a single entry describing the original IRTAM version.
	 */
	public TreeMap<Integer, AlgorithmVersions> getAlgorithmVersions() {
		TreeMap<Integer, AlgorithmVersions> algorithms = new TreeMap<>();

		try (Connection connect = openRead()) {
			// Inner joins leave out any version whose assimilation or expansion row is missing.
			String querySelect = "SELECT v.Ident, v.Name as VersionName, a.Name as AssimilationName, a.EarthGridLats, a.EarthGridLons, e.Name as BasisName, e.TemporalBasisLength, e.SpatialBasisLength, v.Description FROM Version v JOIN Assimilation a ON v.AssimilationID=a.Ident JOIN Expansion e ON v.ExpansionID=e.Ident ORDER BY v.Ident DESC";
			Statement statement = connect.createStatement();
			ResultSet rs = statement.executeQuery(querySelect);
			int count = 0;
			while (rs.next()){
				AlgorithmVersions av = new AlgorithmVersions();
				av.versionID = rs.getInt("Ident");
				av.name = rs.getString("VersionName").trim();
				av.assimilationName = rs.getString("AssimilationName").trim();
				av.nLats = rs.getInt("EarthGridLats");
				av.nLons = rs.getInt("EarthGridLons");
				av.expansionBasisName = rs.getString("BasisName").trim();
				av.temporalExpansionTerms = rs.getInt("TemporalBasisLength");
				av.spatialExpansionTerms = rs.getInt("SpatialBasisLength");
				// Keys are row positions 0..n-1, not version IDs. Because of the descending ORDER
				// BY, key 0 always holds the highest version ID.
				algorithms.put(count++, av);
			}
			rs.close();
		} catch (SQLException e) {
			System.err.println("Could not retrieve algorithm descriptions from GAMBIT database. Assuming old database design");
			AlgorithmVersions av = new AlgorithmVersions();
			av.versionID = 1;
			av.name = "IRTAM 0.1B";
			av.assimilationName = "NECTAR";
			av.nLats = 36;
			av.nLons = 35;
			av.expansionBasisName = "JonesGallet";
			av.temporalExpansionTerms = 13;
			av.spatialExpansionTerms = 76;
			algorithms.put(0, av);
		}
		return algorithms;

	}

}
