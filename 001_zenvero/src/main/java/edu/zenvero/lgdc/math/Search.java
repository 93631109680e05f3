package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.IncreasingDoubleArray;
import edu.zenvero.lgdc.datatype.OrderedMetricable;

import java.util.List;
import java.util.Objects;

/**
 * Search in arrays and lists: linear scans (index of the first equal element or -1)
 * and binary searches in increasing (sorted) data.
 */
public class Search {

    /** Index of the first element equal to value, -1 if none */
    public static int scan(int[] a, int value) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] == value)
                return i;
        }
        return -1;
    }

    /** Index of the first element equal (equals()) to value, -1 if none */
    public static int scan(Object[] a, Object value) {
        for (int i = 0; i < a.length; i++) {
            if (Objects.equals(a[i], value))
                return i;
        }
        return -1;
    }

    /** Index of the first string equal to str, -1 if none */
    public static int scanStr(String[] a, String str) {
        return scan(a, str);
    }

    /** Index of the first string equal to str ignoring case, -1 if none */
    public static int scanStrIgnoreCase(String[] a, String str) {
        for (int i = 0; i < a.length; i++) {
            if (a[i] != null && a[i].equalsIgnoreCase(str))
                return i;
        }
        return -1;
    }

    /**
     * Index i of the first element not less than value: a[i-1] < value <= a[i];
     * -1 if all elements are less than value.
     * @param a increasing array
     */
    public static int rightNearest(double[] a, double value) {
        int left = 0;
        int right = a.length - 1;
        if (right < 0 || value > a[right])
            return -1;
        if (value <= a[left])
            return left;
        while (right - left > 1) {                  // a[left] < value <= a[right]
            int medium = (left + right) / 2;
            if (value <= a[medium])
                right = medium;
            else
                left = medium;
        }
        return right;
    }

    /**
     * Index i in [begin, end] with element(i) <= value < element(i+1);
     * end if value >= element(end), -1 if value < element(begin).
     */
    public static int leftNearest(IncreasingDoubleArray a, double value, int begin, int end) {
        int left = begin;
        int right = end;
        if (value < a.element(left))
            return -1;
        if (value >= a.element(right))
            return right;
        while (right - left > 1) {                  // a(left) <= value < a(right)
            int medium = (left + right) / 2;
            if (value < a.element(medium))
                right = medium;
            else
                left = medium;
        }
        return left;
    }

    /**
     * Index in [begin, end] of the element closest to value
     * (of two equally close elements the lower index).
     */
    public static int closest(IncreasingDoubleArray a, double value, int begin, int end) {
        int index = leftNearest(a, value, begin, end);
        if (index < 0)
            return begin;
        if (index < end && a.element(index + 1) - value < value - a.element(index))
            index++;
        return index;
    }

    /**
     * Index of the last element not greater than key (list.get(i) <= key < list.get(i+1));
     * -1 if the list is empty or all elements are greater than key.
     * @param list increasing list
     */
    public static <T extends Comparable<? super T>> int leftNearest(List<T> list, T key) {
        int left = 0;
        int right = list.size() - 1;
        if (right < 0 || key.compareTo(list.get(left)) < 0)
            return -1;
        if (key.compareTo(list.get(right)) >= 0)
            return right;
        while (right - left > 1) {                  // list(left) <= key < list(right)
            int medium = (left + right) / 2;
            if (key.compareTo(list.get(medium)) < 0)
                right = medium;
            else
                left = medium;
        }
        return left;
    }

    /**
     * Index of an element equal (compareTo() == 0) to key, -1 if none.
     * @param list increasing list
     */
    public static <T extends Comparable<? super T>> int binarySearch(List<T> list, T key) {
        int index = leftNearest(list, key);
        if (index >= 0 && list.get(index).compareTo(key) == 0)
            return index;
        return -1;
    }

    /**
     * Index of the element closest (by dist()) to key, -1 if the list is empty.
     * @param list increasing list
     */
    public static <T extends OrderedMetricable<T>> int closest(List<T> list, T key) {
        if (list.isEmpty())
            return -1;
        int index = leftNearest(list, key);
        if (index < 0)
            return 0;
        if (index < list.size() - 1 && list.get(index + 1).dist(key) < list.get(index).dist(key))
            index++;
        return index;
    }
}
