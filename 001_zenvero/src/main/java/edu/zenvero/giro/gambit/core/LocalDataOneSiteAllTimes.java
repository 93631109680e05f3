package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Local data and methods for one site and multiple times. Data for an individual site.
 */
public class LocalDataOneSiteAllTimes {


	/** The type of character being estimated */
	protected CharChoice cc;

	/** The local time grid for these data */
	protected TimeGrid timeGrid;

	/**
	 * Each time point has an array of type, value pairs
	 */
	public RingBuffer<LocalDataElements> data;

	/**
	 * Actual station location stored to allow regional climate or weather
	 * values to be calculate
	 */
	private StationLocation location;

	/** Status is true if the site is a control point */
	private boolean controlPoint = false;
	
	private boolean unused = false;

	/** Minimum number of data points required to fit our models */
	public final static int SUFFICIENT_DATA_POINTS = 4;

	/** The number of data points to average on either side */
	public final static int TIME_STEPS_TO_AVERAGE = getTimeStepAverage(SUFFICIENT_DATA_POINTS);

	/** The number of time steps over which the day transition is smoothed */
	public final static int TIME_STEPS_TO_SKIP = 12; // 3 hours for 15 minute

	/**
	 * The search range to look for the nearest good data to smooth the day
	 * boundary.
	 */
	public final static int TIME_STEPS_SEARCH = 5;

	public final static double THRESHOLD_JUMP_OF_OBSERVATIONS_FOF2 = 2.0;

	public final static double THRESHOLD_JUMP_OF_OBSERVATIONS_HMF2 = 20.0;



	public LocalDataOneSiteAllTimes(CharChoice cc, TimeGrid timeGrid) {
		this.cc = cc;
		this.timeGrid = timeGrid;
		this.data = new RingBuffer<LocalDataElements>(LocalDataElements.class, timeGrid.getTimeStep_min(), 300);
	}

	/**
	 * Half the sufficient point count, capped at 3. With SUFFICIENT_DATA_POINTS = 4 this gives 2,
	 * so each average uses the anchor point plus at most one more.
	 */
	private static int getTimeStepAverage(int sufficientPoints) {
		return (sufficientPoints / 2 > 3) ? 3 : sufficientPoints / 2;
	}

	public void resetLocalData() {
		data.clear();
	}

	public void setControlPoint(boolean value) {
		controlPoint = value;
	}

	public boolean isControlPoint() {
		return controlPoint;
	}

	public StationLocation getLocation() {
		return location;
	}
	
	public void setUnused(boolean unused) {
		this.unused = unused;
	}
	
	public boolean isUnused() {
		// A site with no location counts as unused. The fill and derive methods read location.lat
		// and location.lon directly.
		return unused || location == null;
	}


	public void putTov(TimeScale tov) {
		data.setTov(tov);
	}

	public void putLocation(StationLocation location) {
		this.location = location;
	}

