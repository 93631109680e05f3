package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.datatype.OrderedMetricable;
import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.math.ExtMath;
import edu.zenvero.lgdc.math.Search;
import edu.zenvero.lgdc.math.Statistic;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

//
// A tabulated electron density profile. Height, frequency, and density values can be considered tabulated.
// Index  of frequency = frequency at height. => They are corresponded.
// Height values are not necessary ordered.
//
public class TabulatedProfile {
	/**
	 * height, frequency and density are parallel arrays of one length. density is always derived
	 * from frequency via freq2density and must be recomputed whenever frequency changes.
	 */
	public double[] height;  // km. Array with tabulated heights from height[0] to height[size-1]
	public double[] frequency;
	public double[] density;
	/**
	 * Layer start/end indices into the arrays; -1 means unset after init.
	 */
	public int start_D, end_D;
	public int start_E, end_E;
	public int start_F1, end_F1;
	public int start_F2, end_F2;

	public void init()
	{
		density = null;
		frequency = null;
		height = null;
		start_D = end_D = -1;
		start_E = end_E = -1;
		start_F1 = end_F1 = -1;
		start_F2 = end_F2 = -1;
	}
	/**
	 * A new instance has all arrays null and counts as empty.
	 */
	public boolean isEmpty() {
		if (height == null || frequency == null || density == null) {
			return true;
		}
		return false;
	}

	public void allocateMemory(int size) {
		height = new double[size];
		frequency = new double[size];
		density = new double[size];
	}

	public int getSize() {
		return (height == null) ? 0 : height.length;
	}

	/**
	 * Copies only the first size entries, so the source arrays may be longer. Layer indices are
	 * stored without a range check.
	 */
	public void set(int size, double[] height, double[] frequency, int start_E, int end_E, int start_F1, int end_F1,
			int start_F2, int end_F2) {
		if (size <= 0)
			throw new IllegalArgumentException("size <= 0");
		if (height == null)
			throw new IllegalArgumentException("height == null");
		if (frequency == null)
			throw new IllegalArgumentException("frequency == null");
		if (height.length < size)
			throw new IllegalArgumentException("height.length < size");
		if (frequency.length < size)
			throw new IllegalArgumentException("frequency.length < size");
		allocateMemory(size);
		for (int i = 0; i < size; i++) {
			this.height[i] = height[i];
			this.frequency[i] = frequency[i];
			this.density[i] = PlasmaMath.freq2density(frequency[i]);
		}
		this.start_E = start_E;
		this.end_E = end_E;
		this.start_F1 = start_F1;
		this.end_F1 = end_F1;
		this.start_F2 = start_F2;
		this.end_F2 = end_F2;
	}

	public void set(double[] height, double[] frequency, int start_E, int end_E, int start_F1, int end_F1, int start_F2,
			int end_F2) {
		if (height == null)
			throw new IllegalArgumentException("height == null");
		if (frequency == null)
			throw new IllegalArgumentException("frequency == null");
		// Lengths must match because size is taken from height.
		if (height.length != frequency.length)
			throw new IllegalArgumentException("height.length != frequency.length");
		set(height.length, height, frequency, start_E, end_E, start_F1, end_F1, start_F2, end_F2);
	}

	public void set(int size, double[] height, double[] frequency) {
		set(size, height, frequency, -1, -1, -1, -1, -1, -1);
	}

	public void set(double[] height, double[] frequency) {
		set(height, frequency, -1, -1, -1, -1, -1, -1);
	}

	// Set frequency for such height index. If found such height index i returns true, otherwise returns false.
	public boolean updateOneHeight(double oneHeight, double newFrequency) {
		for (int i = 0; i < height.length; i++) {
			// The first height within 0.1 km wins; later near matches are untouched.
			if (Math.abs(height[i] - oneHeight) < 0.1) {
				frequency[i] = newFrequency;
				density[i] = PlasmaMath.freq2density(frequency[i]);
				return true;
			}
		}
		return false;
	}

