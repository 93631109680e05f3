/*
 * Returns the elements of a1 for which Search.scan over a2 gives a negative result, keeping their
 * order and duplicates, in two passes: one counts them, one fills the array.
 */
package edu.zenvero.lgdc.math;

/**
 * Methods for comparison of objects
 */
public class Compare {
    
    
    /** Difference of two arrays */
    public static Object[] arrayDiff(Object[] a1, Object[] a2) {
        Object[] diff = a1;
        // If either array is null, a1 itself is returned.
        if(a1 == null || a2 == null)
            return diff;
        int i, legalCount = 0;
        for(i = 0; i < a1.length; i++) {
            if(Search.scan(a2, a1[i]) < 0)
                legalCount++;
        }
        // When no element of a1 is missing from a2, including an empty a1, the result is null
        // rather than an empty array.
        if(legalCount > 0) {
            diff = new Object[legalCount];
            int next = 0;
            for(i = 0; i < a1.length; i++) {
                if(Search.scan(a2, a1[i]) < 0)
                    diff[next++] = a1[i];
            }
        } else
            diff = null;
        return diff;
    }
}
