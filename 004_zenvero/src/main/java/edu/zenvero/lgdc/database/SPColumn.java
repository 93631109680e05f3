package edu.zenvero.lgdc.database;

/**
 * represents the jdbc record in {@link java.sql.DatabaseMetaData#getProcedureColumns(String, String, String, String) }
 *
 */
public class SPColumn {
	/** the name of column */
	private final String name;
	/** the column type */
	private final SPColumnType type;
	/** the SQL type of column */
	private final int sqlType;

	/**
	 * @param name    the column name
	 * @param type    the column type (IN parameter, InOut parameter,...,result column
	 *                in ResultSet)
	 * @param sqlType the SQL type of the column
	 */
	public SPColumn(String name, SPColumnType type, int sqlType) {
		this.name = name.toUpperCase();
		this.type = type;
		this.sqlType = sqlType;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the type
	 */
	public SPColumnType getType() {
		return type;
	}

	/**
	 * @return the SQL type of the column
	 */
	public int getSqlType() {
		return sqlType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof SPColumn)) {
			return false;
		}
		SPColumn column = (SPColumn) object;
		return (name.equals(column.name) && type == column.type && sqlType == column.sqlType);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return name.hashCode() + 31 * (31 * type.getId() + sqlType);
	}
}
