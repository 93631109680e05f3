package edu.zenvero.lgdc.datatype;

public class CIOByteBuffer extends AbstractByteBuffer {
	private byte[] buffer;
	private int in = 0;		// next free position
	private int out = 0;	// next oldest to read
	
	//----------------------------------------------------------------
	public CIOByteBuffer(int bfrSize) {
		super(bfrSize);
		// create an array that is 1 element longer than buffer, due to
		// differentiate between isEmpty() and isFull() conditions.
		// out == in - Empty
		// out == in + 1 - Full
		buffer = new byte[bfrSize + 1];
	}

	//----------------------------------------------------------------
	@Override
	public synchronized int howMany() {
		if (in >= out) {
			return in - out;
		}
		else {
			// Wrapped case: with bfrSize 4, in 1 and out 4, slots 4 and 0 hold data, so the count
			// is 1 + (5 - 4) = 2.
			return in + (bfrSize + 1 - out);
		}
	}

	//----------------------------------------------------------------
	@Override
	public synchronized byte read() {
		// There is no emptiness or fullness check. Callers must test isEmpty() before read and
		// isFull() before write.
		byte b = buffer[out];
		out = (out + 1) % (bfrSize + 1);
		return b;
	}

	//----------------------------------------------------------------
	@Override
	public synchronized void write(byte b) {
		buffer[in] = b;
		in = (in + 1) % (bfrSize + 1);
	}

	//----------------------------------------------------------------
}
