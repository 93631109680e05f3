/*
 * Computes summary statistics of a double array: min, max, mean, sum and a histogram-based mode,
 * all written into public fields by calculate. findPercentile gives a percentile of the array. A
 * fill value marks entries to skip; the default NaN means there is none. Trailing fill values can
 * be cut before scanning. The mode's bins come from one of three setups: a set number of levels
 * over the data range, levels over a fixed range, or a bin count derived from the data range.
 * Settings persist between calls, so the configuration setters must run before calculate.
 */
package edu.zenvero.lgdc.math;

public class Distribution
{
	private static final int DEFAULT_HISTOGRAM_LEVELS = 32;

	private static final int MAX_BINS_IN_HISTOGRAM = 16;

	private static final int MIN_BIN_SIZE = 8;

	private static final int DYNAMIC_RANGE_CALC_MODE = 0;

	private static final int FIXED_RANGE_CALC_MODE = 1;

	private static final int AUTO_BIN_QTY_CALC_MODE = 2;

	/**
	 * NaN switches fill checks off, because NaN never compares equal with ==, so a NaN fill value
	 * could never match.
	 */
	private double fillValue = Double.NaN;

	private boolean cutTrailingFillValues = true;

	public double mode, max, min, mean, sum, step;

	private int calcMode = DYNAMIC_RANGE_CALC_MODE;

	private int histogramLevels = DEFAULT_HISTOGRAM_LEVELS;

	private int maxBinsInHistogram = MAX_BINS_IN_HISTOGRAM;

	private int minBinSize = MIN_BIN_SIZE;

	private double minRangeValue, maxRangeValue;

	public Distribution()
	{
		setHistogramLevels(DEFAULT_HISTOGRAM_LEVELS);
	}

	public Distribution(final int hl)
	{
		setHistogramLevels(hl);
	}

	public Distribution(boolean autoBinQtyCalc)
	{
		this(autoBinQtyCalc, MIN_BIN_SIZE, MAX_BINS_IN_HISTOGRAM);
	}

	public Distribution(boolean autoBinQtyCalc, int minBinSize, int maxBinsInHistogram)
	{
		setAutoBinQtyCalc(autoBinQtyCalc, minBinSize, maxBinsInHistogram);
	}

	public void setHistogramLevels(int i)
	{
		// Clamped to at least 1; with a single level, calculate returns the mean as the mode.
		histogramLevels = Math.max(i, 1);
	}

	public void setAutoBinQtyCalc(boolean autoBinQtyCalc)
	{
		setAutoBinQtyCalc(autoBinQtyCalc, minBinSize, maxBinsInHistogram);
	}

	public void setAutoBinQtyCalc(boolean autoBinQtyCalc, int minBinSize, int maxBinsInHistogram)
	{
		this.minBinSize = minBinSize;
		this.maxBinsInHistogram = maxBinsInHistogram;
		if (autoBinQtyCalc)
		{
			calcMode = AUTO_BIN_QTY_CALC_MODE;
		}
		else
		{
			calcMode = DYNAMIC_RANGE_CALC_MODE;
		}
	}

	public void setFixedRangeCalc(double minRangeValue, double maxRangeValue)
	{
		this.minRangeValue = minRangeValue;
		this.maxRangeValue = maxRangeValue;
		calcMode = FIXED_RANGE_CALC_MODE;
	}

	public void setDynamicRangeCalc(int histogramLevels)
	{
		setHistogramLevels(histogramLevels);
		calcMode = DYNAMIC_RANGE_CALC_MODE;
	}

	public void setFillValue(double fill)
	{
		fillValue = fill;
	}

	public void setCutTrailingFillValues(boolean flag)
	{
		cutTrailingFillValues = flag;
	}

	public void calculate(double[] a)
	{
		calculate(a, a.length);
	}

