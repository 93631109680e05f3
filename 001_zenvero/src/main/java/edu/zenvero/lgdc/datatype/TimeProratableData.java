/*
 * Declares prorating of a value to a target TimeScale interval or by an accelerator factor.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.time.TimeScale;

public interface TimeProratableData<E> extends LinearVectorSpace<E> {
	public E prorate(E timeScale, TimeScale targetInterval);
	public Object prorate(E timeScale, double accelerator);
}
