/*
 * Bounded pool. get hands out a free descriptor, or creates an object through
 * createInstanceOfObject while fewer than numberOfObjects exist, or else waits. free returns a
 * descriptor and wakes the waiting threads. Both methods synchronize on the pool, which guards
 * created and freeObjects.
 */
package edu.zenvero.lgdc.datatype;

import java.util.ArrayList;
import java.util.List;

/**
 * Pool of at most numberOfObjects reusable objects, created when first needed.
 * get() waits while all objects are in use.
 */
public abstract class PoolOfObjects<T> {
	private final int numberOfObjects;
	private int created;
	private final List<PoolObjectDesc<T>> freeObjects = new ArrayList<PoolObjectDesc<T>>();

//---------------------------------------------------------------------------------------------
	public PoolOfObjects(int numberOfObjects) {
		this.numberOfObjects = numberOfObjects;
	}

//---------------------------------------------------------------------------------------------
	protected abstract T createInstanceOfObject();

//---------------------------------------------------------------------------------------------
	public synchronized PoolObjectDesc<T> get() {
		// The condition is checked again after each wake-up, because notifyAll wakes every waiter
		// and another thread may take the freed object first.
		while (freeObjects.isEmpty() && created >= numberOfObjects) {
			try {
				wait();
			} catch (InterruptedException e) {
				// The interrupt flag is restored before the unchecked exception ends the wait.
				Thread.currentThread().interrupt();
				throw new RuntimeException(e);
			}
		}
		if (freeObjects.isEmpty()) {
			// The object is created while the pool lock is held.
			created++;
			return new PoolObjectDesc<T>(createInstanceOfObject());
		}
		// The most recently freed descriptor is handed out first.
		return freeObjects.remove(freeObjects.size() - 1);
	}

//---------------------------------------------------------------------------------------------
	public synchronized void free(PoolObjectDesc<T> desc) {
		freeObjects.add(desc);
		notifyAll();
	}

//---------------------------------------------------------------------------------------------
}
