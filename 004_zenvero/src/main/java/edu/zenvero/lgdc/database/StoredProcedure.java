package edu.zenvero.lgdc.database;

import java.util.List;

/**
 * The stored procedure brief meta data
 * 
 *
 */
public class StoredProcedure {
	/** the stored procedure name */
	private final String name;
	/** the list of columns, encapsulations of jdbc record */
	private final List<SPColumn> columns;

	/**
	 * @param name  the stored procedure name
	 * @param columns the columns describing the procedure
	 */
	public StoredProcedure(String name, List<SPColumn> columns) {
		this.name = name.toUpperCase();
		this.columns = columns;
	}

	/**
	 * @return the name of the object
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the columns belonging to this objects, list returns the interface to
	 *         internal list
	 */
	public List<SPColumn> getColumns() {
		return columns;
	}

	/**
	 * Verify the columns members 
	 * 
	 * @param column the column to verify
	 * @return {@code true}  the existence of column, {@code false} otherwise
	 */
	public boolean isColumn(SPColumn column) {
		if (getColumn(column) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Look-up the column, using its {@code equals()} method, return it, if found.
	 * 
	 * @param column the column to find out
	 * @return the column existing in this objects or {@code null}
	 */
	public SPColumn getColumn(SPColumn column) {
		int index = columns.indexOf(column);
		if (index >= 0) {
			return columns.get(index);
		} else {
			return null;
		}
	}

	/**
	 * Add column, if it not belong to this objects
	 * 
	 * @param column the column to add
	 * @return {@code true} if the column added to this objects, {@code false} if it
	 *         was added before
	 */
	public boolean addColumn(SPColumn column) {
		if (columns.indexOf(column) < 0) {
			columns.add(column);
			return true;
		}
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object object) {
		if (object == null || !(object instanceof StoredProcedure)) {
			return false;
		}
		StoredProcedure sp = (StoredProcedure) object;
		return (name.equals(sp.name) && columns.equals(sp.columns));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return name.hashCode() + 31 * (columns.hashCode());
	}
}