	public TabulatedProfile makeCopy() {
		TabulatedProfile toFullProfile = new TabulatedProfile();
		// An empty source gives an empty copy whose index fields keep their default 0.
		if (!this.isEmpty())
			toFullProfile.set(height, frequency, start_E, end_E, start_F1, end_F1, start_F2, end_F2);
		return toFullProfile;
	}

	public String getHeightsStr() {
		StringBuilder strBuf = new StringBuilder(800);
		for (int i = 0; i < height.length; i++) {
			if (i > 0) {
				strBuf.append(' ');
			}
			strBuf.append(FC.doubleToString(height[i], 2, true));
		}
		return strBuf.toString();
	}

	public String getFreqsStr() {
		StringBuilder strBuf = new StringBuilder(600);
		for (int i = 0; i < height.length; i++) {
			if (i > 0) {
				strBuf.append(' ');
			}
			strBuf.append(FC.doubleToString(frequency[i], 2, true));
		}
		return strBuf.toString();
	}

	// Returns the maximal frequency.
	public double getMaxFreq() {
		return Statistic.max(frequency, frequency.length);
	}

	/**
	 * Taxonomy of Profile Methods:
	 *
	 * GetFirstHeightForExactFreq => Find exact value of the frequency.
	 *
	 * getPeakHeight => Get height of when freq is maximum.
	 *
	 * getBottomsideHeightForFreq => Get height on bottomside when freq is f.
	 *
	 * getBottomsideHeightForFreq_Upper => Get height on bottomside when F>f but is close to f. returns 9999 when F<f.
	 *
	 * getTopsideHeightForFreq => Get height on topside when freq is f.
	 *
	 * getFreqForHeight => Get freq when height is 'h'. Interpolation between index i and i+1 when heigth[i-1]<h
	 * <height[i].
	 */

	// Returns the height when frequency equal to 'oneFreq' with precision 0.01.
	// Returns 9999 if such freq have not been found.
	public double getFirstHeightForExactFreq(double oneFreq) {
		return getFirstHeightForExactFreq(oneFreq, 0.01);
	}

	// Returns the height when frequency equal to 'oneFreq' with precision 'epsilon' and
	// !(height < minHeight || height > maxHeight i.e. (minHeight < height < maxHeight).
	// Returns 9999 if such freq have not been found.
	public double getFirstHeightForExactFreq(double oneFreq, double epsilon) {
		return getFirstHeightForExactFreq(oneFreq, 0, epsilon);
	}

	public double getFirstHeightForExactFreq(double oneFreq, double minHeight, double epsilon) {
		return getFirstHeightForExactFreq(oneFreq, minHeight, Double.MAX_VALUE, epsilon);
	}

	/**
	 * Bounds are strict, and the first match in array order is returned, not the lowest height.
	 * With the default minHeight 0, a height of exactly 0 is never matched. 9999 means not found.
	 */
	public double getFirstHeightForExactFreq(double oneFreq, double minHeight, double maxHeight, double epsilon) {
		for (int i = 0; i < frequency.length; i++) {
			if (ExtMath.areClose(oneFreq, frequency[i], epsilon) && height[i] > minHeight && height[i] < maxHeight) {
				return height[i];
			}
		} // for.
		return 9999.0;
	}

	/**
	 * Both ends inclusive; on equal frequencies the earliest index is kept.
	 */
	public double getPeakHeight(int startIndex, int stopIndex) {
		int peakIndex = startIndex;
		for (int i = startIndex + 1; i <= stopIndex; i++) {
			if (frequency[i] > frequency[peakIndex]) {
				peakIndex = i;
			}
		}
		return height[peakIndex];
	}

	public double getPeakHeight() {
		return getPeakHeight(0, frequency.length - 1);
	}

