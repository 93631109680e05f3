/*
 * Mutable holder for one double that callers change in place with put and add. Equality and
 * hashing follow the current value.
 */
package edu.zenvero.lgdc.datatype;

public class MutableDouble implements Cloneable {
	private double value;

//---------------------------------------------------------------------------------------------
	public MutableDouble(double value) {
		this.value = value;
	}

//---------------------------------------------------------------------------------------------
	public double get() {
		return this.value;
	}

//---------------------------------------------------------------------------------------------
	public void put(double value) {
		this.value = value;
	}

//---------------------------------------------------------------------------------------------
	public void add(double add) {
		this.value += add;
	}

//---------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object another) {
		if (another == null || !(another instanceof MutableDouble))
			return false;
		// Compares with ==, so two holders of NaN are not equal, while 0.0 and -0.0 are equal.
		return value == ((MutableDouble)another).value;
	}

//---------------------------------------------------------------------------------------------
	@Override
	public int hashCode() {
		// Splits the raw bits of the double into low and high 32-bit halves and adds them as ints
		// with wraparound. For example, 1.0 has bits 0x3FF0000000000000, which gives 0 +
		// 0x3FF00000.
		long v = Double.doubleToRawLongBits(value);
		return (int)(v & 0xFFFFFFFF) + (int)(v >> 32 & 0xFFFFFFFF);  
	}

//---------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		return "" + value;
	}

//---------------------------------------------------------------------------------------------
}
