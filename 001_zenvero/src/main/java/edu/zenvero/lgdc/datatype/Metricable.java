package edu.zenvero.lgdc.datatype;

/**
 * Objects with a distance between them.
 */
public interface Metricable<T> {

	double dist(T other);

}
