/*
 * Abstract set defined by a membership test that subclasses supply, applied element by element to
 * a finite set to test inclusion or build an intersection.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.datatype.geom.SetFinite;

public abstract class SetAnalytical extends Set {

	public abstract boolean contains(Object element);

	public boolean contains(SetFinite set) {
		// Stays true for an empty finite set, since the loop never runs.
		boolean result = true;
		for (int i = 0; i < set.quantity(); i++)
			if (!memberOf(set.get(i))) {
				result = false;
				break;
			}
		return result;
	}

	public SetFinite intersection(SetFinite set) {
		SetFinite intersection = new SetFinite();
		for (int i = 0; i < set.quantity(); i++)
			if (memberOf(set.get(i)))
				intersection.add(set.get(i));
		return intersection;
	}
}
