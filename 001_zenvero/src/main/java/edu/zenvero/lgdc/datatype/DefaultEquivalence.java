/*
 * Treats two objects as equivalent only when both belong to the given set, have the same runtime
 * class and are equal by equals. The class of a member is therefore just that member.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.datatype.geom.SetFinite;

public class DefaultEquivalence implements Equivalence {
	private Set set;

	//----------------------------------------------------------------------------------------
	public DefaultEquivalence(Set set) {
		this.set = set;
	}

	//----------------------------------------------------------------------------------------
	// default equivalence - equivalence by values
	@Override
	public boolean equal(Object obj1, Object obj2) {
		boolean result = false;
		if (set.memberOf(obj1) && set.memberOf(obj2)) {
			// The class test runs first, so equals is only ever asked to compare objects of one
			// class.
			if (obj1.getClass() == obj2.getClass())
				result = obj1.equals(obj2);
		}
		return result;
	}
	
	//----------------------------------------------------------------------------------------
	@Override
	public SetFinite addEquivalent(Object element) {
		// Non-members get an empty set; members get a set holding only themselves.
		SetFinite equiv = new SetFinite();
		if (set.memberOf(element))
			equiv = new SetFinite(element);
		return equiv;
	}

	//----------------------------------------------------------------------------------------
}
