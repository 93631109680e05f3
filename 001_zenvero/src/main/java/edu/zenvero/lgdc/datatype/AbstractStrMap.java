/*
 * Keeps string-keyed values in a HashMap and builds copying, views, equality and hashing on it.
 * Case sensitivity is reported by isCaseSensitive, and equals compares it along with the contents.
 */
package edu.zenvero.lgdc.datatype;

import java.util.Collection;
import java.util.HashMap;

public abstract class AbstractStrMap<T> implements StrMap<T> {
	/**
	 * Not created here; a subclass must assign it before any method below runs, or that method
	 * throws NullPointerException.
	 */
	protected HashMap<String, T> map;
//----------------------------------------------------------------------------------------
	
	
//----------------------------------------------------------------------------------------
	@Override
	public void putAll(StrMap<T> another) {
		// Keys are taken exactly as the other map reports them and stored directly in map, each
		// with the value another.get returns for it.
		Collection<String> keys = another.keySetProcessed();
		for (String key : keys) {
			map.put(key, another.get(key));
		}
	}
//----------------------------------------------------------------------------------------
	@Override
	public Collection<T> values() {
		// Returns the live HashMap view, so removing through it also removes entries from this
		// map.
		return map.values();
	}
//----------------------------------------------------------------------------------------
	@Override
	public Collection<String> keySetProcessed() {
		return map.keySet();
	}
//----------------------------------------------------------------------------------------
	@Override
	public String toString() {
		return map.toString();
	}
//----------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object another) {
		if (this == another)
			return true;
		if  ((another == null) || !(another instanceof AbstractStrMap<?>))
			return false;
		try {
			AbstractStrMap<?> strArrMap = (AbstractStrMap<?>)another;
			// Two maps with the same entries still differ when only one of them is case sensitive.
			if (this.isCaseSensitive() != strArrMap.isCaseSensitive())
				return false;
			if (!this.map.equals(strArrMap.map))
				return false;
		} catch (ClassCastException cce) {
			return false;
		}
		return true;
	}
//----------------------------------------------------------------------------------------
	@Override
	public int hashCode() {
		// Uses only map, so objects equal under equals always share a hash code.
		int hc = map.hashCode();
		return hc;
	}


//----------------------------------------------------------------------------------------

}
