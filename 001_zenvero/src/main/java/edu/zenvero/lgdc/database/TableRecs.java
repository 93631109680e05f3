package edu.zenvero.lgdc.database;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads every row whose key field equals one id into recordValues, one Object[] per row, in
 * fieldNames order. Subclasses describe the table in fillTableDesc and copy the rows out in
 * assignRecordValues.
 */
public abstract class TableRecs {
	protected String tableName;
	protected String keyFieldName;
	protected String orderFieldName;	// for ordering; use "null" if no need or no such field exists
	protected String[] fieldNames;
	protected FieldType[] fieldTypes;
	protected Object[] fieldValues;
	protected List<Object> recordValues = new ArrayList<Object>();	// here we store all the values

	//------------------------------------------------------------------------------------------
	public TableRecs() {
		// This runs before subclass field initializers, so fillTableDesc must not rely on them,
		// and those initializers can overwrite what it sets.
		fillTableDesc();
	}

	//------------------------------------------------------------------------------------------
	protected TableRecs(Statement statement, int ident) {
		this();
		fill(statement, ident);
	}

	//------------------------------------------------------------------------------------------
	// The function should be overwritten in the children classes
	protected abstract void fillTableDesc();
	//------------------------------------------------------------------------------------------
	// The function should be overwritten in the children classes
	protected abstract void createEmptyFieldValues();
	//------------------------------------------------------------------------------------------
	// The function should be overwritten in the children classes
	protected abstract void assignRecordValues();
	//------------------------------------------------------------------------------------------
	// The function should be overwritten in the children classes
	protected abstract void assign(TableRecs another);

	//------------------------------------------------------------------------------------------
	// ident - value of keyFieldName for the records to select
	public TableRecs fill(Statement statement, int ident) {
		// Rows from any earlier call are discarded. Returns this so the call can be chained.
		String queryStr = "SELECT " + getAllFieldNamesListForSelect() +
					" FROM " + tableName + " WHERE " + keyFieldName + " = " + ident;
		if (orderFieldName != null) 
			queryStr += " ORDER BY " + orderFieldName;	
		try {
			try (ResultSet rs = statement.executeQuery(queryStr))
			{
				recordValues.clear();
				while (rs.next()) {
					// Each row needs a fresh fieldValues array, because that same reference is
					// stored in recordValues.
					createEmptyFieldValues();
					fillValuesFromResultSet(rs);
					recordValues.add(fieldValues);
				}
				// Runs even when no row matched, with recordValues empty.
				assignRecordValues();
			}
		}
		catch (SQLException ex) {
			throw new RuntimeException(ex);
		}
		return this;
	}

	//------------------------------------------------------------------------------------------
	private String getAllFieldNamesListForSelect() {
		// Columns are selected in fieldNames order, so result column i + 1 is field i. For
		// example, {"ID","NAME"} gives "ID,NAME".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < fieldNames.length; i++) {
			if (sb.length() > 0)
				sb.append(",");
			sb.append(fieldNames[i]);
		}
		return sb.toString();
	}

	//------------------------------------------------------------------------------------------
	private void fillValuesFromResultSet(ResultSet rs) throws SQLException {
		for (int i = 0; i < fieldNames.length; i++) {
			// fieldTypes must run parallel to fieldNames. JDBC returns 0 for a numeric SQL NULL.
			switch (fieldTypes[i]) {
				case TYPE_INT :
					fieldValues[i] = new Integer(rs.getInt(i + 1));  // columns are numbered from 1
					break;
				case TYPE_FLOAT :
					fieldValues[i] = new Float(rs.getFloat(i + 1));
					break;
				case TYPE_DOUBLE :
					fieldValues[i] = new Double(rs.getDouble(i + 1));
					break;
				case TYPE_STRING:
					fieldValues[i] = rs.getString(i + 1);
					break;
				case TYPE_TIMESTAMP :  // used for DateTime
					fieldValues[i] = FirebirdUtil.getTime(rs, i + 1);
					break;
				default :
					System.out.println("Class TableRec: Illegal type - " + fieldTypes[i]);
			}
		}
	}

	//------------------------------------------------------------------------------------------

}
