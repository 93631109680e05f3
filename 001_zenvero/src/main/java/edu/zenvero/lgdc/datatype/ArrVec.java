package edu.zenvero.lgdc.datatype;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Static helpers that copy into Vectors and that rotate or reverse arrays and lists in place.
 */
public final class ArrVec {

	//------------------------------------------------------------------------------------------
	public static <T> void addVectorToVector(Vector<T> vecSource, Vector<T> vecTarget) {
		// A null source adds nothing. The target must not be null.
		if (vecSource == null) return;
		for (int i = 0; i < vecSource.size(); i++) {
			vecTarget.addElement(vecSource.elementAt(i));
		}
	}

	//------------------------------------------------------------------------------------------
	public static <T> void addArrayToVector(T[] arr, Vector<T> vec) {
		if (arr == null) return;
		for (int i = 0; i < arr.length; i++) {
			vec.addElement(arr[i]);
		}
	}

	//------------------------------------------------------------------------------------------
	// "last" element becomes "first" when shift = 1, C analogue: shift array by 1 to left
	public static void shiftCircularly(Object[] object, int shift) {
		// For {a,b,c,d,e}, shift 1 gives {e,a,b,c,d}, shift -1 gives {b,c,d,e,a}, and shift 7 acts
		// as 2.
		if (shift == 0) return;
		if ((object == null) || (object.length <= 1)) return;
		boolean toLeft = (shift > 0);	// positive shift moves last elements to the front
		shift = Math.abs(shift);
		shift = shift % object.length;
		if (shift == 0) return;
		// A shift of more than half the length becomes the shorter shift the other way, which
		// keeps temp small. With length 5, a shift of 4 becomes 1 in the opposite direction.
		if (shift > (object.length / 2)) {
			shift = object.length - shift; 
			toLeft = !toLeft;
		}
		Object[] temp = new Object[shift];
		// The toLeft loop runs from the end downward and the other loop runs from the start
		// upward, so each element is read before its slot is overwritten.
		if (toLeft) {
			// store last elements in temp
			System.arraycopy(object, object.length - shift, temp, 0, shift);
			// move remaining elements towards the end
			for (int i = object.length - 1; i >= shift; i--) 
				object[i] = object[i - shift];
			// copy temp to first elements
			System.arraycopy(temp, 0, object, 0, shift);
		}
		else {
			// store first elements in temp
			System.arraycopy(object, 0, temp, 0, shift);
			// move remaining elements towards the start
			for (int i = 0; i < object.length - shift; i++) 
				object[i] = object[i + shift];
			// copy temp to last elements
			System.arraycopy(temp, 0, object, object.length - shift, shift);
		}
	}

	//------------------------------------------------------------------------------------------
	// "last" element becomes "first" when shift = 1, C analogue: shift array by 1 to left
	public static <T> void shiftCircularly(List<T>list, int shift) {
		if (shift == 0) return;
		if ((list == null) || (list.size() <= 1)) return;
		// Same rotation as the array version, done with get and set, so the list must support set.
		boolean toLeft = (shift > 0);	// positive shift moves last elements to the front
		shift = Math.abs(shift);
		shift = shift % list.size();
		if (shift == 0) return;
		if (shift > (list.size() / 2)) {
			shift = list.size() - shift; 
			toLeft = !toLeft;
		}
		List<T> temp = new ArrayList<T>(shift);
		// temp is filled with nulls first, because ArrayList.set only replaces positions that
		// already exist.
		for (int i = 0; i < shift; i++) {
			temp.add(null);
		}
		if (toLeft) {
			// store last elements in temp
			for (int i = 0; i < shift; i++) {
				temp.set(i, list.get(list.size() - shift + i));
			}
			// move remaining elements towards the end
			for (int i = list.size() - 1; i >= shift; i--) 
				list.set(i, list.get(i - shift));
			// copy temp to first elements
			for (int i = 0; i < shift; i++) {
				list.set(i, temp.get(i));
			}
		}
		else {
			// store first elements in temp
			for (int i = 0; i < shift; i++) {
				temp.set(i, list.get(i));
			}
			// move remaining elements towards the start
			for (int i = 0; i < list.size() - shift; i++) 
				list.set(i, list.get(i + shift));
			// copy temp to last elements
			for (int i = 0; i < shift; i++) {
				list.set(list.size() - shift + i, temp.get(i));
			}
		}
	}

	//------------------------------------------------------------------------------------------
	public static void mirror(double[] array) {
		// Reverses the whole array. A null array throws NullPointerException.
		mirror(array, 0, array.length);
	}

	//------------------------------------------------------------------------------------------
	public static void mirror(double[] array, int startIndex, int length) {
		// Reverses array[startIndex .. startIndex + length - 1] in place. For example, {1,2,3,4}
		// with start 1 and length 2 gives {1,3,2,4}. Lengths under 2 change nothing.
		if (length < 2) return;
		int i = startIndex;
		int j = startIndex + length - 1;
		while (i < j) {
			double v = array[i];
			array[i] = array[j];
			array[j] = v;
			i++;
			j--;
		}
	}

	//------------------------------------------------------------------------------------------
	public static void mirror(int[] array) {
		mirror(array, 0, array.length);
	}

	//------------------------------------------------------------------------------------------
	public static void mirror(int[] array, int startIndex, int length) {
		// Same as the double version.
		if (length < 2) return;
		int i = startIndex;
		int j = startIndex + length - 1;
		while (i < j) {
			int v = array[i];
			array[i] = array[j];
			array[j] = v;
			i++;
			j--;
		}
	}

	//------------------------------------------------------------------------------------------
	public static void mirror(Object[] array) {
		mirror(array, 0, array.length);
	}

	//------------------------------------------------------------------------------------------
	public static void mirror(Object[] array, int startIndex, int length) {
		// Same as the double version.
		if (length < 2) return;
		int i = startIndex;
		int j = startIndex + length - 1;
		while (i < j) {
			Object v = array[i];
			array[i] = array[j];
			array[j] = v;
			i++;
			j--;
		}
	}
	
	//------------------------------------------------------------------------------------------

}
