/*
 * Mutable holder for one long that callers change in place with put, inc, dec and add. Equality
 * and hashing follow the current value.
 */
package edu.zenvero.lgdc.datatype;

public class MutableLong implements Cloneable {
	private long value;

//---------------------------------------------------------------------------------------------
	public MutableLong(long value) {
		this.value = value;
	}

//---------------------------------------------------------------------------------------------
	public long get() {
		return this.value;
	}

//---------------------------------------------------------------------------------------------
	public void put(long value) {
		this.value = value;
	}

//---------------------------------------------------------------------------------------------
	public void inc() {
		// Wraps from Long.MAX_VALUE to Long.MIN_VALUE, as Java long arithmetic does.
		this.value++;
	}
	
//---------------------------------------------------------------------------------------------
	public void dec() {
		this.value--;
	}

	//---------------------------------------------------------------------------------------------
	public void add(long add) {
		this.value += add;
	}

//---------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object another) {
		if (another == null || !(another instanceof MutableLong))
			return false;
		// Equality is by the current value, so a holder used as a hash key must not change while
		// it is stored.
		return value == ((MutableLong)another).value;
	}

//---------------------------------------------------------------------------------------------
	@Override
	public int hashCode() {
		// Adds the low and high 32-bit halves of the value as ints with wraparound. For example, 5
		// gives 5 + 0 = 5, and -1 gives -1 + -1 = -2.
		return (int)(value & 0xFFFFFFFF) + (int)(value >> 32 & 0xFFFFFFFF);  
	}

//---------------------------------------------------------------------------------------------
	@Override
	public String toString() {
		return "" + value;
	}

//---------------------------------------------------------------------------------------------
}
