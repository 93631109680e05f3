package edu.zenvero.lgdc.datatype.geom;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finite set of elements.
 * Elements can be any type.
 * You can determine the equivalence and compare the elements.
 * The set can be divided into subsets of non-intersecting equivalent elements.
 * Thus, the set can store heterogeneous elements.
 */
public class SetFinite implements AbstractSet {
	/**
	 * The elements of which the set consists.
	 */
	protected List<Object> elements;
	/**
	 * Equivalence for division elements.
	 */
	private Equivalence equivalence;

	/**
	 * Empty set.
	 * Sets equivalence is equality.
	 */
	public SetFinite() {
		this(new ArrayList<Object>());
	}

	/**
	 * Sets the range of elements.
	 * Does a call to set on the contents of the list, removing the repetitive elements.
	 * Sets equivalence is equality.
	 * @param elements
	 */
	public SetFinite(List<Object> elements) {
		// The list is copied and reduced, so later changes to the caller's list do not reach this
		// set and no element appears twice.
		setElements(elements);
		setEquivalence(new DefaultEquivalence(this));
	}

	/**
	 * Sets a one-element set.
	 * Sets equivalence is equality.
	 */
	public SetFinite(Object theOnlyElement) {
		// Arrays.asList gives a fixed-size list. Wrapping it in an ArrayList keeps add and delete
		// working.
		List<Object> elements = new ArrayList<Object>(Arrays.asList(theOnlyElement));
		setElements(elements);
		setEquivalence(new DefaultEquivalence(this));
	}

	/**
	 * Constructor of a new set of previously created.
	 * Sets equivalence is equality.
	 * @param set
	 */
	public SetFinite(SetFinite set) {
		setElements(set);
		setEquivalence(new DefaultEquivalence(this));
	}

	/**
	 * Sets a set of elements to a set.
	 * Does a complete copy of the elements of the list, and resets the old elements.
	 * Removes repetitive elements.
	 * @param elements
	 */
	public void setElements(List<Object> elements) {
		// The copy is shallow: the elements are shared with the caller and only the list is new.
		// reduce calls equals on every element but the last, so a null there throws
		// NullPointerException.
		List<Object> list = cloneList(elements);
		reduce(list);
		this.elements = list;
	}

	/**
	 * Set the elements from a set-list.
	 * @param set
	 */
	public void setElements(SetFinite set) {
		setElements(set.getElementsAsList());
	}

	/**
	 * Sets  equivalence on the set.
	 * @param equiv
	 */
	public void setEquivalence(Equivalence equiv) {
		equivalence = equiv;
	}

	/**
	 * Get the number of elements in a set.
	 * @return int quantity
	 */
	public int quantity() {
		return elements.size();
	}

	/**
	 * Return element by position
	 * @param pos element position
	 * @return element
	 */
	public Object get(int pos) {
		return elements.get(pos);
	}

	@Override
	public boolean contains(Object element) {
		// Membership uses equals through List.contains, in linear time.
		return elements.contains(element);
	}

	/**
	 * Returns true if the target set consists of elements this set,
	 * which is called this method,
	 * and otherwise, a false.
	 * @param set
	 * @return boolean
	 */
	public boolean contains(SetFinite set) {
		// An empty argument set is contained in any set.
		boolean result = true;
		for (int i = 0; i < set.quantity(); ++i) {
			if (!contains(set.get(i))) {
				result = false;
				break;
			}
		}
		return result;
	}

	/**
	 * Return true if this set contains only the elements
	 * of the set specified in the parameter.
	 * A vice versa check is made, that is, as long as this set
	 * of elements includes the elements of the target set,
	 * and the target set includes this elements,
	 * it is considered, that the sets are equal.
	 * 
	 * <br><br><b>Important!</b>
	 * The order of elements in the sets does not matter.
	 * @param set
	 * @return boolean
	 */
	public boolean equals(SetFinite set) {
		// This overloads equals(Object) rather than overriding it, so collections and calls
		// through an Object reference still compare by identity. Since neither list holds
		// duplicates, mutual containment means the same elements in any order.
		if (contains(set) && set.contains(this)) return true;
		return false;
	}

	/**
	 * Adding an item to this set.
	 * It is done destructively - you are trying to add to this set.
	 * @param element
	 * @return SetFinite
	 */
	public SetFinite add(Object element) {
		// Modifies this set. An element already present by equals is not added again.
		return add(this, element);
	}

	/**
	 * Removing an item from this set.
	 * It is done destructively - you try to remove it from this set.
	 * Needed method of referring to the target element.
	 * @param element
	 */
	public void delete(Object element) {
		// The Object and int overloads differ: an Integer argument removes that value, while an
		// int removes by position.
		elements.remove(element);
	}

	/**
	 * Delete an element by its location.
	 * @param position
	 */
	public void delete(int position) {
		elements.remove(position);
	}

	/**
	 * Perform the operation of adding a result to this set.
	 * @param otherSet
	 * @return SetFinite
	 */
	public SetFinite add(SetFinite otherSet) {
		return add(this, otherSet);
	}

