package edu.zenvero.lgdc.datatype.geom;

/**
 * addEquivalent gives the equivalence class of an element, and equal tests whether two objects
 * share one.
 */
public interface Equivalence {
  
  /** Checks that obj1 is an equivalent of obj2 */
  public boolean equal(Object obj1, Object obj2);

  /** Returns the set of elements equivalent to obj */
  public SetFinite addEquivalent(Object obj);

}
