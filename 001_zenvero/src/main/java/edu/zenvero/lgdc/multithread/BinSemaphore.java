package edu.zenvero.lgdc.multithread;

/**
	Binary semaphore<p>
	
	If a post request is sent to the semaphore that is already non zero then the count is not changed.
	Other demands are the same as for the generic semaphore<p>
	
	This version does not disclose a number of waiting threads to external
	user<p>
	
	The possibility to disclose the binary semaphore internal counter does
	not break semaphore protection.<p>
	*/

public class BinSemaphore extends Semaphore {

	/** Creates semaphore in RED=disabled status*/
	public BinSemaphore (){
		this(false); 
	}
	
	/** Creates semaphore with initial condition (true = GREEN = enabled)*/
	public BinSemaphore (boolean initialCondition){ 
		// Any true condition maps to a count of exactly 1.
		super(initialCondition?1:0);
	}

	/** Sets new value to 1 if current value was 0;<br>
	Does nothing if current value is non zero */
	@Override
	public synchronized void post (){
		// Posting only from zero keeps the count at 0 or 1, so repeated posts never store extra
		// passes.
		if (counter == 0) super.post(); 
	}

	/** If binary semaphore is GREEN then returns at once without changing its status. <br>
	If semaphore is RED then blocks the caller until the count becomes non zero*/
	public synchronized void waitGreen () throws InterruptedException{
		// This only waits while RED; it does not go through pend as goOnGreen does.
		if (isRed()) waitCountNotZero(); 
	}
	
	public synchronized boolean goOnGreen ()  throws InterruptedException {
		return pend();
		}
	
	public synchronized boolean goOnGreen (int millisec)  throws InterruptedException {
		return pend(millisec);
		}
	
	public synchronized void setGreen (){
		post();
		}

	public synchronized void setRed (){
		clear();
		}

	/**
	 * Reads the counter without the lock, so the result may already be stale when used.
	 */
	public boolean isGreen (){
		if (ask() > 0) return true;
		return false;   
		}
	
	public boolean isRed (){
		if (ask() == 0) return true;
		return false;   
		}
	
	}
