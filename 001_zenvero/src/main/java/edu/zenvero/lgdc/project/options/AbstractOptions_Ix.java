/*
 * Declares an option group that reads from and writes to a StrictProperties set, resets to
 * defaults, copies another group and clones itself.
 */
package edu.zenvero.lgdc.project.options;

import edu.zenvero.lgdc.project.StrictProperties;

public interface AbstractOptions_Ix extends Cloneable {

// <p><b>Properties</b></p>

	String getPrefix();

	void setPrefix (String prefix);

	void setDefaults();

	void get (StrictProperties pfl);

	void put (StrictProperties pfl);

// <p><b>Public Methods</b></p>

	void set (AbstractOptions_Ix opt);

	/**
	 * Redeclared public because Object's clone is protected.
	 */
	public Object clone();

} // end interface AbstractOptions_Ix
