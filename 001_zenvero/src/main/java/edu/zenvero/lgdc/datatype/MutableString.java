/*
 * Holder of a String that can be replaced after creation. Equality and hash follow the held value,
 * null included.
 */
package edu.zenvero.lgdc.datatype;

import java.util.Objects;

public class MutableString implements Cloneable {
	private String value;

//---------------------------------------------------------------------------------------------
	public MutableString(String value) {
		this.value = value;
	}

//---------------------------------------------------------------------------------------------
	public String get() {
		return this.value;
	}

//---------------------------------------------------------------------------------------------
	public void put(String value) {
		this.value = value;
	}

//---------------------------------------------------------------------------------------------
	@Override
	public Object clone() {
		try {
			// Object.clone gives a shallow copy that shares the immutable String, so a later put
			// on either holder leaves the other unchanged.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

//---------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object another) {
		if (another == null || !(another instanceof MutableString))
			return false;
		// Objects.equals counts two null values as equal, matching hashCode, which gives 0 for
		// null. Equality changes after put, so a holder used as a hash key must not be changed
		// while it is in the map.
		return Objects.equals(value, ((MutableString)another).value);
	}

//---------------------------------------------------------------------------------------------
	@Override
	public int hashCode() {
		return Objects.hashCode(value);
	}

//---------------------------------------------------------------------------------------------
}
