package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.project.Console;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Wraps one JDBC connection with auto-commit off, plus table and procedure names read lazily from
 * its metadata and cached. Closing rolls back anything not committed.
 */
public class DBConnect implements AutoCloseable {
  
  /**
   * Name of the database URL parameter carrying the SQL role name
   */
  private static final String URL_SQL_ROLE_NAME = "sql_role_name";

  /**
   * Class name of the Jaybird JDBC driver for Firebird
   */
  public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
  public static final String ROLE_NAME_COMMON = "COMMON";
  
  /**
   * Name of drive to use to open database
   */
  protected String driverName;
  
  /**
   * The string to identify a database to connect to
   */
  protected String databaseURL;
  
  /**
   * a user ID used to connect to the database
   */
  protected String user;
  
  /**
   * a password used to connect to the database
   */
  protected String password;
  
  /**
   * Name of SQL role used to log in
   */
  protected String roleName;

  /**
   * metadata for a giver connection
   */
  protected DatabaseMetaData dbMetaData;
  
  /**
   * set of table names as returned by database metadata
   * @see isTableExist(String)
   */
  protected Map<String, String> tables;
  
  /**
   * set of stored procedures indexed by uppercase name
   * @see getProcedure(String)
   */
  protected Map<String, StoredProcedure> procedures;
  
  /**
   * the connection object
   */
  protected Connection connect;

  /**
   * Constructor without a connection.
   * There is no connection upon creation;
   * Call the open() to open a connection with any paramenters ad lib.
   */
  public DBConnect() {
    
  }

  /**
   * Constructor, which connects to the database
   * 
   * @param user The user name
   * @param password The password
   * @param driverName The database driver name, for example org.firebirdsql.jdbc.FBDriver
   * @param databaseURL The URL database connection string
   * 
   * @throws SQLException 
   */
  public DBConnect(String user, String password, String driverName, String databaseURL)
          throws SQLException {
    this(user, password, driverName, databaseURL, null); // keeps roleName empty
  }
 
  /**
   * Constructor, which connects to the database
   * 
   * @param user The user name
   * @param password The password
   * @param driverName The database driver name, for example org.firebirdsql.jdbc.FBDriver
   * @param databaseURL The URL database connection string, which may contain
   *   the SQL role as a sql_role_name parameter
   * @param roleName The SQL role name, may be null
   * 
   * @throws SQLException 
   */
  public DBConnect(String user, String password, String driverName, String databaseURL, String roleName)
                throws SQLException {
    this.open(driverName, databaseURL, user, password, roleName);
  }

  /**
   * @return true if already connected
   */
  public boolean isConnected() {
    // A SQLException from isClosed() is printed and reported as not connected.
    boolean connected = false;
    if (connect != null) {
      try {
        connected = !connect.isClosed();
      } catch (SQLException e) {
        System.out.println(e.toString());
      }
    }
    return connected;
  }

  /**
   * Closes the connection
   */
  @Override
  public void close() {
    if (connect != null) {
      try {
        if (!connect.isClosed()) {
          // Auto-commit is off, so this rollback discards work not committed before closing. The
          // user, password, roleName and the cached tables and procedures are kept.
          connect.rollback();
          connect.close();
        }
      } catch (SQLException e) {
        Console.printThreadStackTrace(e);
      }
      connect = null;
      dbMetaData = null;
      driverName = null;
      databaseURL = null;
    }
  }

  /**
   *  Commit the current operations
   */
  public void commit() throws SQLException {
    if (connect != null) {
      connect.commit();
    }
  }

  /**
   *  Rollback the current operations
   */
  public void rollback() throws SQLException {
    if (connect != null) {
      connect.rollback();
    }
  }

  /**
   * @return Connection#createStatement()
   * @throws SQLException
   */
  public Statement createStatement() throws SQLException {
    // Returns null rather than throwing when there is no connection.
    if (connect != null) {
      return connect.createStatement();
    }
    return null;
  }