	public void calculate(double[] a, int len)
	{
		final int last_index = getLastIndex(a, len);

		int i, count = 0;
		min = Double.POSITIVE_INFINITY;
		max = Double.NEGATIVE_INFINITY;
		sum = 0f;

		final boolean checkFillValue = !Double.isNaN(fillValue);

		for (i = 0; i <= last_index; i++)
		{
			if (checkFillValue && (a[i] == fillValue)) continue;
			count++;
			sum += a[i];
			if (a[i] > max) max = a[i];
			if (a[i] < min) min = a[i];
		}

		// When no entry is valid, count is 0, so mean becomes NaN (0/0); the float cast also drops
		// precision.
		mean = (float) (sum / count);

		// max stays at negative infinity only when no value was counted, or when every counted
		// value is negative infinity.
		if (max == Double.NEGATIVE_INFINITY) // non valid values
		{
			mode = Double.NEGATIVE_INFINITY;
			return;
		}

		int histLevels = histogramLevels;
		double minValue = min;
		double maxValue = max;

		if (calcMode == FIXED_RANGE_CALC_MODE)
		{
			minValue = minRangeValue;
			maxValue = maxRangeValue;
		}
		else if (calcMode == AUTO_BIN_QTY_CALC_MODE)
		{
			// For example, a range of 100 with minBinSize 8 gives 12 levels, while a range of 200
			// gives 25, which is capped at 16; ranges narrower than one bin give 1.
			histLevels = Math.min(maxBinsInHistogram, (int) ((max - min) / minBinSize));
			if (histLevels == 0) histLevels = 1;
		}

		if (histLevels == 1)
		{
			mode = mean;
			return;
		}

		// In fixed mode the step comes from the configured range, not from the data.
		step = (maxValue - minValue) / histLevels;

		final int[] histogram = new int[histLevels];
		int index;

		for (i = 0; i <= last_index; i++)
		{
			if (checkFillValue && (a[i] == fillValue)) continue;
			// Rounding to the nearest bin centres bin k on minValue + k*step, and out-of-range
			// values are clamped into the end bins; for example, with min 0 and step 10, 14 falls
			// in bin 1 and 15 in bin 2.
			index = (int) (Math.round((a[i] - minValue) / step));
			if (index > histLevels - 1) index = histLevels - 1;
			if (index < 0) index = 0;
			++histogram[index];
		}

		int bestIndex = 0;

		for (i = 1; i < histLevels; i++)
		{
			// Using >= lets later bins win ties, so the highest tied bin is chosen.
			if (histogram[i] >= histogram[bestIndex])
			{
				bestIndex = i;
			}
		}

		// The mode reported is the centre value of the winning bin.
		mode = minValue + bestIndex * step;
	}

	public double findPercentile(double[] a, int perc)
	{
		final double[] temp = fillTempArray(a);

		Sort.qsort(temp);

		// For example, 10 values at the 50th percentile give index 4, the fifth smallest;
		// percentile 0 gives -1, which is clamped to 0.
		int theIndex = (int) ((temp.length * perc / 100.0) - 1);
		if (theIndex > (temp.length - 1))
		{
			theIndex = temp.length - 1;
		}
		else if (theIndex < 0)
		{
			theIndex = 0;
		}

		return (temp[theIndex]);
	}

	private double[] fillTempArray(double[] a)
	{
		final int last_index = getLastIndex(a, a.length);
		final boolean checkFillValue = !Double.isNaN(fillValue);
		final int realQty = getRealQty(a, last_index, fillValue);
		final double[] temp = new double[realQty];

		if (checkFillValue)
		{
			int j = 0;
			for (int i = 0; i <= last_index; i++)
			{
				if (a[i] != fillValue)
				{
					temp[j++] = a[i];
				}
			}
		}
		else
		{
			// Without a fill value, copies the first last_index+1 entries unchanged.
			System.arraycopy(a, 0, temp, 0, temp.length);
		}

		return (temp);
	}

	private int getLastIndex(double[] a, int length)
	{
		// A len beyond the array is clipped to the array's length.
		int last_index = Math.min(a.length - 1, length - 1);
		final boolean checkFillValue = !Double.isNaN(fillValue);
		int i;

		if (cutTrailingFillValues && checkFillValue)
		{
			boolean found = false;

			// The scan stops at index 1; if every entry from index 1 up is fill, last_index
			// becomes 0, and index 0 is still skipped by the callers' own fill check.
			for (i = last_index; i > 0; i--)
			{
				if (a[i] != fillValue)
				{
					last_index = i;
					found = true;
					break;
				}
			}

			if (!found) last_index = 0;
		}

		return (last_index);
	}

	private static int getRealQty(double[] a, int last_index, double fillValue)
	{
		final boolean checkFillValue = !Double.isNaN(fillValue);

		if (!checkFillValue)
		{
			// Without a fill value, every entry up to last_index counts.
			return (last_index + 1);
		}

		int qty = 0;

		for (int i = 0; i <= last_index; i++)
		{
			if (a[i] != fillValue)
			{
				qty++;
			}
		}

		return (qty);
	}
}
