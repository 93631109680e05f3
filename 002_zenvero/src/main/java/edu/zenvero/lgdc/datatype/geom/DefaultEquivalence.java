/*
 * Equivalence over a wrapped set: two members are equivalent when their classes match and equals
 * holds, so each member's class is just itself.
 */
package edu.zenvero.lgdc.datatype.geom;

public class DefaultEquivalence implements Equivalence {

  private AbstractSet set;

  public DefaultEquivalence(AbstractSet set) {
    this.set = set;
  }

  @Override
  public boolean equal(Object obj1, Object obj2) {
    boolean result = false;
    if (this.set.contains(obj1) && this.set.contains(obj2)
        && obj1.getClass() == obj2.getClass()) {
      result = obj1.equals(obj2);
    }
    return result;
  }

  @Override
  public SetFinite addEquivalent(Object element) {
    // Elements outside the set get an empty result.
    SetFinite equiv = new SetFinite();
    if (this.set.contains(element))
      equiv = new SetFinite(element);
    return equiv;
  }
}
