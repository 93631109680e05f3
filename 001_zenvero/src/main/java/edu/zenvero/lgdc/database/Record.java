package edu.zenvero.lgdc.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <B>Record</B> used to pack one record (one row) of table and select operation.
 * 
 */
public abstract class Record {
    // fields
    public boolean filled;
    
    
    /**
     * Select certain fields of instance of this or compound classes from the table without WHERE conditions.
     * 
     * @param statement - Statement to use
     * @return ResultSet with record
     */
    public final ResultSet select(Statement statement) throws SQLException{
        // Passes a null WHERE, so implementations must treat null as no conditions.
        return select (statement, (String) null);
    } // end of public ResultSet select (Statement statement) throws SQLException {
   
    
    /**
     * Select certain fields of instance of this or compound classes from the table for given WHERE conditions.
     * @param statement: Statement to use
     * @param sbWhere: WHERE select conditions
     * @return Resultset containing Records
     * @throws SQLException
     */
    public ResultSet select(Statement statement, StringBuilder sbWhere) throws SQLException {
        // A null builder throws NullPointerException. Use the String overload to pass null.
        return select(statement, sbWhere.toString());
    } // end of public ResultSet select (Statement statement, StringBuilder sbWhere)
    // throws SQLException

    
    /**
     * Select certain fields of instance of this or compound classes from the table for given WHERE conditions.
     * 
     * @param statement - Statement to use
     * @param whereStr - SQL WHERE string to append
     * @return ResultSet with record
     */
    public abstract ResultSet select(Statement statement, String whereStr) throws SQLException;

    public final boolean exist(Statement statement) throws SQLException {
        // A null WHERE checks whether the table has any row at all.
        return exist(statement, (String) null);
    } // end of public boolean exist (Statement statement) throws SQLException {

    
    public final boolean exist(Statement statement, StringBuilder sbWhere) throws SQLException {
        // A null builder throws NullPointerException.
        return exist(statement, sbWhere.toString());
    } // end of public boolean exist(Statement statement, StringBuilder sbWhere) throws SQLException {

    public final boolean exist(Statement statement, String whereStr) throws SQLException {
        // Only the presence of a first row is tested. The result set is closed here, and the
        // statement stays open for the caller.
        try (ResultSet rs = select(statement, whereStr)) {
            return rs.next();
        }
    } // end of public boolean exist (Statement statement, String whereStr) throws
      // SQLException {

    
    public static String getTrimmedStringParam (int seqNo, ResultSet rs) throws SQLException {
        // Leading and trailing spaces are removed, such as CHAR padding. SQL NULL stays null.
        String value = rs.getString(seqNo);
        if (value != null) {
            value = value.trim();
        }
        return value;
    }

} // end of public abstract class Record {
