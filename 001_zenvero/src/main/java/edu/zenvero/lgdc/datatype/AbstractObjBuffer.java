/*
 * Adds Object read and write operations to the capacity checks of AbstractBuffer; subclasses
 * supply storage, ordering and the howMany count.
 */
package edu.zenvero.lgdc.datatype;

public abstract class AbstractObjBuffer extends AbstractBuffer {
	public AbstractObjBuffer(int bfrSize) {
		super(bfrSize);
	}

	//----------------------------------------------------------------
	public abstract Object read();

	//----------------------------------------------------------------
	public abstract void write(Object object);

	//----------------------------------------------------------------
}
