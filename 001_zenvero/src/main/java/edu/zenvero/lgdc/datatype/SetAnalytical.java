package edu.zenvero.lgdc.datatype;

public abstract class SetAnalytical extends Set {

	public abstract boolean contains(Object element);

	public boolean contains(SetFinite set) {
		boolean result = true;
		for (int i = 0; i < set.quantity(); i++)
			if (!memberOf(set.elementAt(i))) {
				result = false;
				break;
			}
		return result;
	}

	public SetFinite intersection(SetFinite set) {
		SetFinite intersection = new SetFinite();
		for (int i = 0; i < set.quantity(); i++)
			if (memberOf(set.elementAt(i)))
				intersection.add(set.elementAt(i));
		return intersection;
	}
}
