/*
 * Adds byte read and write operations to the capacity checks of AbstractBuffer; subclasses supply
 * storage, ordering and the howMany count.
 */
package edu.zenvero.lgdc.datatype;

public abstract class AbstractByteBuffer extends AbstractBuffer {
	public AbstractByteBuffer(int bfrSize) {
		super(bfrSize);
	}

	//----------------------------------------------------------------
	public abstract byte read();

	//----------------------------------------------------------------
	public abstract void write(byte b);

	//----------------------------------------------------------------
}
