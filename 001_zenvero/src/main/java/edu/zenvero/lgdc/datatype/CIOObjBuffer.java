package edu.zenvero.lgdc.datatype;

public class CIOObjBuffer extends AbstractObjBuffer {
	private Object[] buffer;
	private int in = 0;		// next free position
	private int out = 0;	// next oldest to read (center, if urgent)
	/**
	 * Number of urgent objects at the head, counted from out. Each read lowers it until it reaches
	 * 0.
	 */
	private int urgentCount = 0;

	//----------------------------------------------------------------
	public CIOObjBuffer(int bfrSize) {
		super(bfrSize);
		// create an array that is 1 element longer than buffer, due to
		// differentiate between isEmpty() and isFull() conditions.
		buffer = new Object[bfrSize + 1];
	}

	//----------------------------------------------------------------
	@Override
	public synchronized int howMany() {
		if (in >= out) {
			return in - out;
		}
		else {
			return in + (bfrSize + 1 - out);
		}
	}

	//----------------------------------------------------------------
	@Override
	public synchronized Object read() {
		Object object = buffer[out];
		// Clearing the slot drops the reference, so the buffer does not keep read objects alive.
		buffer[out] = null;	// free memory, safety
		out = nextIndex(out);
		if (urgentCount > 0)
			urgentCount--;
		return object;
	}

	//----------------------------------------------------------------
	@Override
	public synchronized void write(Object object) {
		buffer[in] = object;
		in = nextIndex(in);
	}

	//----------------------------------------------------------------
	public synchronized void writeUrgent(Object urgentObject) {
		// Moves out back one slot, so the next read returns this object. Of several urgent writes,
		// the latest is read first.
		out = prevIndex(out);
		buffer[out] = urgentObject;	// full buffer isn't checked
		urgentCount++;
	}

	//----------------------------------------------------------------
	public synchronized void writeToHead(Object object) {
		int qty = this.howMany();
		if (urgentCount == 0) {
			// With no urgent objects this acts like writeUrgent, except that urgentCount is not
			// raised.
			out = prevIndex(out);
			buffer[out] = object;	// full buffer isn't checked
			return;
		}
		// insert object after urgent elements
		int insertPos = (out + urgentCount) % (bfrSize + 1);
		// shift <qtyToMove> non-urgent elements to right
		int qtyToMove = qty - urgentCount;
		int nextPos = in;
		int pos = prevIndex(in);
		// Moves the non-urgent objects one slot right, tail first, so none is overwritten before
		// it is copied. With out 0, urgentCount 2 and in 5, slots 4, 3 and 2 go to 5, 4 and 3, the
		// object goes to 2, and in becomes 6.
		while (qtyToMove > 0) {
			buffer[nextPos] = buffer[pos]; 
			nextPos = pos;
			pos = prevIndex(pos);
			qtyToMove--;
		}
		buffer[insertPos] = object;
		in = nextIndex(in);		// full buffer isn't checked
	}

	//----------------------------------------------------------------
	private int nextIndex(int ind) {  // wraps around from bfrSize to 0
		if (ind < bfrSize) {
			return ind + 1;
		}
		else {
			return 0;
		}
	}

	//----------------------------------------------------------------
	private int prevIndex(int ind) {  // wraps around from 0 to bfrSize
		if (ind > 0) {
			return ind - 1;
		}
		else {
			return bfrSize;
		}
	}

	//----------------------------------------------------------------
}
