package edu.zenvero.lgdc.multithread;

import edu.zenvero.lgdc.datatype.CIOObjBuffer;

/**
 * <p>Manages a set of messages accumulated in the Queue. Contains methods for
 * adding new message to queue, retrieving it and checking the number of messages remained in the queue.
 *
 * Example of handling message queue, its exceptions and timeout
 *
 * <code>
<pre>
try {
	success = bufferName.post(object);
} catch (InterruptedException e) {}
if(!success) {
	//catch error, timeout, etc
} else {
	//execute desired methods    
}
</pre>
 *</code>		
 */
  
public class MSQueue {
	private static final int MAX_QUEUE_SIZE = 10;	
	private static final int WAIT_MILLISEC = 0;

	private CIOObjBuffer buffer;
	private int waitMillisec = 0;
	
	/**
	 * Space starts at capacity and messages at zero. Each post moves one unit from space to
	 * messages and each pend moves it back, so the two counts add up to the capacity between
	 * operations.
	 */
	private Semaphore availableSpaceCount;
	private Semaphore availableMessageCount;
	
	public MSQueue() {
		this(MAX_QUEUE_SIZE);
	}
	
	public MSQueue(int maxQueueSize) {
		this(maxQueueSize, WAIT_MILLISEC);
	}

	/**
	 * Zero or negative sizes are rejected; the wait is checked by setWaitMillisec.
	 */
	public MSQueue(int maxQueueSize, int waitMillisec) { // The argument specifies a max number of objects in this queue
		if (maxQueueSize <= 0)
			throw new IllegalArgumentException("Maximum size of queue should be greater than 0");
		
		setWaitMillisec(waitMillisec);
		buffer = new CIOObjBuffer(maxQueueSize);
		availableSpaceCount = new Semaphore(maxQueueSize);
		availableMessageCount = new Semaphore( 0 );
	}
	
	/**
	 * Gets the next message from the Queue.
	 *
	 * @return the message, or null if none was obtained
	 * @throws InterruptedException if the thread was interrupted while waiting
	 */
	public Object pend() throws InterruptedException { 
		return pend( waitMillisec );
	}
		
	public Object pend(int waitMillisec) throws InterruptedException {
		if (waitMillisec < 0)
			throw new IllegalArgumentException("waitMillisec < 0");

		Object object = null;
		// The buffer is read only after a message permit is taken, so read never runs on an empty
		// buffer. On timeout null is returned.
		if( availableMessageCount.pend(waitMillisec) ) {
			object = buffer.read();
			// Space is freed only after the read, so a writer cannot reuse the slot before it is
			// emptied.
			availableSpaceCount.post(); // a buffer location became empty
		}
		return object;
	}
	
	/**
	 * Add a message to the queue.
	 *
	 * @return True if added
	 * @throws InterruptedException if the thread was interrupted while waiting */
	public boolean post(Object object) throws InterruptedException {
		return post(object, waitMillisec );
	}
	
	public boolean post(Object object, int waitMillisec) throws InterruptedException {
		if (waitMillisec < 0)
			throw new IllegalArgumentException("waitMillisec < 0");
		
		// Space is reserved before writing, so the buffer never holds more than maxQueueSize
		// objects.
		if( !availableSpaceCount.pend(waitMillisec) ) {
			return false; // There is no space in the buffer, timeout
		}
		
			buffer.write( object ); // post at tail
		// The message permit is raised only after the write, so a reader never gets a permit
		// before its object is in the buffer.
		availableMessageCount.post(); // New message is in the buffer
		return true;
	}
	
	/**
	 * Returns whether the queue is full
	 *
	 * @return True if full
	 */
	public boolean isFull() {
		return buffer.isFull();
	}
	
	/**
	 * Returns whether the queue is empty
	 *
	 * @return True if empty
	 */
	public boolean isEmpty() {
		return buffer.isEmpty();
	}

	/**
	 * Returns how many messages are in the queue.
	 *
	 * @return int number of the messages in the queue
	 */ 
	synchronized public int howMany() {
		return buffer.howMany();
	}
	
	/**
	 * Adds a message to the queue as an urgent one.
	 *
	 * @return True if added
	 * @throws InterruptedException if the thread was interrupted while waiting */
	public boolean postUrgent(Object object) throws InterruptedException {
		return postUrgent(object, waitMillisec );
	}
	
	public boolean postUrgent(Object object, int waitMillisec) throws InterruptedException {
		// This follows the same order as post: reserve space, write, then signal. Only the buffer
		// position differs.
		if( !availableSpaceCount.pend(waitMillisec) )
			return false; // There is no space in the buffer, timeout
		
			buffer.writeUrgent( object ); // urgent write
		availableMessageCount.post(); // New message is in the buffer
		return true;
	}
	
	/**
	 * Insert a message as very first element of the queue to make it first for retrieval.
	 *
	 * @return True if added
	 * @throws InterruptedException if the thread was interrupted while waiting */
	public boolean postToHead(Object object) throws InterruptedException {
		return postToHead(object, waitMillisec );
	}
	
	public boolean postToHead(Object object, int waitMillisec) throws InterruptedException {
		if( !availableSpaceCount.pend(waitMillisec) )
			return false; // There is no space in the buffer, timeout
		
			buffer.writeToHead( object ); // post at head
		availableMessageCount.post(); // New message is in the buffer
		return true;
	}
	
	public void setWaitMillisec(int waitMillisec) {
		if (waitMillisec < 0)
			throw new IllegalArgumentException("waitMillisec < 0");
		this.waitMillisec = waitMillisec;
	}
}
