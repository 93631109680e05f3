/*
 * Vector-space operations applied in place: reset to zero, scale, and add another element.
 */
package edu.zenvero.lgdc.datatype;

public interface LinearVectorSpace<E> {
	
	public void zero();
	public void scalar(double multiplier);
	public void add(E a);

}
