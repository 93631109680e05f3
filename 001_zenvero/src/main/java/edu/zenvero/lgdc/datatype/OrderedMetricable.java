package edu.zenvero.lgdc.datatype;

/**
 * Ordered objects with a distance between them.
 */
public interface OrderedMetricable<T> extends Metricable<T>, Comparable<T> {

}