	public void putObservations(double[] observations) {
		for (int i = 0; i < observations.length; i++)
			data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED, observations[i]);
	}

	public void putRawObservations(double[] observations) {
		for (int i = 0; i < observations.length; i++)
			data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, observations[i]);
	}

	public void putConfidences(int[] confidences) {
		for (int i = 0; i < confidences.length; i++)
			data.put(i, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, confidences[i]);
	}

	public void putFlags(int[] flags) {
		for (int i = 0; i < flags.length; i++)
			data.put(i, LocalDataElements.LocalDataType.FLAG, flags[i]);
	}

	public double[] getDoubleArray(LocalDataElements.LocalDataType type) {
		Object[] array = data.get(type);
		double[] output = new double[array.length];
		for (int i = 0; i < array.length; i++)
			output[i] = (array[i] != null) ? (Double) array[i] : 9999.0;
		return output;
	}
	
	public int[] intArray(LocalDataElements.LocalDataType type) {
		Object[] array = data.get(type);
		int[] output = new int[array.length];
		for (int i = 0; i < array.length; i++)
			output[i] = (array[i] != null) ? (Integer) array[i] : -1;
		return output;
	}

	public double[] getObservations() {
		return getDoubleArray(LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED);
	}

	public double[] getRawObservations() {
		return getDoubleArray(LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW);
	}

	public double[] getClimateValues() {
		return getDoubleArray(LocalDataElements.LocalDataType.CLIMATE_VALUE);
	}

	public double[] getLocalWeatherValues() {
		return getDoubleArray(LocalDataElements.LocalDataType.LOCAL_WEATHER_VALUE);
	}

	public double[] getGlobalWeatherValues() {
		return getDoubleArray(LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE);
	}

	public double[] getObs2Climate() {
		return getDoubleArray(LocalDataElements.LocalDataType.O2C_DIFFERENCE);
	}

	public double[] getObs2GlobalWeather() {
		return getDoubleArray(LocalDataElements.LocalDataType.O2GW_DIFFERENCE);
	}

	public double[] getObs2LocalWeather() {
		return getDoubleArray(LocalDataElements.LocalDataType.O2LW_DIFFERENCE);
	}

	public double[] getTimegridRawObservations() {
		return getDoubleArray(LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW);
	}
	
	public int[] getConfidenceScores() {
		return intArray(LocalDataElements.LocalDataType.CONFIDENCE_SCORE);
	}

	public int[] getFlags() {
		return intArray(LocalDataElements.LocalDataType.FLAG);
	}

	public int[] getTimegridMismatches() {
		return intArray(LocalDataElements.LocalDataType.TIMEGRID_MISMATCH_PERCENT);
	}

	public TimeGrid getTimeGrid() {
		return this.timeGrid;
	}

	public TimeScale getMidnightToday() {
		return data.getMidnightToday();
	}

	public TimeScale getTov() {
		return data.getTov();
	}

	private static double getThreshold(CharChoice cc) {
		switch (cc) {
			case FOF2:
				return THRESHOLD_JUMP_OF_OBSERVATIONS_FOF2;
			case HMF2:
				return THRESHOLD_JUMP_OF_OBSERVATIONS_HMF2;
			default:
				// Any other characteristic gets a threshold no jump can exceed, so
				// smoothDayBoundary never smooths it.
				return Double.MAX_VALUE;
		}
	}

	public CharChoice getCharChoice() {
		return cc;
	}

	/**
	 * Add a new data value
	 * 
	 * @param time
	 *            The time for this value
	 * @param observedValue
	 *            The value to save
	 * @param confidenceScore
	 *            the current confidence score
	 */
	public void addDataValue(TimeScale time, double observedValue, int confidenceScore) {

		// Integer percent of a step. Example: 5 minutes off a 15 minute step gives 33.
		int timeGridDeltaPercent = data.timeGridMismatch_min(time) * 100 / timeGrid.getTimeStep_min();

		// Compare the new point to the existing one, if any
		LocalDataElements cell = data.getCell(time);
		// The existing cell is kept when it is better. The three writes below then replace all
		// three fields together.
		if (cell.isBetter(observedValue, confidenceScore, timeGridDeltaPercent))
			return;

		// Either poor quality or further in time than existing value
		// replace the value
		data.put(time, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, observedValue);
		data.put(time, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, confidenceScore);
		data.put(time, LocalDataElements.LocalDataType.TIMEGRID_MISMATCH_PERCENT, timeGridDeltaPercent);
	}

	public boolean sufficientData() {
		int counter = 0;
		final double[] rawObservations = getRawObservations();
		final int[] confidences = getConfidenceScores();
		// Only the first diurnal steps are counted. At least SUFFICIENT_DATA_POINTS good, non-poor
		// raw values are required.
		for (int i = 0; i < timeGrid.getNumDiurnalSteps(); i++) {
			if ((!IonogramScaling.isMissing(rawObservations[i])) && (!IonogramScaling.isPoorQuality(confidences[i]))) {
				counter++;
			}
		}
		if (counter >= SUFFICIENT_DATA_POINTS) {
			return true;
		} else {
			return false;
		}
	}

	public void fillClimateValues(Synthesizer climate) {
		// the newly computed climatologies are stored in the arrays
		for (int i = 0; i < data.getLength(); i++) {
			// Filled over the whole buffer length, not only the diurnal steps.
			data.put(i, LocalDataElements.LocalDataType.CLIMATE_VALUE, climate.synthesizeValue(location.lat,
					location.lon, i));
		}

	}

	/**
	 * Derive the local climate values for each time step.
	 */
	public void deriveClimateValues(GeoSynthesizer climate) {
		// the newly computed climatologies are stored in the arrays
		for (int i = 0; i < data.getLength(); i++) {
			data.put(i, LocalDataElements.LocalDataType.CLIMATE_VALUE, climate.synthesizeValue(location.lat,
					location.lon, i));
		}
	}

	public void fillGlobalWeatherValues(Synthesizer weather) {
		// the newly computed weather are stored in the arrays
		for (int i = 0; i < data.getLength(); i++) {
			// Compute the global weather value
			data.put(i, LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE, weather.synthesizeValue(location.lat,
					location.lon, i));
			// if this weather has GLOBAL_TREND elements then compute it
			if (weather.getExpansionBasis() instanceof ExpansionBasis_JonesGalletWithTrend) {
				// A trend is stored only when the weather basis includes one. Otherwise the trend
				// cells keep their earlier contents.
				data.put(i, LocalDataElements.LocalDataType.GLOBAL_TREND, weather.synthesizeTrend(location.lat,
						location.lon, i));
			}
		}

	}

	/**
	 * Derive the local global weather values for each time step.
	 */
	public void deriveGlobalWeatherValues(GeoSynthesizer weather) {
		// the newly computed weather are stored in the arrays
		for (int i = 0; i < data.getLength(); i++) {
			data.put(i, LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE, weather.synthesizeValue(location.lat,
					location.lon, i));
		}
	}

	public void removeOldestData(int period_min) {
		// Integer division. Example: 60 minutes on a 15 minute grid clears 4 cells. Only raw
		// values are set to 9999.0; confidences and other fields stay.
		int stopIndex = period_min / timeGrid.getTimeStep_min();
		for (int i = 0; i < stopIndex; i++) {
			data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, 9999.0);
		}
	}

	public void fillObservationGaps() {
		// Note that the original timeGrid is unchanged. The raw and processed
		// data will always have the original spread. The gaps are filled by
		// interpolating the differences from climate across each gap.

		int leftIndex, rightIndex, i;
		double slope;
		final double[] rawObservations = getRawObservations();
		final int length = rawObservations.length;

		// Gaps are filled in a copy, so the raw values stay unchanged and only the processed
		// values are rewritten.
		final double[] observations = rawObservations.clone();

		final int[] confidences = getConfidenceScores();
		// Starts all zero, so only cells already visited in this pass carry their fill flag when
		// the averaging loops test it.
		final int[] flags = new int[confidences.length];
		final double[] climateValues = getClimateValues();

		for (i = 0; i < length; i++) {
			if ((IonogramScaling.isMissing(rawObservations[i])) || (IonogramScaling.isPoorQuality(confidences[i]))) {
				leftIndex = i - 1;
				while (true) {
					// The left search wraps to the last diurnal step, not the last buffer cell. It
					// stops once it comes back round to i.
					if (leftIndex < 0) {
						leftIndex = timeGrid.getNumDiurnalSteps() - 1;
					}
					if ((!IonogramScaling.isMissing(rawObservations[leftIndex]))
							&& (!IonogramScaling.isPoorQuality(confidences[leftIndex]))) {
						break;
					}
					leftIndex--;
					if (leftIndex == i) {
						break;
					}
				}
				// No good left point in the whole day. The method returns, so processed values and
				// flags for i and later cells are not written in this pass.
				if ((leftIndex == i) && (rawObservations[leftIndex] == 9999.0)) {
					// no good raw data anywhere , so we cannot fill
					return;
				}

				// Now get a simple average of the values before i
				double leftValue = rawObservations[leftIndex];
				int leftCount = 1;
				for (int j = 1; j < TIME_STEPS_TO_AVERAGE; j++) {
					int index = leftIndex - j;
					// Unlike the left search, the averaging does not wrap. It stops at the start
					// of the buffer.
					if (index == -1) {
						break;
					}
					if ((!IonogramScaling.isMissing(rawObservations[index]))
							&& (!IonogramScaling.isPoorQuality(confidences[index]))
							&& (IonogramScaling.isAcceptedAsIs(flags[index])) // avoid
																				// using
																				// filled
																				// data
					) {
						leftValue += rawObservations[index];
						leftCount++;
					}
				}

				double deltaLeft = leftValue / leftCount - climateValues[leftIndex];

				// search right but remember to handle the end-boundary
				boolean end = true;
				rightIndex = i + 1;
				// The right search does not wrap. Reaching the diurnal step count means no good
				// data to the right.
				if (rightIndex < timeGrid.getNumDiurnalSteps()) {
					while ((IonogramScaling.isMissing(rawObservations[rightIndex]))
							|| (IonogramScaling.isPoorQuality(confidences[rightIndex]))) {
						rightIndex++;
						if (rightIndex == timeGrid.getNumDiurnalSteps()) {
							break; // Past the 24-hour mark
						}
					}
					if (rightIndex < timeGrid.getNumDiurnalSteps()) {
						end = false;
					}
				}

				if (!end) { // Data exist to the right of the bad data. Draw a
							// line across the data gap.

					// Now get a simple average of the values after i
					double rightValue = rawObservations[rightIndex];
					int rightCount = 1;
					for (int j = 1; j < TIME_STEPS_TO_AVERAGE; j++) {
						int index = rightIndex + j;
						if (index == length) {
							break;
						}
						if ((!IonogramScaling.isMissing(rawObservations[index]))
								&& (!IonogramScaling.isPoorQuality(confidences[index]))
								&& (IonogramScaling.isAcceptedAsIs(flags[index])) // avoid
																					// using
																					// filled
																					// data
						) {
							rightValue += rawObservations[index];
							rightCount++;
						}
					}

					final double indexDifference = rightIndex - leftIndex;
					// The left point may have come from wrapping past the start, which makes the
					// difference negative. Example: 96 diurnal steps, left 94 and right 2 give
					// -92, corrected to 4.
					final double indexRange = (indexDifference < 0) ? indexDifference
							+ timeGrid.getNumDiurnalSteps() : indexDifference;

					double deltaRight = rightValue / rightCount - climateValues[rightIndex];

					slope = (deltaRight - deltaLeft) / indexRange; // this
																	// interpolates
																	// the
																	// difference
																	// from
																	// climate
																	// forward
																	// to future
																	// times to
																	// get the
																	// new
																	// difference
																	// from
																	// climate
																	// at time i
																	// then add
																	// the
																	// climate

					// i is the index of the data gap
					final double indexPositive = (i - leftIndex < 0) ? i - leftIndex + timeGrid.getNumDiurnalSteps()
							: i - leftIndex;

					// Create the new data point at this gap location
					observations[i] = climateValues[i] + (deltaLeft + indexPositive * slope);

					// Set the confidence scores depending on the type of
					// missing data or filled poor values
					if (IonogramScaling.isMissing(rawObservations[i])) {
						// Flag values: 1 is good as is, 2 is a filled missing value, 4 is an
						// overwritten poor value and 16 is a constant left delta.
						// smoothDayBoundary later adds 8.
						flags[i] = 2; // interpolated missing value
						data.put(i, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, -1);
					} else { // else we overwrite the existing bad value
						flags[i] = 4;
					}

				}

				else { // All data to the right are bad. Use a delta constant
						// from the left.
					observations[i] = climateValues[i] + deltaLeft;
					// Confidence 31 marks values held at a constant offset from the left, as
					// opposed to -1 for interpolated missing values.
					flags[i] = 16;
					data.put(i, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, 31);
				}
			} // good data exist for i
			else {
				flags[i] = 1;
			}

			data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED, observations[i]);
			data.put(i, LocalDataElements.LocalDataType.FLAG, flags[i]);
		}
	}

	/**
	 * Smooth a jump of the observations around the given index by
	 * interpolating the differences from climate between good data before
	 * the jump and good data about TIME_STEPS_TO_SKIP steps later. We expect
	 * that climate values have already been calculated and stored.
	 */

	public boolean smoothDayBoundary(TimeScale toTime, int nowIndex) {

		// Derived characteristics are never smoothed here.
		if (cc.isDerived()) {
			return false;
		}

		final double threshold_observation_fof2 = getThreshold(cc);

		int flag = 0;
		final int nTimes = timeGrid.getNumDiurnalSteps();

		// need index to get values before toTime
		int beforeIndex_conf = (nowIndex + nTimes) % nTimes;
		// Fallback after point if no good one is found in the forward search.
		int afterIndex_conf = (nowIndex + 1) % nTimes;

		// first, check the data points around the boundary for a jump of
		// observation. If the jump is observed, we need to interpolate to
		// smooth the change.
		final double[] observations = getObservations();
		final int[] confidences = getConfidenceScores();
		final int[] flags = getFlags();
		final double[] climateValues = getClimateValues();

		int index;

		// get a point before toTime, check quality and flag
		for (int i = 0; i < TIME_STEPS_SEARCH; i++) {
			// The backward search includes nowIndex itself and looks up to TIME_STEPS_SEARCH - 1
			// steps back. The forward search starts one step after nowIndex.
			index = (nowIndex - i + nTimes) % nTimes;
			if ((IonogramScaling.isAcceptedAsIs(flags[index]))
					&& (!IonogramScaling.isPoorQuality(confidences[index]))) {
				beforeIndex_conf = index;
				flag++;
				break;
			}
		}
		if (flag != 1) { // not enough data points
			return false;
		}

		// get a point after toTime, check quality and flag
		for (int i = 1; i < TIME_STEPS_SEARCH; i++) {
			index = (nowIndex + i) % nTimes;
			if ((IonogramScaling.isAcceptedAsIs(flags[index]))
					&& (!IonogramScaling.isPoorQuality(confidences[index]))) {
				afterIndex_conf = index;
				break;
			}
		}

		// The threshold comes from getThreshold(cc), not only the foF2 value its name suggests.
		if (Math.abs(observations[afterIndex_conf] - observations[beforeIndex_conf]) > threshold_observation_fof2) // jump
		{
			int endIndex = 0;
			int endIndex_conf = (nowIndex + TIME_STEPS_TO_SKIP) % nTimes;
			// search alternately on both sides of the nominal end point
			for (int i = 1; i < TIME_STEPS_SEARCH * 2; i++) {
				// Steps outward around the nominal end point nowIndex + TIME_STEPS_TO_SKIP.
				// Successive offsets are 0, -1, 1, -2, 2, -3, 3, -4, 4, so the nearest good point
				// on either side is taken first.
				endIndex = (-1) * (i / 2) * (endIndex != 0 ? endIndex : 1) / Math.abs(endIndex != 0 ? endIndex : 1);
				index = (nowIndex + TIME_STEPS_TO_SKIP + endIndex) % nTimes;
				if ((IonogramScaling.isAcceptedAsIs(flags[index]))
						&& (!IonogramScaling.isPoorQuality(confidences[index]))) {
					endIndex_conf = index;
					flag++;
					break;
				}
			}
			// One count comes from the before point and one from the end point. Without both,
			// nothing is smoothed.
			if (flag != 2) { // not enough data points
				return false;
			}

			// Get the deltas from climate observations for the good data at
			// the temporal boundaries of the smoothing zone.
			double deltaLeft = observations[beforeIndex_conf] - climateValues[beforeIndex_conf];
			double deltaRight = observations[endIndex_conf] - climateValues[endIndex_conf];

			// Interpolate between the good values to obtain a new delta for
			// each time step between the temporal boundaries.

			int endIndex1 = (endIndex_conf - beforeIndex_conf + nTimes) % nTimes - 1;

			// Example: deltaLeft 0.5, deltaRight 1.6 and endIndex1 11 give a slope of 0.1 per
			// step.
			double slope = (deltaRight - deltaLeft) / endIndex1;

			for (int i = 0; i < endIndex1; i++) {
				final int jthIndex = (beforeIndex_conf + i + 1) % nTimes;
				data.put(jthIndex, LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED, climateValues[jthIndex]
						+ (deltaLeft + i * slope));
				// Adds 8 to the existing flag instead of replacing it, so the earlier fill flag
				// stays readable.
				data.put(jthIndex, LocalDataElements.LocalDataType.FLAG, flags[jthIndex] + 8);
			}

			return true;
		}

		return false;
	}

	public void calculateO2Cdifferences() {
		final double[] observations = this.getObservations();
		final double[] climateValues = this.getClimateValues();
		for (int i = 0; i < observations.length; i++) {
			// Missing processed values give 9999.0 rather than a difference.
			if (!IonogramScaling.isMissing(observations[i])) {
				data.put(i, LocalDataElements.LocalDataType.O2C_DIFFERENCE, observations[i] - climateValues[i]);
			} else {
				data.put(i, LocalDataElements.LocalDataType.O2C_DIFFERENCE, 9999.0);
			}
		}
	}

	/**
	 * Compute the differences between the observations and the local weather
	 * values for each time interval.
	 */
	public void calculateO2LWdifferences() {
		final double[] observations = this.getObservations();
		final double[] localWeatherValues = this.getLocalWeatherValues();
		for (int i = 0; i < observations.length; i++) {
			if (!IonogramScaling.isMissing(observations[i])) {
				data.put(i, LocalDataElements.LocalDataType.O2LW_DIFFERENCE, observations[i] - localWeatherValues[i]);
			} else {
				data.put(i, LocalDataElements.LocalDataType.O2LW_DIFFERENCE, 9999.0);
			}
		}
	}

	/**
	 * Compute the differences between the observations and the global weather
	 * values for each time interval.
	 */
	public void calculateO2GWdifferences() {
		final double[] observations = this.getObservations();
		final double[] globalWeatherValues = this.getGlobalWeatherValues();
		for (int i = 0; i < observations.length; i++) {
			if (!IonogramScaling.isMissing(observations[i])) {
				data.put(i, LocalDataElements.LocalDataType.O2GW_DIFFERENCE, observations[i] - globalWeatherValues[i]);
			} else {
				data.put(i, LocalDataElements.LocalDataType.O2GW_DIFFERENCE, 9999.0);
			}
		}
	}

}
