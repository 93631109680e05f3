/*
 * Opens JDBC connections to a Firebird database through the Jaybird driver and runs lookup queries
 * for expansion, assimilation and version IDs, station codes, station locations and the joined
 * algorithm version table. Connections follow one of two paths chosen by dbErrorHandlingMode: when
 * it is 0, openRead uses the login held in GambitConstants.userInfo with the COMMON role;
 * otherwise it uses the IRTAM ConnectItem with quit-or-retry handling. Both constructors fill
 * GAMBIT_DB_VERSIONS by calling getAlgorithmVersions, so constructing an instance already connects
 * to the database. Each query method opens its own connection rather than sharing one.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.gui.UserInfoFrame;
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

import javax.swing.JFrame;

public class GambitDatabase
{

  /**
   * Read once from the gambit.db.url system property. The user-info path and the error messages
   * use it, but the ConnectItem path connects to c.getURL() instead.
   */
  protected  static final String URL = System.getProperty("gambit.db.url", "jdbc:firebirdsql://localhost/gambit");
  public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
  protected  static final String ROLE_NAME_READER = "COMMON";
  /**
   * The values are bit flags that can be combined, so READ is 0x01 + 0x02 = 0x03.
   */
  public static int READ_COEFFS = 0x01;
  public static int READ_OBSERVATIONS = 0x02;
  public static int READ = READ_COEFFS + READ_OBSERVATIONS;
  public static int WRITE = 0x04;
  public static int USE_DIDBASE_ASSIMILATION = 0x08;

  /**
   * Database error handling mode: Print error message and quit.
   */
  public static final int DBERROR_QUIT = 1; // quit upon error

  /**
   * Database error handling mode: Print a message and continue trying to connect
   * to the database.
   */
  public static final int DBERROR_LOOP = 2; // keep trying to connect
  
  // Algorithm information loaded dynamically from the database
  public TreeMap<Integer, AlgorithmVersions> GAMBIT_DB_VERSIONS;

  /**
   * Database error handling mode; 0: the login of the user info, connection items not used
   */
  private int dbErrorHandlingMode;

  /**
   * dbErrorHandlingMode keeps its default of 0 here, so the version load connects through the
   * user-info path.
   */
  public GambitDatabase() {
    GAMBIT_DB_VERSIONS = getAlgorithmVersions();
  }

  /**
   * Constructor for <code>GambitDatabase</code>
   * @param dbErrorHandlingMode
   */
  public GambitDatabase(int dbErrorHandlingMode){
    // The mode must be assigned before the version load, because openRead inside
    // getAlgorithmVersions branches on it.
    this.dbErrorHandlingMode = dbErrorHandlingMode;
    GAMBIT_DB_VERSIONS = getAlgorithmVersions();
  }
  
  private Driver getDriver() throws SQLException {
    try {
      // Loading the class lets the JDBC driver register itself with DriverManager, and
      // getDriver(URL) then finds it. If no registered driver accepts the URL, getDriver throws
      // SQLException.
      Class.forName(JAYBIRD_DRIVER);
    } catch (ClassNotFoundException e) {
      throw new SQLException(e);
    }
    
    Driver driver = DriverManager.getDriver(URL);
    
    return driver;
  }

  public Connection open(String user, String password, String roleName) throws SQLException
  {
    return open(getDriver(), user, password, roleName);
  }
  
  private Connection open(Driver driver, String user, String password, String roleName) throws SQLException {
   
      Properties properties = new Properties();
      // Null values are left out rather than put, because Properties, being a Hashtable, rejects
      // null values with a NullPointerException.
      if (user != null)
          properties.put("user", user);
      if (password != null)
          properties.put("password", password);
      if (roleName != null)
        properties.put("roleName", roleName);
 
      Connection connect = driver.connect(URL, properties);

      return connect;
  }

  private Connection openRead(String user, String password, String roleName) throws SQLException
  {
    Driver driver = getDriver();
    try
    {
      Connection connection = open(driver, user, password, roleName);
      // Marks the shared user info as usable only after a connection succeeds.
      GambitConstants.USER_INFO_FILLED = true;
      return connection;
      
    }
    catch (SQLException e)
    {
      // On failure, the frame is built over the shared userInfo map, and one retry uses whatever
      // login and password the map holds at that moment. A second SQLException propagates to the
      // caller.
      UserInfoFrame infoFrame = new UserInfoFrame(GambitConstants.userInfo);
      infoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      return open(GambitConstants.userInfo.get("GAMBITLogin"), 
	  GambitConstants.userInfo.get("GAMBITPassword"), roleName); 
    }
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
    // A missing name, or one shorter than two characters (including empty), falls back to the
    // Jaybird driver.
    if (driverClassName==null || driverClassName.length()<2){
      driverClassName = JAYBIRD_DRIVER;  // handle case where certain database versions are missing names
    }
    try {
      Class.forName(driverClassName);
    } catch (ClassNotFoundException e) {
      throw new SQLException(e);
    }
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
    // In loop mode, the wait after each failure starts at 5 seconds and doubles after each sleep
    // while below 60. The sleeps therefore run 5, 10, 20, 40 and then 60 seconds for every later
    // attempt, because 80 is capped to 60.
    final int smallInterval_sec = 5;
    final int bigInterval_sec = 60;

    Properties properties = new Properties();

    int wait_sec = smallInterval_sec;
    boolean noMoreWaitMessage = false;
    while(true){
      // The properties and the driver are resolved again on each attempt. Because getDriver(c)
      // sits outside the try, a driver class that cannot be loaded ends the loop with SQLException
      // in any mode.
      if (c.getUsername() != null){
        properties.put("user", c.getUsername());
      }
      if (c.getPass() != null){
        properties.put("password", c.getPass());
      }
      if (c.getRole() != null){
        properties.put("roleName", c.getRole());
      }

      Driver driver = getDriver(c);
      try {
        Connection connection = driver.connect(c.getURL(), properties);
        return connection;
      } catch(SQLException e) {
        String errText = "Connection to GAMBIT database " + c.getURL() + " in the " + c.getRole() + " role failed";
        switch(dbErrorHandlingMode){
        case DBERROR_QUIT :
          Console.showError(errText + "... no connection possible.");
          throw(e);
        case DBERROR_LOOP :
          if (!noMoreWaitMessage){
            // Once the cap is reached, one last message announces the fixed interval, and
            // noMoreWaitMessage suppresses all later messages.
            if (wait_sec >= bigInterval_sec) {
              wait_sec=bigInterval_sec;
              noMoreWaitMessage = true;
              Console.showError(errText + "... connection attempts will continue every " + wait_sec + " sec");
            } else {
              Console.showError(errText + "... will try again in " + wait_sec + " sec");
            }
          }
          try {
            Thread.sleep(wait_sec*1000);
            // double the wait until the big interval is reached
            if (wait_sec < bigInterval_sec){
              wait_sec+=wait_sec;
            }
          } catch (InterruptedException e1) {
            // An interrupt during the wait ends the retry loop with an unchecked exception instead
            // of continuing.
            throw new RuntimeException(errText + "... restoring attempts interrupted.");
          }
          break;
        default :
          // Mode 0 never reaches this method through openRead, so only other unlisted mode values
          // land here.
          throw new RuntimeException("Database connection impossible for in unknown error management mode " + dbErrorHandlingMode);
        }
      }
    }
  }

  /**
   * Open database connection for reading
   *
   * @return java.sql.Connection
   * @throws SQLException
   */
  public Connection openRead() throws SQLException
  {
    // Any nonzero mode connects with the stored IRTAM ConnectItem and the retry policy of
    // open(ConnectItem).
    if (dbErrorHandlingMode != 0)
      return open(DatabaseCredentials.getDatabaseConnectItem(DatabaseContents.IRTAM));
    String login = GambitConstants.userInfo.get("GAMBITLogin");
    String pass = GambitConstants.userInfo.get("GAMBITPassword");
    String role = ROLE_NAME_READER;
    return openRead(login, pass, role);
  }

  /**
   * 
   * @param expansionName
   * @return ID (index) of expansion in the database
   * @throws SQLException
   */
  public int getExpansionID(String expansionName, int temporalLen, int spatialLen) throws SQLException {

	  // The Ident of the first row whose name and both basis lengths match is returned. No
	  // matching row raises SQLException with the URL in the message.
	  Connection connect = openRead();

	  String querySelect = "SELECT Ident FROM Expansion WHERE Name = ?"
			  + " AND TemporalBasisLength = ? AND SpatialBasisLength = ?"; 

	  PreparedStatement statement = connect.prepareStatement(querySelect);
	  statement.setString(1, expansionName);
	  statement.setInt(2, temporalLen);
	  statement.setInt(3, spatialLen);

	  ResultSet rs = statement.executeQuery();

	  if (!rs.next()) {
		  throw new SQLException("Expansion basis " + expansionName + "with " + temporalLen + " x " + spatialLen + " coefficient set " +
				  "is not registered in GAMBIT database " + URL);
	  }

	  int id = rs.getInt("Ident");

	  rs.close();

	  connect.close();

	  return id;
  }

  /**
   * 
   * @param assimilationName
   * @return ID (index) of assimilation technique in the database
   * @throws SQLException
   */
  public int getAssimilationID(String assimilationName, int nLats, int nLons) throws SQLException {

	  // The match is on the technique name together with the grid size, so the same name on a
	  // different grid gives a different ID or none.
	  Connection connect = openRead();

	  String querySelect = "SELECT Ident FROM Assimilation WHERE Name = ?"
			  + " AND EarthGridLats = ? AND EarthGridLons = ?"; 

	  PreparedStatement statement = connect.prepareStatement(querySelect);
	  statement.setString(1, assimilationName);
	  statement.setInt(2, nLats);
	  statement.setInt(3, nLons);

	  ResultSet rs = statement.executeQuery();

	  if (!rs.next()) {
		  throw new SQLException("Assimilation technique " + assimilationName + " on " + nLats + " x " + nLons +
				  " grid is not registered in GAMBIT database " + URL);
	  }

	  int id = rs.getInt("Ident");

	  rs.close();

	  connect.close();

	  return id;
  }

  /**
   * 
   * @param irtamVersionName
   * @param aID
   * @param exID
   * @return ID (index) of IRTAM configuration in the database
   * @throws SQLException
   */
  public int getIrtamVersionID(String irtamVersionName, int aID, int exID) throws SQLException {

	  // The lookup key is the name plus the assimilation and expansion IDs, which typically come
	  // from getAssimilationID and getExpansionID.
	  Connection connect = openRead();
  
	  String querySelect = "SELECT Ident FROM Version WHERE Name = ?"
			  + " AND AssimilationID = ? AND ExpansionID = ?"; 

	  PreparedStatement statement = connect.prepareStatement(querySelect);
	  statement.setString(1, irtamVersionName);
	  statement.setInt(2, aID);
	  statement.setInt(3, exID);
 
	  ResultSet rs = statement.executeQuery();

	  if (!rs.next()) { 
		  throw new SQLException("IRTAM configuration " + irtamVersionName + " with engine " + aID + " and basis " + exID +
				  " is not registered in GAMBIT database " + URL);
	  }

	  int id = rs.getInt("Ident");

	  rs.close();

	  connect.close();

	  return id;
  }
  
  /**
   * Obtain list of station UrsiCodes from database
   * @return Array of station UrsiCode strings ordered alphabetically
   * @throws SQLException
   */
  public String[] getStationUrsiCodes() throws SQLException {
		// Try-with-resources closes the connection even when the query throws.
		try (Connection connect = openRead()) {
			return getStationUrsiCodes(connect);
		}
  }
  
	private String[] getStationUrsiCodes(Connection connect) throws SQLException {
		String querySelect = "SELECT UrsiCode FROM Station ORDER BY UrsiCode";
		try (Statement statement = connect.createStatement()) {
			ResultSet rs = statement.executeQuery(querySelect);
			List<String> ursiCodes = new ArrayList<String>();
			while (rs.next()) {
				// The ORDER BY applies to the raw stored values, so the returned order follows the
				// database's ordering before trimming and upper-casing.
				ursiCodes.add(rs.getString(1).trim().toUpperCase());
			}

			return ursiCodes.toArray(new String[0]);
		}
	}
  
  /**
   * Returns Map of station IDs with their locations
   * @return Map<StationId, StationLocation>
   */
  public TreeMap<Integer, StationLocation> getAllStationLocs()
  {
	// This returns null when the query fails, so callers must handle a null map.
	TreeMap<Integer, StationLocation> locs = null;
	try
	{
	  locs = getStations();
	}
	catch (SQLException e)
	{
	  e.printStackTrace();
	}
    return locs;
  }
  
  /**
   * Obtain list of station locations from database, along with IDs
   * @return Map of station location values keyed by station IDs
   * @throws SQLException
   */
  private TreeMap<Integer, StationLocation> getStations() throws SQLException {

    // The map is keyed by the Ident column, so a later row with the same Ident would replace an
    // earlier one.
    Connection connect = openRead();

    TreeMap<Integer, StationLocation> stationsIdents = new TreeMap<Integer, StationLocation>();

    String querySelect = "SELECT UrsiCode, Ident, Lat, Lon, Name FROM Station";

    Statement statement = connect.createStatement();

    ResultSet rs = statement.executeQuery(querySelect);

    while (rs.next())
    {
      // The code and name are trimmed and upper-cased, and latitude and longitude are read as
      // float values.
      StationLocation loc = new StationLocation(rs.getString("UrsiCode").trim().toUpperCase(), 
    		  rs.getString("Name").trim().toUpperCase(), 
    		  rs.getFloat("Lat"), rs.getFloat("Lon"), rs.getInt("Ident"));
      stationsIdents.put(rs.getInt("Ident"), loc);
    }
    
    rs.close();

    connect.close();

    return stationsIdents;
  }
  
  /**
   * Loads algorithm information from database.
   * Stored in Version, 
   * Assimilation (algorithm) and Expansion (basis function) tables.  
   */
  
  public TreeMap<Integer, AlgorithmVersions> getAlgorithmVersions() {
	  // The keys are 0-based positions in descending Ident order, not version IDs. Key 0 therefore
	  // holds the entry with the highest Ident.
	  TreeMap<Integer, AlgorithmVersions> algorithms = new TreeMap<Integer, AlgorithmVersions>();
	  try (Connection connect = openRead()) {
		  String querySelect =  "SELECT v.Ident, "
				  + "v.Name as VersionName, "
				  + "a.Name as AssimilationName, "
				  + "a.EarthGridLats, "
				  + "a.EarthGridLons, "
				  + "e.Name as BasisName, "
				  + "e.TemporalBasisLength, "
				  + "e.SpatialBasisLength, "
				  + "v.Description "
				  + "FROM Version v JOIN Assimilation a ON v.AssimilationID=a.Ident "
				  + "JOIN Expansion e ON v.ExpansionID=e.Ident "
				  + "ORDER BY v.Ident DESC";
		  Statement statement = connect.createStatement();
		  ResultSet rs = statement.executeQuery(querySelect);
		  int count = 0;
		  while (rs.next()) {
			  AlgorithmVersions av = new AlgorithmVersions();
			  av.versionID = rs.getInt("Ident");
			  av.name = rs.getString("VersionName").trim();
			  av.assimilationName = rs.getString("AssimilationName").trim();
			  av.nLats = rs.getInt("EarthGridLats");
			  av.nLons = rs.getInt("EarthGridLons");
			  av.expansionBasisName = rs.getString("BasisName").trim();
			  av.temporalExpansionTerms = rs.getInt("TemporalBasisLength");
			  av.spatialExpansionTerms = rs.getInt("SpatialBasisLength");
			  
			  algorithms.put(count++,  av);
		  }
		  rs.close();
		  
		  return algorithms;
	  }
	  catch (SQLException e){
		  // Any SQLException, including a failed connection in quit mode, falls back to a single
		  // built-in entry under key 0. An unchecked exception from open is not caught and escapes
		  // the constructor.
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
	  // Only the catch path reaches this line, because the try block returns its own map.
	  return algorithms;
  }

/**
 * This returns the system-property URL even when the instance connects through a ConnectItem with
 * a different URL.
 */
public static String getURL() {
	return URL;
}

}