	// Returns the height on bottomside when frequency is equal to 'oneFreq'. Returns 9999 if such freq have
	// not been found.
	public double getBottomsideHeightForFreq(double oneFreq) {
		int i = 0;
		// Scans upward for the first frequency >= oneFreq. Example: 2 MHz at 100 km and 4 MHz at
		// 120 km with oneFreq 3 gives 110 km. If the first sample already reaches oneFreq,
		// height[0] is returned without extrapolation.
		while ((i < frequency.length) && (frequency[i] < oneFreq)) {
			i++;
		}
		if (i == frequency.length) { // !found
			return 9999.0;
		} else { // frequency[i] >= oneFreq
			if (i == 0) {// too low
				return height[0];
			} else {
				if (frequency[i] == oneFreq) { // exact equality
					return height[i];
				} else { // Interpolation.
					double i_frequency = height[i - 1]
							+ (oneFreq - frequency[i - 1]) * (height[i] - height[i - 1]) / (frequency[i] - frequency[i - 1]);
					return i_frequency;
				}
			}
		}
	}

	/**
	 * Returns the index of the first sample reaching oneFreq if it is an exact hit, else the one
	 * before it (0 if there is none); -1 when no sample reaches oneFreq.
	 */
	public int getBottomsideIndexForFreq(double oneFreq) {
		int i = 0;
		while ((i < frequency.length) && (frequency[i] < oneFreq)) {
			i++;
		}
		if (i == frequency.length) { // !found
			return -1;
		} else { // frequency[i] >= oneFreq
			if (frequency[i] > oneFreq) {
				if (i > 0) {
					i--;
				}
			}
			return i;
		}
	}

	// Returns the height on bottomside where frequency crosses 'oneFreq', searching from the top of the
	// 'frequency' array.
	// Returns 9999 if freq[size-1] < oneFreq.
	public double getBottomsideHeightForFreq_Upper(double oneFreq) {
		int i = frequency.length - 1;
		if (frequency[i] < oneFreq) {
			return 9999.0;
		}
		// Find the upperside interval containing oneFreq.
		while ((i >= 0) && (frequency[i] > oneFreq)) {
			i--;
		}
		if (i < 0) { // All frequencies are above oneFreq. Return the lowest height.
			return height[0];
		} else {
			if (frequency[i] == oneFreq) { // Exact equality
				return height[i];
			} else { // Interpolation.
				double i_frequency = height[i]
						+ (oneFreq - frequency[i]) * (height[i + 1] - height[i]) / (frequency[i + 1] - frequency[i]);
				return i_frequency;
			}
		}
	}

	// Returns the height on topside when frequency is equal to 'oneFreq'. Returns 9999 if such freq have not
	// been found.
	// There are three situations: found exact value; lower oneFreq into interval; higher oneFreq into interval;
	public double getTopsideHeightForFreq(double oneFreq) {
		int i = frequency.length - 1;
		// Stops at index 1, so frequency[0] alone reaching oneFreq still yields 9999.
		while ((i > 0) && (frequency[i] < oneFreq)) { // startIndex=0 => i > 0
			i--;
		}
		if (i == 0) { // !found
			return 9999.0;
		} else { // frequency[i] >= oneFreq
			if (i == frequency.length - 1) {// at the top
				return height[i];
			} else {
				if (frequency[i] == oneFreq) { // exact equality
					return height[i];
				} else { // Interpolation.
					// Interpolates between i and i + 1, where frequency[i] >= oneFreq >
					// frequency[i + 1]. Example: 6 MHz at 300 km and 4 MHz at 400 km with oneFreq
					// 5 gives 400 - 1 * 100 / 2 = 350 km.
					double i_frequency = height[i + 1]
							- (oneFreq - frequency[i + 1]) * (height[i + 1] - height[i]) / (frequency[i] - frequency[i + 1]);
					return i_frequency;
				}
			}
		}
	}

	// Assume that all frequencies are bigger than 0.
	public void scaleFreqs(double coef) {
		for (int i = 0; i < frequency.length; i++) {
			frequency[i] *= coef;
			// Kept in step with the scaled frequency.
			density[i] = PlasmaMath.freq2density(frequency[i]);
		}
	}

	// Returns the frequency at 'oneHeight' by linear interpolation over the tabulated heights.
	public double getFreqForHeight(double oneHeight) {
		return R2.linearInter(oneHeight, this.height, this.frequency);
	}

