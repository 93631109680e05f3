package edu.zenvero.lgdc.math;

/**
 * Utility to manipulate bits 
 */

public class Bit  {

    
    
    /** Utility
     * @parameter: value - should not be negative
     * @returns: the bit number of the leftmost bit (including range from 0 to 62)
     */
    public static int getMaxBitNumber(long value) {
        int i;
        if (value < 0L)
            throw new IllegalArgumentException("value should not be negative");
        // The scan starts at bit 62 because negative values are rejected above. Both 0 and 1
        // return 0; for example, 5 returns 2.
        int maxBitNumber = 62;
        long mask = 0x4000000000000000L;
        for (i = 0; i < 62; i++) {
            if ((value & mask) != 0L)
                break;
            mask = mask >> 1;
            maxBitNumber--;
        }
        return maxBitNumber;
    }
    
    
}
