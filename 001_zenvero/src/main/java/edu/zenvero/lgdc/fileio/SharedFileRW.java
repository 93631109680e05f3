package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.multithread.BinSemaphore;
import edu.zenvero.lgdc.project.Console;

import java.io.File;
import java.io.IOException;

/** The class is wrapper to FileRW class to provide lock/unlock functionality, so 
 * a lot of threads can guarantee an exclusive access over a file. */  
public class SharedFileRW {
	
	/**
	 * Never issued as a key, because keys start at 1 and only increase.
	 */
	public static final long NO_KEY = -1;
	
	private FileRW file;

	/* These variables are set only when in synchronized block */
	
	private transient long currentKey = NO_KEY;
	/**
	 * Each lock gets a new serial key, so a key from an earlier lock no longer passes check().
	 */
	private transient long nextKey = 1;
	private transient int awaitingQty;
	private transient boolean requestToClose;
	private transient Runnable afterCloseAction;    
	
	private BinSemaphore semaphore = new BinSemaphore(true);

	/** Construct a new shared file object */
	public SharedFileRW(FileRW file) {
		if(file == null) throw new IllegalArgumentException("file is null"); 
		this.file = file;
	}
	
	/** Write a data to the file at the current position */
	public void write(long key, byte[] buffer) throws IOException {
		check(key);
		file.write(buffer);
	}
	
	/** Set position at the file */
	public void seek(long key, long position) throws IOException {
		check(key);
		file.seek(position);
	}
	
	/** Copy the data from the file to destFile at the current position to eof */
	public void copyToFile(long key, String filename) throws IOException {
		check(key);
		file.copyToFile(filename);
	}
	
	/** Return the number of bytes */
	public long length() throws IOException {
		check();
		return file.length();
	}

	/** Set the length of the file */
	public void setLength(long key, long pos) throws IOException {
		check(key);
		file.setLength(pos);
	}
	
	/** Return file object reference */
	public FileRW getFileRW(long key) throws IOException {
		check(key);
		return file;
	}

	/** Return full file name */
	public String getFullFileName() {
		check();
		return file.getFullFileName();
	}

	/** Check a key to be right */
	private void check(long key) throws IOException {
		check();
		// A key is accepted only while the file is locked, and only the key given by the latest
		// lock().
		if(currentKey != NO_KEY && key == currentKey) return;
		throw new IOException("illegal key");
	}

	/** Test for already closed file */
	private void check() {
		if(file == null) throw new RuntimeException("SharedFileRW already closed");
	}

	/** Lock a file to guarantee an exclusive access. Return a key to access 
	 * a file. Return NO_KEY if it is already closed */
	public long lock() throws InterruptedException { 
		try {
			synchronized(this) {
				if(file == null) return NO_KEY;
				// Counts threads waiting for the semaphore, so close() is deferred while any of
				// them may still get the lock.
				awaitingQty++;
			}
			// may wait here for a long time, so file can be closed
			semaphore.pend(0);
		
			/*  may initiate close just after semaphore is open and before here.
			 *  In such case close() waits (with this test) for the corresponding unlock().
			 *  Also there can be a new request to lock() from any thread, that will be fulfilled as valid lock. */
			synchronized(this) {
				awaitingQty--;
				newKey();
				return currentKey;
			}
		} catch (InterruptedException e) {
			synchronized(this) {
				// An interrupted waiter must leave the count, or a deferred close would never
				// happen.
				awaitingQty--;
			}
			throw new InterruptedException(e.toString());
		}
	}

	/** Unlock a sequence, presumes to have right key */
	public void unlock(long key) {
		synchronized(this) {
			if(currentKey == NO_KEY) return; // just in case of wrong sequencing lock/unlock
			if(key != currentKey) return; // just in case of wrong sequencing lock/unlock
			// A deferred close runs at the unlock after which no thread is waiting; while others
			// wait, the lock passes to them first.
			if(requestToClose && awaitingQty == 0) closeIt();
			// Posted even after closing, so a thread still blocked in pend() is released.
			semaphore.post();
			currentKey = NO_KEY;
		}
	}
	
	public synchronized void close() {
		close(null);
	}

	/** Close the resource. If not locked, then close immediately, otherwise close after 
	 * next unlocking */
	public synchronized void close(Runnable afterCloseAction) {
		// Repeated requests while a close is pending keep the first afterCloseAction.
		if(requestToClose) return;
		this.afterCloseAction = afterCloseAction;
		
		// With no holder and no waiter the file is closed now; otherwise the last unlock closes
		// it.
		if(awaitingQty == 0 && currentKey == NO_KEY) {
			closeIt();
			requestToClose = false;
		} else requestToClose = true;
	}
	
	/** Set a next serial key value. Used in lock() function internally in synchronized region. */
	private void newKey() {
		currentKey = nextKey++;
	}
	
	/** Internal close function, used to reduce code having the same logic */
	private void closeIt() {
		if(file == null) return;
		try {
			file.close();
			File f = new File(file.getFullFileName());
			// A file left empty is deleted, and only then does the after-close action run.
			if(f.length() == 0) f.delete();
			if(afterCloseAction != null) afterCloseAction.run();
		} catch (IOException e) {
			Console.printThreadStackTrace(e);
		} finally {
			// Cleared even when closing fails, so check() rejects any later use.
			file = null;
		}
	}
	
	@Override
	protected void finalize() throws Throwable {
		closeIt();
		super.finalize();
	}
}
