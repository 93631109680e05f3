package edu.zenvero.lgdc.datatype;

public class Cast {

	/**
	 * Casts the object to the class.
	 * @param val object to cast
	 * @param c class to cast to
	 * @return val as an object of class c, or null if val is null or not an instance of c
	 */
	public static <T> T cast(Object val, Class<T> c) {
		return c.isInstance(val) ? c.cast(val) : null;
	}
}
