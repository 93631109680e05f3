package edu.zenvero.lgdc.datatype;

/**
 * A set defined only by a membership test.
 */
public abstract class Set {

	/**
	 * Checks if element belongs to the set, returns true if belongs, false if
	 * not.
	 * 
	 * @param element
	 * @return
	 */
	public abstract boolean memberOf(Object element);

}
