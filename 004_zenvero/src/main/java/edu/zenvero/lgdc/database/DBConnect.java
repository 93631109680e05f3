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
import java.util.Objects;
import java.util.Properties;

/**
 * Class db is a database connection and manipulation.<br>
 *
 */
public class DBConnect implements AutoCloseable {
	/**
	 * the name of parameter that has information about database USER role as
	 * a part of {@code databaseURL} supplied by using connection string. This
	 * one is used for Firebird database.
	 */
	private static final String URL_SQL_ROLE_NAME = "sql_role_name";
	/** Default JDBC driver for Jaybird/Jiljia driver. */
	public static final String JAYBIRD_DRIVER = "org.firebirdsql.jdbc.FBDriver";
	/** Name of the common database role. */
	public static final String ROLE_NAME_COMMON = "COMMON";

	// ----------------
	// Class fields
	// ----------------
	/*
	 * In Firebird, the most of objects ( the exception is columns), are in the
	 * case as defined in SQL scripts- uppercase if all names of objects have no
	 * double quotes in their definition.
	 */
	/** class name of the connected JDBC driver */
	protected String driverName;
	/** database connection string */
	protected String databaseURL;
	/** database user */
	protected String user;
	/** database user password */
	protected String password;
	/** SQL roleName, empty for no role */
	protected String roleName;
	/** meta data of the connected database */
	protected DatabaseMetaData dbMetaData;

	/**
	 * HashMap containing list of tables in current database in the form
	 * {@code {tableName : tableName}}
	 */
	protected Map<String, String> tables;

	/**
	 * HashMap containing list of stored procedure in current database in the form
	 * {@code {spName : StoredProcedure(spName, List<SPColumn>)}}
	 */
	protected Map<String, StoredProcedure> procedures;

	protected Connection connect;

	/**
	 * the default constructor
	 */
	public DBConnect() {
	}

	/**
	 *
	 * @param user
	 * @param password
	 * @param driverName
	 *                   If supplied, the driver class is loaded by the
	 *                   {@code Class.forName()} method.
	 * @param databaseURL
	 * @throws SQLException
	 */
	public DBConnect(String user, String password, String driverName, String databaseURL)
			throws SQLException {
		this(user, password, driverName, databaseURL, null);
	}

	/**
	 *
	 * @param user
	 * @param password
	 * @param driverName
	 *                   If supplied, the driver class is loaded by the
	 *                   {@code Class.forName()} method.
	 * @param databaseURL
	 * @param roleName
	 *                   the SQL user role, if required SQL server role when
	 *                   connect to database. If supplied as both, as arg roleName
	 *                   and as part, as substring {@code "sql_role_name=<values>"},
	 *                   of databaseURL, both values have to be equal. NULL or
	 *                   empty when not required is SQL section.
	 * @throws SQLException
	 */
	public DBConnect(String user, String password, String driverName, String databaseURL, String roleName)
			throws SQLException {
		// open DB connection
		open(driverName, databaseURL, user, password, roleName);
	}

