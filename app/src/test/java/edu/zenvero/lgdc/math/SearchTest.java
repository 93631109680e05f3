/*
 * Checks index searches on sorted arrays, the name-sorted parameter list in StrParams, and height
 * lookups in TabulatedProfile.
 */
package edu.zenvero.lgdc.math;

import static org.junit.jupiter.api.Assertions.*;

import edu.zenvero.lgdc.datatype.WrapToIncreasingDoubleArray;
import edu.zenvero.lgdc.geospace.TabulatedProfile;
import edu.zenvero.lgdc.project.StrParams;
import org.junit.jupiter.api.Test;

class SearchTest {

    @Test
    void rightNearestFindsFirstNodeNotBelowValue() {
        double[] heights = {100, 110, 120};
        // Returns the index of the first node not below the value, and -1 above the last node.
        assertEquals(0, Search.rightNearest(heights, 90));
        assertEquals(1, Search.rightNearest(heights, 110));
        assertEquals(2, Search.rightNearest(heights, 111));
        assertEquals(-1, Search.rightNearest(heights, 121));
    }

    @Test
    void increasingArrayMapsValuesToNearestIndex() {
        WrapToIncreasingDoubleArray a = new WrapToIncreasingDoubleArray(new double[] {0, 10, 20, 30, 40});
        // valueToIndex gives the nearest node, -1 below the first node, and the last index above
        // the end. closest clamps to 0..4 instead.
        assertEquals(-1, a.valueToIndex(-5));
        assertEquals(1, a.valueToIndex(14));
        assertEquals(2, a.valueToIndex(16));
        assertEquals(4, a.valueToIndex(45));
        assertEquals(0, a.closest(-5));
        assertEquals(3, a.closest(27));
        assertEquals(4, a.closest(45));
    }

    @Test
    void strParamsKeepsNamesSortedAndFindsThem() {
        StrParams params = new StrParams();
        // Names are added out of order, but the array comes back sorted.
        params.add(new String[] {"c", "3"});
        params.add(new String[] {"a", "1"});
        params.add(new String[] {"b", "2"});
        String[][] arr = params.getParamsAsStrArr();
        assertArrayEquals(new String[] {"a", "b", "c"}, new String[] {arr[0][0], arr[1][0], arr[2][0]});
        assertEquals("2", params.getParam("b").getValue());
        assertNull(params.getParam("d"));
        // A name that is already present is rejected with an exception.
        assertThrows(RuntimeException.class, () -> params.add(new String[] {"a", "9"}));
    }

    @Test
    void profileMedianMergesCloseHeightsAndInterpolates() {
        TabulatedProfile p = new TabulatedProfile();
        p.set(new double[] {100, 101, 101.1, 102, 110}, new double[] {1, 2, 6, 3, 20});
        assertEquals(3, p.getMedianFreqAroundTheHeight(101, 1.5), 1e-12);
        // 106 lies halfway between 102 (3) and 110 (20): 3 + 0.5 × 17 = 11.5.
        assertEquals(11.5, p.getFreqForHeight(106), 1e-12);
        // Height 105 gives index 4, the node at 110.
        assertEquals(4, p.getIndexForHeight(105));
    }
}
