/*
 * Links points of a finite planar set into chains, where each step stays within distance.
 * addEquivalent grows a chain outward from one point. equal builds the chain for the first point
 * and checks whether it contains the second.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.datatype.geom.AbstractSet;
import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.datatype.geom.SetFinite;
import edu.zenvero.lgdc.datatype.geom.SetR2Finite;

class DistanceCoherenceEquivalence implements Equivalence {
	private SetR2Finite set;
	private double distance;

	//----------------------------------------------------------------------------------------
	public DistanceCoherenceEquivalence(SetR2Finite set, double distance) {
		this.set = set;
		this.distance = distance;
	}

	//----------------------------------------------------------------------------------------
	@Override
	public boolean equal(Object obj1, Object obj2) {
		boolean result = true;
		AbstractSet equivSet = null;
		// Objects that are equal by equals count as equivalent at once, without any set membership
		// check.
		if (!obj1.equals(obj2)) {
			equivSet = addEquivalent(obj1);
			result = equivSet.contains(obj2);
		}
		return result;
	}

	//----------------------------------------------------------------------------------------
	@Override
	public SetFinite addEquivalent(Object element) {
		// The element must be an R2; the chain starts from it whether or not it belongs to set.
		SetR2Finite equivSet = new SetR2Finite((R2)element);
		SetFinite theRest = SetFinite.subtract(set, equivSet);
		SetR2Finite justAdded = equivSet;
		// Each pass gathers the points of theRest that lie near the points added in the previous
		// pass, and the loop stops on the first pass that finds none. For example, with points at
		// x = 0, 1, 2, 5, distance 1.5 and a start at 0, the passes add 1, then 2, then nothing,
		// so 5 is left out.
		while(true) {
			justAdded = getEquivalent(justAdded, theRest);
			if (justAdded.quantity() == 0) 
				break;
			equivSet.add(justAdded);
			theRest.notCommon(justAdded);
		}
		return equivSet;
	}

	//----------------------------------------------------------------------------------------
	private SetR2Finite getEquivalent(SetR2Finite center, SetFinite set) {
		SetR2Finite equiv = new SetR2Finite();
		for (int i = 0; i < set.quantity(); i++) {
			if (center.distance((R2)set.get(i)) <= distance)
				equiv.add(set.get(i));
		}
		return equiv;
	}

	//----------------------------------------------------------------------------------------
}