	/**
	 * Intersection of elements.
	 * Performed destructive - the result of the operation is placed in this set.
	 * @param otherSet
	 * @return SetFinite
	 * @see common(SetFinite,SetFinite)
	 */
	public SetFinite common(SetFinite otherSet) {
		return common(this, otherSet);
	}

	/**
	 * Difference of elements.
	 * Performed destructive - the result of the operation is placed in this set.
	 * @param otherSet
	 * @return SetFinite
	 * @see notCommon(SetFinite,SetFinite)
	 */
	public SetFinite notCommon(SetFinite otherSet) {
		return notCommon(this, otherSet);
	}

	/**
	 * The division of elements according to equivalence, set the sets of non-intersecting
	 * The set is divided into sets of non-overlapping sets and are returned to the set list.
	 * The set itself when calling the method is not destroyed.
	 * @return List<Object> sets
	 */
	public List<Object> divide() {
		List<Object> sets = new ArrayList<Object>();
		SetFinite theRest = new SetFinite(this);
		// Each pass must remove at least the first remaining element. The set returned by
		// addEquivalent for that element therefore has to contain it, or this loop never ends.
		while (theRest.quantity() > 0) {
			SetFinite equivSet = null;
			// Collect the elements equivalent to the first remaining one.
			equivSet = equivalence.addEquivalent(theRest.get(0));
			sets.add(equivSet);
			// Remove selected elements from the set.
			theRest.notCommon(equivSet);
		}
		return sets;
	}

	/**
	 * Statically merges the elements of the two sets in any specified order.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite add(SetFinite set1, SetFinite set2) {
		// set1 is changed and returned. Elements of set2 already in set1 are skipped, so no
		// duplicates appear.
		for (int i = 0; i < set2.quantity(); ++i) {
			add(set1, set2.get(i));
		}
		return set1;
	}

	/**
	 * Static operation is the intersection of the elements: the number of elements common to both sets.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite common(SetFinite set1, SetFinite set2) {
		int i = 0;
		// i advances only when the element stays, because delete shifts the later elements one
		// place left.
		while (i < set1.quantity()) {
			if (!set2.contains(set1.get(i)))
				set1.delete(i);
			else i++;
		}
		return set1;
	}

	/**
	 * Static operation is the difference of the elements,
	 * including the elements of the first set, which are not included in the second.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite notCommon(SetFinite set1, SetFinite set2) {
		int i = 0;
		// As in common, i stays put after a delete so that the shifted element is checked.
		while (i < set1.quantity()) {
			if (set2.contains(set1.get(i)))
				set1.delete(i);
			else i++;
		}
		return set1;
	}

	/**
	 * Static adding the element to the specified set.
	 * @param set
	 * @param element
	 * @return SetFinite set
	 */
	public static SetFinite add(SetFinite set, Object element) {
		// This writes to the list directly and bypasses reduce, so the contains check is what
		// keeps elements unique.
		if (!set.contains(element))
			set.getElementsAsList().add(element);
		return set;
	}

	/**
	 * Mathematical set operation - union of sets.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite union(SetFinite set1, SetFinite set2) {
		// Works on a copy, so set1 and set2 stay unchanged. The result has the default
		// equivalence.
		SetFinite set = new SetFinite(set1);
		return add(set, set2);
	}

	/**
	 * Mathematical set operation - the intersection of sets.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite intersect(SetFinite set1, SetFinite set2) {
		SetFinite set = new SetFinite(set1);
		return common(set, set2);
	}

	/**
	 * Mathematical set operation - the difference between the sets.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite subtract(SetFinite set1, SetFinite set2) {
		SetFinite set = new SetFinite(set1);
		return notCommon(set, set2);
	}

	/**
	 * Mathematical set operation - the symmetric difference of sets.
	 * @param set1
	 * @param set2
	 * @return SetFinite
	 */
	public static SetFinite difference(SetFinite set1, SetFinite set2) {
		// Example: {1,2,3} and {2,3,4} give {1} united with {4}, that is {1,4}.
		return union(subtract(set1, set2), subtract(set2, set1));
	}

	private List<Object> getElementsAsList() {
		return elements;
	}

	/**
	 * Designed to copy a list of elements.
	 * @param list
	 * @return List<Object> clonned_list
	 */
	private List<Object> cloneList(List<Object> list) {
		List<Object> newList = new ArrayList<Object>(list.size());
		for (int i = 0; i < list.size(); ++i) {
			newList.add(list.get(i));
		}
		return newList;
	}

	/**
	 * Reduces a set, that is, removes duplicate elements.
	 * This is done by comparing each element with all subsequent elements.
	 * Elements are compared with equals().
	 * @param list
	 */
	private void reduce(List<Object> list) {
		// Keeps the first of each group of equal elements in its original place: [a,b,a,c,b]
		// becomes [a,b,c]. j is not advanced after a removal because the next element has moved
		// into slot j.
		for (int i = 0; i < list.size() - 1; i++) {
			Object obj = list.get(i);
			int j = i + 1;
			while (j < list.size()) {
				if (obj.equals(list.get(j)))
					list.remove(j);
				else ++j;
			}
		}
	}

}
