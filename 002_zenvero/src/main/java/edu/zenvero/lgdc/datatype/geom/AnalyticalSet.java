package edu.zenvero.lgdc.datatype.geom;

/**
 * Abstract class defines Set with linear functions of geometrical objects.
 */
public abstract class AnalyticalSet implements AbstractSet {
  
  /**
   * Check that this analytical set includes specified set or element
   * @param object some finite set or element
   * @return true if object is included in this analytical set
   */
  public abstract boolean includes(Object object);
  
  /**
   * Checks that this analytical set includes specified finite set.
   * @param finiteSet SetFinite object
   * @return true in case all elements of specified set belong to this set
   */
  public boolean includes(SetFinite finiteSet) {
    // An empty finite set is always included, because the loop never runs.
    for (int i = 0; i < finiteSet.quantity(); i++) {
      if (!this.contains(finiteSet.get(i))) {
        return false;
      }
    }
    return true;
  }
  
  /**
   * Returns intersection(this, set).
   * @param set implementation of any partial set of the universe.
   * @return intersection of this set and the set argument
   */
  public SetFinite intersection(SetFinite set) {
    // The result is a new set holding the argument's elements that pass contains(); an empty
    // argument gives an empty set.
    SetFinite intersection = new SetFinite();
    for (int i = 0; i < set.quantity(); i++) {
      if (this.contains(set.get(i))) {
        intersection.add(set.get(i));
      }
    }
    return intersection;
  }
  
}
