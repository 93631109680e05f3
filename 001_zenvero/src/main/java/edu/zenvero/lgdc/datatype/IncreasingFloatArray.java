/*
 * Float sequence assumed to be sorted ascending, so its two ends give the minimum and maximum, and
 * values map to indices by binary search.
 */
package edu.zenvero.lgdc.datatype;

public abstract class IncreasingFloatArray implements FloatArray {
	
	//------------------------------------------------------------------------------------------
	@Override
    public float getMinData() {
        return element(0);
    }

	@Override
    public float getMaxData() {
        return element(size() - 1);
    }

    //------------------------------------------------------------------------------------------
	public int valueToIndex(float val) {
		int leftIndex = 0;
		int rightIndex = this.size() - 1;
		int mediumIndex = leftIndex;
		if (val < element(leftIndex))		// element has smaller value
			return -1;
		if (val >= element(rightIndex))
			return rightIndex;
		while (rightIndex - leftIndex > 1) {
			mediumIndex = (leftIndex + rightIndex) / 2;
			if (val < element(mediumIndex))
				rightIndex = mediumIndex;
			else 								// val >= element(mediumIndex)
				leftIndex = mediumIndex;
		}
		return leftIndex;
	}
	
	//------------------------------------------------------------------------------------------
}