  /**
   *
   * @param sqlString
   * @return prepared statement or null if not connected
   * @throws SQLException
   */
  public PreparedStatement prepareStatement(String sqlString) throws SQLException {
    if (connect != null) {
      return connect.prepareStatement(sqlString);
    }
    return null;
  }

  /**
   * Runs script from given file containing either DDL or DML statements
   */
  public void runSQLScript(String filename) throws SQLException, IOException {
    // Needs an open connection. Statements run in the connection's transaction, which this method
    // commits or rolls back only when the script itself says COMMIT or ROLLBACK.
    Statement st = null;
    BufferedReader in = null;

    String sep = ";";
    int sepLen = sep.length();
    boolean endOfSQLStr = false;
    boolean eof = false;
    String buffer = "";
    try {
      st = connect.createStatement();
      in = new BufferedReader(new FileReader(filename), 4000);

      // Every statement must end with the current separator. Text after the last separator is
      // never executed, because ready() turns false once the final line has been read.
      while (in.ready()) {
        String line = in.readLine();
        if (line == null) {
          eof = true;
          endOfSQLStr = true;
        } else {
          line = line.trim();
          // A separator counts only at the end of a trimmed line. One in mid-line stays part of
          // the statement.
          if (line.endsWith(sep)) {
            line = line.substring(0, line.length() - sepLen);
            line = line.trim();
            endOfSQLStr = true;
          }
          // Lines of one statement are joined with newlines. The trim drops the leading newline in
          // front of the first line.
          line = (buffer + "\n" + line).trim();
          buffer = line;
        }

        if (endOfSQLStr) {
          // An empty statement, such as a lone separator, is skipped.
          if (!line.equals("")) {
            if (line.toUpperCase().startsWith("SET ") && line.substring(4).toUpperCase().startsWith("TERM ")) {
              // Switches the separator. For example, "SET TERM ^ ;" arrives as "SET TERM ^", and
              // sep becomes "^". "SET TERM ; ^" later restores ";". The match is case-insensitive
              // and needs exactly one space after SET and after TERM.
              sep = line.substring(4).trim();
              sep = sep.substring(5).trim();
              sepLen = sep.length();
            } else {
              // Dispatch goes by the leading keyword. Anything not matched below goes through
              // execute().
              if (line.toUpperCase().startsWith("SELECT ")) {
                st.executeQuery(line);
              } else {
                if (line.toUpperCase().startsWith("UPDATE ")
                    || line.toUpperCase().startsWith("INSERT ")
                    || line.toUpperCase().startsWith("DELETE ")) {
                  st.executeUpdate(line);
                } else {
                  // COMMIT and ROLLBACK act on the connection itself, not through the statement.
                  if (line.trim().toUpperCase().equals("COMMIT")) {
                    connect.commit();
                  } else {
                    if (line.trim().toUpperCase().equals("ROLLBACK")) {
                      connect.rollback();
                    } else {
                      st.execute(line);
                    }
                  }
                }
              }
            }
          }

          endOfSQLStr = false;
          buffer = "";
        }

        if (eof) {
          break;
        }
      }
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException ex) {
          Console.printThreadStackTrace(ex);
        }
      }
      close(st);
    }
  }

  /**
   * @param tableName
   * @return true if table is found among DB objects
   */
  public boolean isTableExist(String tableName) {
    // Names are cached on first use and never refreshed. Keys are stored as the metadata returns
    // them, so only tables whose stored name is uppercase can be found.
    initTableNames();
    return (tables == null ? false : tables.get(tableName.toUpperCase()) != null);
  }

  /**
   * @param procedureName
   * @return true if procedure is found among DB objects
   */
  public boolean isProcedureExist(String procedureName) {
    // Procedure keys are stored uppercase, so this lookup ignores case.
    initProcedureNames();
    return (procedures == null ? false : procedures.get(procedureName.toUpperCase()) != null);
  }

  /**
   * @param procedureName
   * @return a stored procedure object
   */
  public StoredProcedure getProcedure(String procedureName) {
    initProcedureNames();
    return (procedures == null ? null : procedures.get(procedureName.toUpperCase()));
  }

  /**
   * @param table table's name
   * @param column column's name
   * @return name of unique index on the given column if found or null
   */
  public String getUniIndName(String table, String column) {
    return this.getUniIndName(table, new String[]{column});
  }

  /**
   * @param table table's name
   * @param columns array of columns names
   * @return name of unique index covering all given columns if found or null
   */
  public String getUniIndName(String table, String[] columns) {
    return this.getIndName(table, columns, true);
  }

  /**
   * @param table table's name
   * @param column column's name
   * @return name of index on the given column if found or null
   */
  public String getIndName(String table, String column) {
    return this.getIndName(table, new String[]{column});
  }

  /**
   * @param table table's name
   * @param columns array of columns names
   * @return name of index covering all given columns if found or null
   */
  public String getIndName(String table, String[] columns) {
    return this.getIndName(table, columns, false);
  }

  /**
   * 
   * @param driverName
   * @param databaseURL
   * @param user
   * @param password
   * @param roleName
   * @throws SQLException 
   */
  protected void open(String driverName, String databaseURL, 
          String user, String password, String roleName)
          throws SQLException {

    Properties properties = new Properties();
    if (user != null) {
      properties.put("user", user);
    }
    if (password != null) {
      properties.put("password", password);
    }

    // A role given both as a parameter and in the URL must match exactly. Only a role absent from
    // the URL goes into the properties.
    if (roleName != null) {
      String roleNameFromURL = getSQLRole(databaseURL);
      if ((roleNameFromURL == null)) {
        properties.put("roleName", roleName);
      } else if (!roleName.equals(roleNameFromURL)) {
        Console.showError("DBConnect.open(): SQL role name supplied in both, as a parameter roleName"
        + "\n" + "and as sql_role_name in databaseURL, and they have different values, "
        + " " + roleName
        + " and " + roleNameFromURL);
        throw new SQLException("SQL role name " + roleName
        + " differs from " + roleNameFromURL + " given in databaseURL");
      }
    }
    
    // With no driver name, DriverManager picks the driver from the URL.
    if (driverName != null) {
      this.open(driverName, databaseURL, properties);
    } else {
      this.open(databaseURL, properties);
    }
  }

  /**
   * 
   * @param driverName
   * @param connectionString
   * @param prop 
   * @throws SQLException 
   */
  private void open(String driverName, String connectionString, Properties prop)
          throws SQLException {

    // Loads the class first if no registered driver has this exact class name.
    Driver driver = DBConnect.loadDriver(driverName);
    if (driver == null) {
      throw new IllegalArgumentException("Can not find driver " + driverName);
    }
    this.open(driver, connectionString, prop);
  }

  /**
   * 
   * @param connectionString
   * @param prop
   * @throws SQLException 
   */
  private void open(String connectionString, Properties prop)
          throws SQLException {

    Driver driver = DriverManager.getDriver(connectionString);
    if (driver == null) {
      throw new IllegalArgumentException("Can't associate string '" + connectionString + "' with SQL driver");
    }
    this.open(driver, connectionString, prop);
  }

  /**
   * 
   * @param driver
   * @param connectionString
   * @param prop 
   * @throws SQLException 
   */
  private void open(Driver driver, String connectionString, Properties prop)
          throws SQLException {

    // Per JDBC, connect() returns null when the driver does not accept this URL.
    Connection conn = driver.connect(connectionString, prop);
    if (conn != null) {
      this.connect = conn;
      // Every connection works with auto-commit off. Callers must call commit() to keep changes.
      this.connect.setAutoCommit(false);
      this.user = (String) prop.get("user");
      this.password = (String) prop.get("password");
      // With no explicit role, the role falls back to sql_role_name in the URL, or null.
      Object obj = prop.get("roleName");
      if (obj != null) {
        this.roleName = (String) obj;
      } else {
        this.roleName = getSQLRole(connectionString);
      }
      this.databaseURL = connectionString;
      this.driverName = driver.getClass().getName();
      // A metadata failure is only printed and leaves dbMetaData null. Index lookups then return
      // null.
      this.readMetaData();
    } else {
      throw new IllegalArgumentException("wrong driver, " + driver + ", "
            + "to connect to database " + connectionString);
    }
  }

  /**
   * 
   * @param connectionString
   * @return value of the sql_role_name parameter following "?" or "&"
   * and null if assumed role is not included in parameters
   */
  public static String getSQLRole(String connectionString) {
    int pos = -1;
    // For example, "...?x=1&sql_role_name=ADMIN&y=2" yields "ADMIN". The "?" form is tried before
    // the "&" form.
    String mask = "?" + URL_SQL_ROLE_NAME + "=";
    pos = connectionString.lastIndexOf(mask);
    if (pos < 0) {
      mask = "&" + URL_SQL_ROLE_NAME + "=";
      pos = connectionString.lastIndexOf(mask);
    }
    if (pos < 0) {
      return null;
    }
    int startOfValue = pos + mask.length();
    // The value ends at the next '&', or at the end of the string.
    int endOfValue = connectionString.indexOf('&', startOfValue + 1);
    if (endOfValue < 0) {
      return connectionString.substring(startOfValue);
    }
    return connectionString.substring(startOfValue, endOfValue);
  }

  /**
   * Gets a connection to a server
   *
   * @param driver The driver class name to use
   * @param connectionString The database URL
   * @param user The user name
   * @param password The password
   * @return A connection to a server or null if failed
   */
  protected static Connection getConnection(String driver, String connectionString, String user, String password) {
    Connection tmpConnect = null;
    Properties properties = null;

    Driver driv = DBConnect.loadDriver(driver);
    if (driv != null) {
      try {
        properties = new Properties();
        properties.put("user", user);
        properties.put("password", password);
        // The login timeout is global to DriverManager. It is raised to 30 seconds only around
        // this call and then restored.
        int oldLoginTimeout = DriverManager.getLoginTimeout();
        DriverManager.setLoginTimeout(30);
        // DriverManager selects the driver by URL. loadDriver only ensures the class is
        // registered.
        tmpConnect = DriverManager.getConnection(connectionString, properties);
        DriverManager.setLoginTimeout(oldLoginTimeout);
      } catch (SQLException ex) {
        System.out.println("Database is unreachable or shut down.");
        System.out.println(ex.toString());
      }
    }
    return tmpConnect;
  }

  /**
   * Finds a registered driver by class name, loading the class if needed
   */
  private synchronized static Driver loadDriver(String driver) {
    Driver drv = getDriver(driver);
    if (drv != null) {
      return drv;
    }
    try {
      // Loading a JDBC driver class runs its static initializer, which registers it with
      // DriverManager.
      Class.forName(driver);
      drv = getDriver(driver);
    } catch (ClassNotFoundException e) {
      System.out.println("Class " + driver + " not found in class path");
      System.out.println(e.toString());
    }
    return drv;
  }

  private synchronized static Driver getDriver(String driver) {
    Enumeration<Driver> enumer = DriverManager.getDrivers();
    while (enumer.hasMoreElements()) {
      Driver drv = enumer.nextElement();
      if (drv.getClass().getName().equals(driver)) {
        return drv;
      }
    }
    return null;
  }

  /**
   * Reads metadata of the current connection
   */
  private void readMetaData() {
    if (connect != null) {
      try {
        this.dbMetaData = connect.getMetaData();
      } catch (SQLException e) {
        Console.printThreadStackTrace(e);
      }
    }
  }

  private void initTableNames() {
    if (this.tables == null) {
      this.readTableNames();
    }
  }

  private void initProcedureNames() {
    if (this.procedures == null) {
      this.readProcedureNames();
    }
  }

  /**
   * read table names
   */
  private void readTableNames() {
    // The map is created before the query, so after a failure it stays empty and is not read
    // again.
    tables = new HashMap<>();
    try (ResultSet rs = dbMetaData.getTables(null, null, null, new String[]{"TABLE"})) {
      while (rs.next()) {
        String name = rs.getString("TABLE_NAME");
        tables.put(name, name);
      }
    } catch (SQLException e) {
      metaDataError(e);
    }
  }

  /**
   * read stored procedure names and their columns
   */
  private void readProcedureNames() {
    String procName, colName;
    int type, sqlType;
    SPColumn column;
    StoredProcedure sp;
    try (ResultSet rs = dbMetaData.getProcedureColumns(null, null, null, null)) {
      // The map is assigned only after the query succeeds. On failure it stays null and the read
      // is retried on the next call.
      procedures = new HashMap<>();
      while (rs.next()) {
        procName = rs.getString("PROCEDURE_NAME");
        colName = rs.getString("COLUMN_NAME");
        type = rs.getShort("COLUMN_TYPE");
        sqlType = rs.getInt("DATA_TYPE");
        column = new SPColumn(colName, SPColumnType.get(type), sqlType);
        // Rows are grouped per procedure, with columns kept in row order. A procedure appears only
        // if at least one column row is returned for it.
        sp = procedures.get(procName.toUpperCase());
        if (sp == null) {
          List<SPColumn> list = new ArrayList<>();
          list.add(column);
          procedures.put(
                  procName.toUpperCase(), new StoredProcedure(procName, list)
          );
        } else {
          sp.addColumn(column);
        }
      }
    } catch (SQLException e) {
      metaDataError(e);
    }
  }

  /**
   *
   * @param e
   */
  private void metaDataError(SQLException e) {
    System.out.println("Error during reading metadata");
    e.printStackTrace();
  }

  /**
   * 
   * @param table
   * @param columns
   * @param unique
   * @return name of index whose columns match the given ones, or null
   */
  private String getIndName(
          String table, String[] columns, boolean unique) {
    
    String indexName = null;
    if ((dbMetaData == null) || (connect == null)) {
      return indexName;
    }
    String name;
    String index = null;
    int ordPos = -1;
    boolean check = false;
    ResultSet rs = null;
    try {
      // Per JDBC, rows are ordered by index and then ORDINAL_POSITION. With unique true only
      // unique indexes are returned, otherwise all of them.
      rs = dbMetaData.getIndexInfo(null, null, table, unique, false);
      while (rs.next()) {
        ordPos = rs.getShort("ORDINAL_POSITION");
        // Position 1 starts a new index. Position 0 (statistics rows) resets the match and is
        // skipped.
        if (ordPos <= 1) {
          check = false;
          index = rs.getString("INDEX_NAME");
          if (ordPos == 1) {
            check = true;
          }
        }
        if (!check) {
          continue;
        }
        name = rs.getString("COLUMN_NAME").toUpperCase();
        // Each column must equal the given name at the same position, ignoring case. The first
        // mismatch skips the rest of that index. columns must hold at least one name.
        check = name.equals(columns[ordPos - 1].toUpperCase());
        // Matches an index whose leading columns equal the given ones. For example, {A, B} matches
        // an index on (A, B, C) at position 2.
        if (check && (ordPos == columns.length)) {
          indexName = index;
          break;
        }
      }
    } catch (SQLException e) {
      metaDataError(e);
    } finally {
      close(rs);
    }
    return indexName;
  }

  /**
   * Closes the statement
   *
   * @param st The statement
   */
  public static void close(Statement st) {
    if (st != null) {
      try {
        st.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Closes the result set
   *
   * @param rs The result set
   */
  public static void close(ResultSet rs) {
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Helper method overriding the
   * <code>Object.finalize()</code> method to
   * ensure a <code>DBConnect</code> object is disconnected
   * from a database
   *
   * @exception Throwable If an error occurs
   */
  @Override
  protected void finalize() throws Throwable {
    // Releases the connection, rolling back uncommitted work, if the object is collected while
    // still open.
    this.close();
    super.finalize();
  }
}