	/**
	 * Verify live connection
	 *
	 * @return true - when connected, false - for no connection
	 */
	public boolean isConnected() {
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

	/* (non-Javadoc)
	 * @see java.lang.AutoCloseable#close()
	 */
	@Override
	public void close() {
		if (connect != null) {
			try {
				if (!connect.isClosed()) {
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
	 * database transaction committing
	 *
	 * @throws SQLException
	 */
	public void commit() throws SQLException {
		if (connect != null) {
			connect.commit();
		}
	}

	/**
	 * database transancation roll-backing
	 *
	 * @throws SQLException
	 */
	public void rollback() throws SQLException {
		if (connect != null) {
			connect.rollback();
		}
	}

	/**
	 * Creates a Statement object for sending SQL statements to the database.
	 *
	 * @return the newly-created {@code Statement} object
	 * @throws SQLException
	 */
	public Statement createStatement() throws SQLException {
		if (connect != null) {
			return connect.createStatement();
		}
		return null;
	}

	/**
	 * Creates a PreparedStatement object for sending parameterized SQL
	 * statements to the database.
	 *
	 * @param sqlString
	 *                  SQL statement
	 * @return the newly-created {@code Statement} object
	 * @throws SQLException
	 */
	public PreparedStatement prepareStatement(String sqlString) throws SQLException {
		if (connect != null) {
			return connect.prepareStatement(sqlString);
		}
		return null;
	}

	/**
	 * execute set of SQL statements from input file<br>
	 * Mostly used for database creation and population <br>
	 * Its assume on SQL script it's possible to use SET TERM command
	 *
	 * @param filename
	 * @throws SQLException
	 * @throws IOException
	 */
	public void runSQLScript(String filename) throws SQLException, IOException {

		Statement st = null;
		BufferedReader in = null;
		String sep = ";";
		int sepLen = sep.length();
		String line;
		String sqlStr = "";
		boolean endOfSQLStr = false;
		boolean eof = false;

		try {
			st = connect.createStatement();
			in = new BufferedReader(new FileReader(filename), 4000);

			do {
				// read a line
				if (!in.ready()) {
					// no more lines to read, end of file

					// finish the method
					break;
				}
				line = in.readLine();

				if (line == null) {
					// end of file
					eof = true;
					endOfSQLStr = true;
					line = sqlStr.trim();
				} else {
					line = line.trim();
					if (line.endsWith(sep)) {
						// the line is end of a current SQL statement
						line = line.substring(0, line.length() - sepLen);
						line = line.trim();
						endOfSQLStr = true;
					}
					line = (sqlStr + "\n" + line).trim();
				}
				if (endOfSQLStr) {
					// we have an entire SQL statement, separated by ;
					if (line.equals("")) {
						// empty SQL statement
					}
					// check for eventual SET TERM command
					else if (line.toUpperCase().startsWith("SET ") && line.substring(4).toUpperCase().startsWith("TERM ")) {
						sep = line.substring(4).trim();
						sep = sep.substring(5).trim();
						sepLen = sep.length();
					} else if (line.toUpperCase().startsWith("SELECT ")) {
						st.executeQuery(line);
					} else if (line.toUpperCase().startsWith("UPDATE ") || line.toUpperCase().startsWith("INSERT ")
							|| line.toUpperCase().startsWith("DELETE ")) {
						st.executeUpdate(line);
					} else if (line.trim().toUpperCase().equals("COMMIT")) {
						connect.commit();
					} else if (line.trim().toUpperCase().equals("ROLLBACK")) {
						connect.rollback();
					}
					// rest of SQL statements
					else {
						st.execute(line);
					}
					endOfSQLStr = false;
					sqlStr = "";
				} else {
					sqlStr = line;
				}
			} while (!eof);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					Console.printThreadStackTrace(ex);
				}
			}
			DBConnect.close(st);
		}
	}

	/**
	 * returns TRUE if the database has table <b>tableName</b>.<br>
	 * NOTE: verification of table existence is case sensitive <br>
	 * database has to be open, otherwise return error
	 *
	 * @param tableName
	 * @return boolean
	 */
	public boolean isTableExist(String tableName) {
		initTableNames();
		return tables == null ? false : tables.get(tableName.toUpperCase()) != null;
	}

	/**
	 * returns TRUE if the database has stored procedure<b>procedureName</b>.<br>
	 * NOTE: verification of procedure existence is case case INSENSITIVE <br>
	 * database has to be open, otherwise return error
	 *
	 * @param procedureName
	 * @return {@code boolean} 'true' if the procedure name is present, 'false' if not
	 */
	public boolean isProcedureExist(String procedureName) {
		initProcedureNames();
		return procedures == null ? false : procedures.get(procedureName.toUpperCase()) != null;
	}

	/**
	 * returns object if the database has stored procedure<b>procedureName</b>
	 * or {@code null}.<br>
	 * NOTE: verification of procedure existence is case case INSENSITIVE <br>
	 * database has to be open, otherwise return error
	 *
	 * @param procedureName
	 * @return the stored procedure obtained from meta data or {@code null} when
	 *        no procedure {@code procedureName} found or meta data
	 *        was not obtained
	 */
	public StoredProcedure getProcedure(String procedureName) {
		initProcedureNames();
		return procedures == null ? null : procedures.get(procedureName.toUpperCase());
	}

	/**
	 * @param table  Table
	 * @param column column
	 * @return unique index name
	 */
	public String getUniIndName(String table, String column) {
		return getUniIndName(table, new String[] { column });
	}

	/**
	 * @param table   Table
	 * @param columns columns
	 * @return unique index name
	 */
	public String getUniIndName(String table, String[] columns) {
		return getIndName(table, columns, true);
	}

	/**
	 * @param table  Table
	 * @param column column
	 * @return index name
	 */
	public String getIndName(String table, String column) {
		return getIndName(table, new String[] { column });
	}

	/**
	 * @param table   Table
	 * @param columns columns
	 * @return index name
	 */
	public String getIndName(String table, String[] columns) {
		return getIndName(table, columns, false);
	}

	/**
	 *
	 * @param driverName
	 *                    If supplied, the driver class is loaded by the
	 *                    {@code Class.forName()} method.
	 * @param databaseURL
	 * @param user
	 * @param password
	 * @param roleName
	 *                    the SQL user role, if required SQL server role when
	 *                    connect to database. If supplied as both, as arg roleName
	 *                    and as part, as substring {@code "sql_role_name=<values>"},
	 *                    of databaseURL, both values have to be equal. NULL or
	 *                    empty when not required is SQL section.
	 * @throws SQLException
	 */
	protected void open(String driverName, String databaseURL, String user, String password, String roleName)
			throws SQLException {

		Objects.requireNonNull(user);
		if (user.isEmpty()) {
			throw new IllegalArgumentException("user is empty string");
		}
		this.user = user;

		Objects.requireNonNull(databaseURL);
		if (databaseURL.isEmpty()) {
			throw new IllegalArgumentException("databaseURL is empty string");
		}
		this.databaseURL = databaseURL;

		// set the connection properties
		Properties properties = new Properties();
		properties.put("user", user);

		if (password != null && !password.isEmpty()) {
			properties.put("password", password);
		} else {
			password = null;
		}

		// required SQL role, the case of roleName is important
		if (roleName == null || roleName.isEmpty()) {
			// no roleNAme supplied, check for it in the connection string
			String roleNameFromURL = getSQLRole(databaseURL);
			if (roleNameFromURL == null) {
				this.roleName = "";
			} else {
				this.roleName = roleNameFromURL;
			}
		} else {
			// A non-empty roleName supplied, check for its presence in the connection string and for equality
			// if they both exist
			this.roleName = roleName;
			String roleNameFromURL = getSQLRole(databaseURL);
			if (roleNameFromURL == null) {
				properties.put("roleName", roleName);
			} else if (!roleName.equals(roleNameFromURL)) {
				Console.showError(
						"DBConnect.open(): SQL role name supplied in both, as a parameter roleName\n"
								+ "and as sql_role_name in databaseURL, and they have different values, "
								+ " " + roleName + " and " + roleNameFromURL);
				throw new SQLException("SQL role name " + roleName + " differs from " + roleNameFromURL + " given in databaseURL");
			}
		}

		// load the database driver
		if (driverName != null) {
			open(driverName, databaseURL, properties);
		} else {
			open(databaseURL, properties);
		}
	}

	/**
	 * @param driverName
	 * @param databaseURL
	 * @param properties
	 * @throws SQLException
	 */
	private void open(String driverName, String databaseURL, Properties properties) throws SQLException {
		Driver driver =loadDriver(driverName);
		if (driver == null) {
			throw new IllegalArgumentException("Can not find driver " + driverName);
		} else {
			open(driver, databaseURL, properties);
		}
	}

	/**
	 * @param databaseURL
	 * @param properties
	 * @throws SQLException
	 */
	private void open(String databaseURL, Properties properties) throws SQLException {
		// database URL
		Driver driver = DriverManager.getDriver(databaseURL);
		if (driver == null) {
			throw new IllegalArgumentException("Can't associate string '" + databaseURL
					+ "' with SQL driver");
		} else {
			open(driver, databaseURL, properties);
		}
	}

	/**
	 * @param driver
	 * @param databaseURL
	 * @param properties
	 * @throws SQLException
	 */
	private void open(Driver driver, String databaseURL, Properties properties) throws SQLException {
		Connection conn = driver.connect(databaseURL, properties);
		if (conn != null) {
			connect = conn;
			// always set the autoCommit to false
			connect.setAutoCommit(false);
		} else {
			throw new IllegalArgumentException("wrong driver, " + driver
					+ ", to connect to database " + databaseURL);
		}
		driverName = driver.getClass().getName();
		readMetaData();
	}
	/**
	 * Find the SQL role name in database URL, as substring like
	 * <ul>
	 * <li>...<b>?sql_role_name=</b><i>roleName</i> or</li>
	 * <li>...<b>&sql_role_name=</b><i>roleName</i></li>
	 * </ul>
	 *
	 * @param databaseURL
	 * @return a {@link String} valued role name, or {@code null} for none
	 */
	public static String getSQLRole(String databaseURL) {
		// obtain roleName
		int pos = -1;
		String mask = "?" + URL_SQL_ROLE_NAME + "=";
		pos = databaseURL.lastIndexOf(mask);
		if (pos < 0) {
			mask = "&" + URL_SQL_ROLE_NAME + "=";
			pos = databaseURL.lastIndexOf(mask);
		}

		if (pos >= 0) {
			int startOfValue = pos + mask.length();
			int endOfValue = databaseURL.indexOf('&', startOfValue + 1);
			if (endOfValue < 0) {
				return databaseURL.substring(startOfValue);
			} else {
				return databaseURL.substring(startOfValue, endOfValue);
			}
		}
		return null;
	}

	/**
	 * attend to establish connection with database
	 *
	 * @param driverName   - name of the driver class
	 * @param databaseURL
	 * @param user         - name
	 * @param password     - password
	 *
	 * @return Connection object
	 */
	protected static Connection getConnection(String driverName, String databaseURL, String user,
			String password) {

		Connection tmpConnect = null;
		// loading DB driver
		Properties properties = null;
		Driver driver = loadDriver(driverName);
		if (driver != null) {
			// setting the connection properties
			try {
				properties = new Properties();
				properties.put("user", user);
				properties.put("password", password);

				int oldLoginTimeout = DriverManager.getLoginTimeout();
				DriverManager.setLoginTimeout(30);
				tmpConnect = DriverManager.getConnection(databaseURL, properties);
				DriverManager.setLoginTimeout(oldLoginTimeout);
			} catch (SQLException ex) {
				System.out.println("Database is unreachable or shut down.");
				System.out.println(ex.toString());
			}
		}
		return tmpConnect;
	}

	/**
	 * Tries to load and register the driver 4 given name
	 *
	 * @param driverName
	 * @return Driver object or null when can't be registered
	 */
	private synchronized static Driver loadDriver(String driverName) {
		// check if driver already loaded
		Driver driver = getDriver(driverName);
		if (driver != null) {
			return driver;
		}

		try {
			// load the driver class
			Class.forName(driverName);

			driver = getDriver(driverName);
		} catch (ClassNotFoundException e) {
			System.out.println("Class " + driverName + " not found in class path");
			System.out.println(e.toString());
		}
		return driver;
	}

	/**
	 * Looking 4 the driver within a list of loaded drivers
	 *
	 * @param driverName
	 * @return Driver
	 */
	private synchronized static Driver getDriver(String driverName) {
		String name;
		Driver driver;
		Enumeration<Driver> drivers;
		for (drivers = DriverManager.getDrivers(); drivers.hasMoreElements();) {
			driver = drivers.nextElement();
			name = driver.getClass().getName();
			if (name.equals(driverName)) {
				return driver;
			}
		}

		return null;
	}

	/**
	 * read the meta data of the connected database
	 */
	private void readMetaData() {
		if (connect != null) {
			try {
				dbMetaData = connect.getMetaData();
			} catch (SQLException e) {
				Console.printThreadStackTrace(e);
			}
		}

	}

	/**
	 * init tables name
	 */
	private void initTableNames() {
		if (tables == null) {
			readTableNames();
		}
	}

	/**
	 * init stored procedure names
	 */
	private void initProcedureNames() {
		if (procedures == null) {
			readProcedureNames();
		}
	}

	/**
	 * read table names
	 */
	private void readTableNames() {
		tables = new HashMap<String, String>();
		try (ResultSet rs = dbMetaData.getTables(null, null, null, new String[] { "TABLE" })) {
			while (rs.next()) {
				String name = rs.getString("TABLE_NAME");
				tables.put(name, name);
			}
		} catch (SQLException e) {
			metaDataError(e);
		}
	}

	/**
	 * Read stored procedures and their columns
	 */
	private void readProcedureNames() {
		try (ResultSet rs = dbMetaData.getProcedureColumns(null, null, null, null)) {
			procedures = new HashMap<>();
			while (rs.next()) {
				String procName = rs.getString("PROCEDURE_NAME");
				String colName = rs.getString("COLUMN_NAME");
				int type = rs.getShort("COLUMN_TYPE");
				int sqlType = rs.getInt("DATA_TYPE");
				SPColumn column = new SPColumn(colName, SPColumnType.get(type), sqlType);
				StoredProcedure sp = procedures.get(procName.toUpperCase());
				if (sp == null) {
					List<SPColumn> list = new ArrayList<>();
					list.add(column);
					procedures.put(procName.toUpperCase(), new StoredProcedure(procName, list));
				} else {
					sp.addColumn(column);
				}
			}
		} catch (SQLException e) {
			metaDataError(e);
		}
	}

	/**
	 * Put onto console message about error during accessing the db meta data
	 *
	 * @param e
	 */
	private void metaDataError(SQLException e) {
		System.out.println("Error during reading metadata");
		e.printStackTrace();
	}

	/**
	 *
	 * @param table   Table
	 * @param columns columns
	 * @param unique
	 *                true for unique index, false for non-unique
	 * @return {@code String} the index name or {@code null} if not present
	 */
	private String getIndName(String table, String[] columns, boolean unique) {
		String indexName = null;
		if (dbMetaData != null && connect != null) {
			ResultSet rs = null;
			String index = null;
			int ordPos = -1;
			String column;
			boolean check = false;
			try {
				rs = dbMetaData.getIndexInfo(null, null, table, unique, false);
				while (rs.next()) {
					ordPos = rs.getShort("ORDINAL_POSITION");
					// readColumns from first position
					if (ordPos <= 1) {
						check = false;
						index = rs.getString("INDEX_NAME");
						// check is required
						if (ordPos == 1) {
							check = true;
						}
					}
					// check columns readColumns suplied
					if (check) {
						column = rs.getString("COLUMN_NAME").toUpperCase();
						check = column.equals(columns[ordPos - 1].toUpperCase());
						if (check && ordPos == columns.length) {
							indexName = index;
							break;
						}
					}
				}
			} catch (SQLException e) {
				metaDataError(e);
			} finally {
				DBConnect.close(rs);
			}
		}
		return indexName;
	}

	/**
	 * close-up the Statement statement
	 *
	 * @param st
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
	 * close-up the ResultSet rs
	 *
	 * @param rs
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

	/*
	 *
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}
}
