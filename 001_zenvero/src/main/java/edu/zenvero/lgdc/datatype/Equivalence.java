package edu.zenvero.lgdc.datatype;

public interface Equivalence {

	boolean equal(Object obj1, Object obj2);

	SetFinite addEquivalent(Object element);
	
}
