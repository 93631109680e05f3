package edu.zenvero.lgdc.multithread;

/**
	Generic (counting) semaphore<p>
	
	A post request increments the count and releases a waiting thread.
	A pend request waits until the count is non zero and then decrements it.
	A wait time of 0 milliseconds means to wait without a time limit.<p>
	
	This version does not disclose a number of waiting threads to external
	user<p>
	*/

public class Semaphore {

	/** Current count of the semaphore */
	protected int counter;

	/** Creates semaphore with the initial count */
	public Semaphore (int initialCount){
		counter = initialCount;
	}

	/** Increments the count and wakes up the waiting threads */
	public synchronized void post (){
		counter++;
		notifyAll();
	}

	/** Blocks the caller until the count becomes non zero, then decrements the count.
	@return true */
	public synchronized boolean pend () throws InterruptedException {
		return pend(0);
	}

	/** Blocks the caller until the count becomes non zero or the time runs out.
	If the count became non zero it is decremented.
	@param millisec longest time to wait, 0 = no time limit
	@return true if the count was decremented, false on timeout */
	public synchronized boolean pend (int millisec) throws InterruptedException {
		if (millisec == 0) {
			waitCountNotZero();
		} else {
			long endTime = System.currentTimeMillis() + millisec;
			while (counter == 0) {
				long rest = endTime - System.currentTimeMillis();
				if (rest <= 0) return false;
				wait(rest);
			}
		}
		counter--;
		return true;
	}

	/** Blocks the caller until the count becomes non zero; the count is not changed */
	public synchronized void waitCountNotZero () throws InterruptedException {
		while (counter == 0) wait();
	}

	/** Returns the current count */
	public synchronized int ask (){
		return counter;
	}

	/** Sets the count to zero */
	public synchronized void clear (){
		counter = 0;
	}

	}
