package edu.zenvero.lgdc.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * <code>TableRec</code> contains all the necessary information to connect the
 * java record to the table record in database. It also has generic methods that
 * operate with fields of the TableRec.
 * 
 */

public abstract class TableRec
{
    // members used to reconcile this TableRec with the associated table record
    protected String   tableName;
    protected String   keyFieldName;
    protected String[] fieldNames;
    protected FieldType[]  fieldTypes;
    protected Object[] fieldValues;
    
    // must be overriden to describe the table: name, key field and fields
    protected abstract void fillTableDesc();
    
    // must be overriden to assign the fieldValues[] values to this class object fields.
    protected abstract void assignFieldValues(Object[] fieldValues);
    
    // must be overriden to assign From given TableRec
    protected abstract void assign(TableRec r);

    
    public TableRec()
    {
        // This runs before subclass field initializers. fillTableDesc must set tableName,
        // keyFieldName and the three arrays, and must not rely on subclass fields.
        fillTableDesc();
    }


    protected TableRec(Statement statement, int ident) throws SQLException
    {
        this();
        // The description must be in place before the query is built from it.
        fill(statement, ident);
    }

    private TableRec fill(Statement statement, int ident) throws SQLException
    {
        // Columns come back in fieldNames order, so column i+1 maps to fieldNames[i]. ident is
        // written as a numeric literal.
        final String queryStr = "SELECT " + getAllFieldNamesListForSelect() +
                                        " FROM " + tableName + 
                                        " WHERE " + keyFieldName + " = " + ident;
        
        try (ResultSet rs = statement.executeQuery(queryStr)){
            // Only the first matching row is used.
            if (rs.next()) {
                fillValuesFromResultSet(rs);
                assignFieldValues(fieldValues);
            } else {
                // With no row, fieldValues and the subclass fields keep their current values and
                // assignFieldValues is not called.
                System.out.println("Couldn't find " + tableName + " with id = " + ident);

            }
        }

        return this;
    }

    
    // comma separated list of all field names
    private String getAllFieldNamesListForSelect() {
        // For {"ID","NAME"} this gives "ID,NAME".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < fieldNames.length; i++)
        {
            if (sb.length() > 0)
                sb.append(",");
            sb.append(fieldNames[i]);
        }
        return sb.toString();
    } // end of private String getAllFieldNamesListForSelect() {

    private void fillValuesFromResultSet(ResultSet rs) throws SQLException {
        // fieldTypes and fieldValues must be at least as long as fieldNames.
        for (int i = 0; i < fieldNames.length; i++)
        {
            switch (fieldTypes[i]) {
                case TYPE_INT:
                    // For numeric types a SQL NULL is read as 0; strings and timestamps give null.
                    fieldValues[i] = new Integer(rs.getInt(i + 1)); break; 
                case TYPE_FLOAT:
                    fieldValues[i] = new Float(rs.getFloat(i + 1)); break;
                case TYPE_DOUBLE:
                    fieldValues[i] = new Double(rs.getDouble(i + 1)); break;
                case TYPE_STRING:
                    fieldValues[i] = rs.getString(i + 1); break;
                case TYPE_TIMESTAMP:
                    fieldValues[i] = FirebirdUtil.getTime(rs, i + 1); break;
                default:
                    // A FieldType with no case here fails the whole fill.
                    throw new RuntimeException("Illegal type - " + fieldTypes[i]);
            } // end of switch (fieldTypes[i]) {
            
        }
    } // end of private void fillValuesFromResultSet(ResultSet rs) throws SQLException {
    
}
