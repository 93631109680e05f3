package edu.zenvero.lgdc.datatype.geom;

/**
 * Membership test only; each implementation decides which element types it accepts.
 */
public interface AbstractSet {
  
  /**
   * Checks that specified element belongs to the set.
   * @param element element of any type
   * @return true in case element belongs to the set.
   */
  boolean contains(Object element);
  
}