	public double getMedianFreqAroundTheHeight(double oneHeight, double deltaHeight) {
		// Returned unchanged when no sample lies in the window.
		double freq = 999.9;
		// Obtain clear data for median calculating.
		List<DoubleOrdered> vHeight = new ArrayList<>(1000);
		List<DoubleOrdered> vFreq = new ArrayList<>(1000);
		List<Integer> vCount = new ArrayList<>(1000);
		// Starts at the first height near oneHeight - deltaHeight and walks forward until a height
		// exceeds oneHeight + deltaHeight. A negative index means none, and the loop is skipped.
		int i = Search.rightNearest(height, oneHeight - deltaHeight);
		if (i < 0)
			i = height.length;
		for (; i < height.length && height[i] <= oneHeight + deltaHeight; i++) {
			// Heights within 0.2 km merge into one averaged entry, so each distinct height counts
			// once in the median.
			addElement(vHeight, vFreq, vCount, height[i], frequency[i]);
		} // for
		int newSize = vHeight.size();
		if (newSize > 0) {
			double tmpFreqArray[] = new double[newSize];
			for (i = 0; i < newSize; i++) {
				tmpFreqArray[i] = vFreq.get(i).doubleValue();
			}
			freq = Statistic.median(tmpFreqArray);
			return freq;
		} else {
			return freq;
		}
	}

	public int getIndexForHeight(double height_km) {
		int index = Search.rightNearest(height, height_km);
		if (index >= 0)
			return index;
		else
			return -1;
	}

	private static class DoubleOrdered implements OrderedMetricable<DoubleOrdered> {
		double value;
		DoubleOrdered(double value) {
			this.value = value;
		}

		double doubleValue() {
			return value;
		}

		@Override
		public int compareTo(DoubleOrdered doubleOrdered) {
			// signum before the cast yields -1, 0 or 1; casting the raw difference would turn gaps
			// below 1 into 0.
			return (int) Math.signum(doubleValue() - doubleOrdered.doubleValue());
		}

		@Override
		public double dist(DoubleOrdered obj) {
			return Math.abs(doubleValue() - obj.doubleValue());
		}
	}

	private static void addElement(List<DoubleOrdered> vHeight, List<DoubleOrdered> vFreq, List<Integer> vCount,
			double height, double freq) {
		// -1 only when the list is empty.
		int atOldElement = Search.closest(vHeight, new DoubleOrdered(height));
		if (atOldElement == -1) { // Empty vector.
		vHeight.add(new DoubleOrdered(height));
		vFreq.add(new DoubleOrdered(freq));
		vCount.add(1);
		} else if (ExtMath.areClose(height, vHeight.get(atOldElement).doubleValue(), 0.2)) { // Values are close and entry is found.
			double oldFreq = vFreq.get(atOldElement).doubleValue();
			int oldCount = vCount.get(atOldElement).intValue();
			// Running mean: 5.0 over 2 samples plus a new 6.0 gives (10 + 6) / 3 = 5.33.
			vFreq.set(atOldElement, new DoubleOrdered((oldFreq * oldCount + freq) / (oldCount + 1)));
			vCount.set(atOldElement, oldCount + 1);
		} else { // Height is not in vector => we must insert the new (height, freq, 1) item into vector.
			// Inserts after the closest entry when larger (appending if it is last) and before it
			// otherwise, keeping vHeight ascending.
			if (height > vHeight.get(atOldElement).doubleValue()) { // Insert at 'atOldElement+1'
				if (atOldElement < vHeight.size() - 1) {
					atOldElement += 1;
				} else {
					atOldElement = -1;
				}
			}
			if (atOldElement >= 0) {
				vHeight.add(atOldElement, new DoubleOrdered(height));
				vFreq.add(atOldElement, new DoubleOrdered(freq));
				vCount.add(atOldElement, 1);
			} else {
				vHeight.add(new DoubleOrdered(height));
				vFreq.add(new DoubleOrdered(freq));
				vCount.add(1);
			}
		}
	}

	private final static int TENTATIVE_LENGTH = 100;
	public static DecimalFormat densityFormatter = new DecimalFormat("0.00000E00");
	public static DecimalFormat heightFormatter = new DecimalFormat("0000");
}
