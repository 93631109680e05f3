/*
 * Base for fixed-capacity buffers: holds the capacity and derives empty and full from the element
 * count that each subclass reports through howMany.
 */
package edu.zenvero.lgdc.datatype;

public abstract class AbstractBuffer implements Buffer {
	protected int bfrSize;	// 0 not allowed

	//----------------------------------------------------------------
	public AbstractBuffer(int bfrSize) {
		// Rejects zero and negative sizes, so isEmpty and isFull can never both be true at once.
		if (bfrSize <= 0) {
			throw new IllegalArgumentException("Size of buffer should be greater than 0");
		}
		this.bfrSize = bfrSize;
	}

	//----------------------------------------------------------------
	@Override
	public int getSize() {
		return bfrSize;
	}

	//----------------------------------------------------------------
	@Override
	public boolean isEmpty() {
		return this.howMany() == 0;
	}

	//----------------------------------------------------------------
	@Override
	public boolean isFull() {
		return this.howMany() == bfrSize;
	}

	//----------------------------------------------------------------
}
