/*
 * Contract for an equivalence relation: a pairwise test and the class of one element.
 */
package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.datatype.geom.SetFinite;

public interface Equivalence {

	boolean equal(Object obj1, Object obj2);

	SetFinite addEquivalent(Object element);
	
}
