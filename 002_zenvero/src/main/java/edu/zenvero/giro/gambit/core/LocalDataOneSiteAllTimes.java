package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.concurrent.TimeUnit;

/**
 * One station's values for one day of grid steps, kept in a ring buffer of LocalDataElements
 * cells. Missing doubles read as 9999 and missing ints as -1.
 */
public class LocalDataOneSiteAllTimes {

    /**
     * Minimal number of data values for analysis
     *
     */
    public static final int SUFFICIENT_DATA_POINTS = 4;
    /**
     * Average step around an observation gap constant Should be at least less
     * than by one than within previous constant
     */
    public static final int TIME_STEPS_TO_AVERAGE = getTimeStepAverage(SUFFICIENT_DATA_POINTS);
    /**
     * To correct the beginning of a day we skip three times more time steps
     */
    public static final int TIME_STEPS_TO_SKIP = SUFFICIENT_DATA_POINTS * 3;
    /**
     * And search (down if negative or up if positive
     */
    public static final int TIME_STEPS_SEARCH = 5;
    /**
     * Jumps of observations across the day boundary larger than these are smoothed
     */
    public static final double THRESHOLD_JUMP_OF_OBSERVATIONS_FOF2 = 2.,
                               THRESHOLD_JUMP_OF_OBSERVATIONS_HMF2 = 20.;

    /**
     * Half the sufficient count, capped at 3. With SUFFICIENT_DATA_POINTS = 4 this gives 2, and
     * TIME_STEPS_TO_SKIP is 12.
     */
    private static int getTimeStepAverage(int suffPoints) {
        return ((suffPoints / 2) > 3) ? 3 : (suffPoints / 2);
    }

    protected CharChoice cc;
    protected TimeGrid timeGrid;
    public RingBuffer<LocalDataElements> data;
    private StationLocation location;
    private boolean controlPoint;
    private boolean unused;
    //======================= ctor =========================================

    public LocalDataOneSiteAllTimes(CharChoice cc, TimeGrid timeGrid) {
        controlPoint = false;
        unused = false;

        this.cc = cc;
        this.timeGrid = timeGrid;
        // The buffer spans one day in minutes (1440) at the grid step, e.g. 96 slots for a 15 min
        // step.
        data = new RingBuffer(LocalDataElements.class, TimeUnit.MINUTES, (int) TimeUnit.DAYS.toMinutes(1L), timeGrid.getTimeStep_min(), 15); //add feature to set 1 when create memory slots
    }
    // ================================ reset ============================

    public void resetLocalData() {
        data.clear();
    }

    // +++++++++++++++++++++++++++++++++++ get & set ++++++++++++++++++++++++++++++++++++++

    public void setControlPoint(boolean value) {
        controlPoint = value;
    }

    public boolean isControlPoint() {
        return controlPoint;
    }

    public StationLocation getLocation() {
        return location;
    }

    public void setUnused(boolean b) {
        unused = b;
    }

    public boolean isUnused() {
        // A site with no location counts as unused even when it was never marked.
        if (unused || location == null) {
            return true;
        } else {
            return false;
        }
    }
    // ================================== put =============================

    public void putTov(TimeScale tov) {
        data.setTov(tov);
    }

    public void putLocation(StationLocation location) {
        this.location = location;
    }

    public void putObservations(double[] obs) {
        for (int i = 0; i < obs.length; i++) {
            // Array element i goes to slot i, starting from slot 0.
            data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED, obs[i]);
        }
    }

    public void putRawObservations(double[] obs) {
        for (int i = 0; i < obs.length; i++) {
            data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, obs[i]);
        }
    }

    public void putConfidences(int[] conf) {
        for (int i = 0; i < conf.length; i++) {
            data.put(i, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, conf[i]);
        }
    }

    public void putFlags(int[] flags) {
        for (int i = 0; i < flags.length; i++) {
            data.put(i, LocalDataElements.LocalDataType.FLAG, flags[i]);
        }
    }
    // ============================== get day values  ============================

    public double[] getDoubleArray(LocalDataElements.LocalDataType localType) {

        Object[] obj = data.get(localType);
        double[] output = new double[obj.length];
        for (int i = 0; i < obj.length; i++) {
            // Empty cells come back as 9999.0, so callers see the usual missing marker.
            output[i] = obj[i] != null ? (Double) obj[i] : 9999.0;
        }
        return output;
    }

    public int[] intArray(LocalDataElements.LocalDataType localType) {
        Object[] obj = data.get(localType);
        int[] output = new int[obj.length];
        for (int i = 0; i < obj.length; i++) {
            // Empty cells come back as -1.
            output[i] = obj[i] != null ? (Integer) obj[i] : -1;
        }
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
        return timeGrid;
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
            // Any other characteristic gets Double.MAX_VALUE, so no finite jump is larger than it.
            default:
                //fake big threshold, so method won't work
                return Double.MAX_VALUE;
        }
    }

    public CharChoice getCharChoice() {
        return cc;
    }

    // ================================== add data value =========================
    public void addDataValue(TimeScale time, double obsVal, int conf) {

        // UPDATE this value
        int timeGridDeltaPercent = (int) data.timeGridMismatch_min(time) * 100 / timeGrid.getTimeStep_min();
        LocalDataElements cell = (LocalDataElements) data.getCell(time);
        // timeGridDeltaPercent is the offset from the grid node as a percent of one step. For
        // example, 3 min on a 15 min grid gives 300 / 15 = 20. When isBetter reports true, the new
        // sample is dropped and the cell keeps its old values.
        if (cell.isBetter(obsVal, conf, timeGridDeltaPercent)) {
            return;
        }

        // Value, confidence and mismatch are written together, so the three always come from the
        // same sample.
        data.put(time, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, obsVal);
        data.put(time, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, conf);
        data.put(time, LocalDataElements.LocalDataType.TIMEGRID_MISMATCH_PERCENT, timeGridDeltaPercent);
    }

    //=============================== flag operations ===========================
    public boolean sufficientData() {
        // Count number of non-missing, not poor quality data points
        int counter = 0;
        double[] rawObs = getRawObservations();
        int[] confidence = getConfidenceScores();
        // Only the first getNumDiurnalSteps slots are counted. At least 4 usable points are
        // needed.
        for (int i = 0; i < timeGrid.getNumDiurnalSteps(); i++) {
            if (!IonogramScaling.isMissing(rawObs[i]) && !IonogramScaling.isPoorQuality(confidence[i])) {
                counter++;
            }
        }
        return counter >= SUFFICIENT_DATA_POINTS ? true : false;
    }

    //=============================== fillClimateValues ===========================
    /**
     * Fills climate values at this location for every time step using the
     * given synthesizer.
     *
     * @param climate
     */
    public void fillClimateValues(Synthesizer climate) {
        for (int i = 0; i < data.getLength(); i++) {
            // Needs putLocation first; a null location throws NullPointerException here.
            data.put(i, LocalDataElements.LocalDataType.CLIMATE_VALUE, climate.synthesizeValue(location.lat, location.lon, i));
        }
    }

    //=============================== deriveClimateValues ===========================
    /**
     * Derives climate values at this location for every time step using the
     * given geo synthesizer.
     *
     * @param climate
     */
    public void deriveClimateValues(GeoSynthesizer climate) {
        for (int i = 0; i < data.getLength(); i++) {
            data.put(i, LocalDataElements.LocalDataType.CLIMATE_VALUE, climate.synthesizeValue(location.lat, location.lon, i));
        }
    }

    //=============================== fillGlobalWeatherValues ===========================
    /**
     * Fills global weather values at this location for every time step; the
     * global trend is filled too when the expansion basis has a trend.
     *
     * @param weather
     */
    public void fillGlobalWeatherValues(Synthesizer weather) {
        for (int i = 0; i < data.getLength(); i++) {
            data.put(i, LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE, weather.synthesizeValue(location.lat, location.lon, i));
            // check if it is jones with trend
            if (weather.getExpansionBasis() instanceof ExpansionBasis_JonesGalletWithTrend) {
                data.put(i, LocalDataElements.LocalDataType.GLOBAL_TREND, weather.synthesizeTrend(location.lat, location.lon, i));
            }
        }
    }

    //=============================== deriveGlobalWeatherValues ===========================
    /**
     * Derives global weather values at this location for every time step using
     * the given geo synthesizer.
     *
     * @param weather
     */
    public void deriveGlobalWeatherValues(GeoSynthesizer weather) {
        for (int i = 0; i < data.getLength(); i++) {
            data.put(i, LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE, weather.synthesizeValue(location.lat, location.lon, i));
        }
    }

    // =========================== removeOldestData =========================
    /**
     * Marks the raw observations of the oldest period as missing.
     *
     * @param period_min
     */
    public void removeOldestData(int period_min) {
        // Integer division drops a partial step. For example, 70 min on a 15 min grid clears slots
        // 0 to 3.
        int stopIndex = period_min / timeGrid.getTimeStep_min();
        for (int i = 0; i < stopIndex; i++) {
            data.put(i, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, 9999.);
        }
    }

    //============================ fill Observation gaps ============================
    /**
     * The standard method to deal with the missing observation gaps: missing or
     * poor quality values are replaced using the observation-minus-climate
     * differences of the adjacent good values.
     */
    public void fillObservationGaps() {
        //some service data
        double[] rawObs = getRawObservations();
        int nTimes = rawObs.length;
        // Filled values go into the copy. The neighbour searches below read rawObs only, so an
        // earlier fill never counts as a good neighbour.
        double[] obs = rawObs.clone();
        int[] confidence = getConfidenceScores();
        // Flags start at 0 and are set as the loop advances. Averaging after a gap therefore sees
        // 0 for slots not yet visited.
        int[] flags = new int[confidence.length];
        double[] climate = getClimateValues();

        //loop on all points
        for (int i = 0; i < nTimes; i++) {
            if (IonogramScaling.isMissing(rawObs[i]) || IonogramScaling.isPoorQuality(confidence[i])) {
                int previous = i - 1;
                while (true) {
                    if (previous < 0) {
                        // The backward search wraps from slot 0 to the last diurnal step.
                        previous = timeGrid.getNumDiurnalSteps() - 1;
                    }
                    if (!(IonogramScaling.isMissing(rawObs[previous]) || IonogramScaling.isPoorQuality(confidence[previous]))) {
                        break;
                    }
                    previous--;
                    // Back at i means every other slot is missing or poor quality.
                    if (previous == i) {
                        // if everything is missing
                        break; //just skip, all data is missed
                    }
                }
                // This leaves the whole pass, so this slot and all later ones keep their old
                // processed values and flags.
                if (previous == i && rawObs[previous] == 9999.) {
                    return; //this method cannot be applied in principal
                }
                // sum previous values
                double sumPrevious = rawObs[previous];
                int previousCount = 1;
                // Averages at most TIME_STEPS_TO_AVERAGE values ending at previous, which is 2
                // with the current constants. It does not wrap below slot 0.
                for (int j = 1; j < TIME_STEPS_TO_AVERAGE; j++) {
                    int koun = previous - j;//if data isn't there we just skip
                    if (koun == -1) {
                        break;//jump out, there are no data to average
                    }
                    if (!(IonogramScaling.isMissing(rawObs[koun]) || IonogramScaling.isPoorQuality(confidence[koun])) && IonogramScaling.isAcceptedAsIs(flags[koun])) {
                        sumPrevious = sumPrevious + rawObs[koun];
                        previousCount++;
                    }
                }
                // The averaged observation minus the climate at previous only.
                double previousOmC = sumPrevious / previousCount - climate[previous];
                //search next
                boolean GapAtTheEnd = true;
                int next = i + 1;
                // The forward search does not wrap. Running off the end of the day leaves
                // GapAtTheEnd true.
                if (next < timeGrid.getNumDiurnalSteps()) {
                    while ((IonogramScaling.isMissing(rawObs[next]) || IonogramScaling.isPoorQuality(confidence[next]))) {
                        next++;
                        if (next == timeGrid.getNumDiurnalSteps()) {
                            break;
                        }
                    }
                    if (next < timeGrid.getNumDiurnalSteps()) {
                        GapAtTheEnd = false;
                    }
                }
                if (!GapAtTheEnd) {
                    //sum as before
                    double sumNext = rawObs[next];
                    int nextCount = 1;
                    for (int j = 1; j < TIME_STEPS_TO_AVERAGE; j++) {
                        int koun = next + j;
                        if (koun == nTimes) {
                            break;
                        }
                        if (!(IonogramScaling.isMissing(rawObs[koun]) || IonogramScaling.isPoorQuality(confidence[koun])) && IonogramScaling.isAcceptedAsIs(flags[koun])) {
                            sumNext = sumNext + rawObs[koun];
                            nextCount++;
                        }
                    }
                    // A negative distance means previous wrapped past the start. For example, with
                    // 96 steps, previous 95 and next 3 give -92 + 96 = 4.
                    double distance = next - previous;
                    if (distance < 0.) {
                        distance = distance + (double) timeGrid.getNumDiurnalSteps();
                    }
                    double nextOmC = sumNext / nextCount - climate[next];
                    double slope = (nextOmC - previousOmC) / distance;
                    int localDistance = i - previous;
                    if (localDistance < 0) {
                        localDistance = localDistance + timeGrid.getNumDiurnalSteps();
                    }
                    // assign value
                    obs[i] = climate[i] + (previousOmC + localDistance * slope);
                    if (IonogramScaling.isMissing(rawObs[i])) {
                        // Flag 2 marks a missing value and flag 4 marks a poor-quality value. Only
                        // the missing case resets confidence to -1.
                        flags[i] = 2;                                   // interpolated by adjacent values
                        data.put(i, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, -1);                // missingDataValue
                    } else {
                        flags[i] = 4;                                   // completed by adjacent values
                    }
                } //just use previous omc
                else {
                    // With no good value later in the day, the last O-C is carried forward
                    // unchanged.
                    obs[i] = climate[i] + previousOmC;
                    flags[i] = 16;                                      // gap at the end of the span
                    data.put(i, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, 31);               //which is 5 bits
                }

            } else {
                flags[i] = 1;                                           // good data
            }
            // Every slot the loop reaches gets a processed value and a flag, good ones included.
            data.put(i,LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED,obs[i]);
            data.put(i,LocalDataElements.LocalDataType.FLAG,flags[i]);
        }
    }
      //=============================== smoothDayBoundary ===========================

    /**
     * The standard method to smooth Day boundary between last day and now it
     * will slightly check what happened around and if the boundary is inside
     * data point it will do the averaging and compute new interpolated value.
     *
     * @param toTime - this is TOV time at the moment
     * @param nowIndex- this is index of now grid should count to -1
     * @return true if the values around the boundary were replaced
     */
    public boolean smoothDayBoundary(TimeScale toTime, int nowIndex) {

        //since there are derived characteristics this method shouldn't work
        if (cc.isDerived()) {
            return false;
        }

        // get threshold based on characteristic of interest
        double threshold = getThreshold(cc);

        int pointNeeded = 0;
        int nTimes = timeGrid.getNumDiurnalSteps();
        //the point now based on nowIndex
        int beforeIndex_conf = (nowIndex + nTimes) % nTimes;
        int afterIndex_conf = (nowIndex + 1) % nTimes;

        //Data

        double[] observations = getObservations();
        int[] confidence = getConfidenceScores();
        int[] flags = getFlags();
        double[] climate = getClimateValues();

        // one good value before
        for (int i = 0; i < TIME_STEPS_SEARCH; i++) {
            // Checks nowIndex and up to 4 steps before it, wrapping past slot 0.
            int beforeIndex = (nowIndex - i + nTimes) % nTimes;
            if (IonogramScaling.isAcceptedAsIs(flags[beforeIndex])
                    && !IonogramScaling.isPoorQuality(confidence[beforeIndex])) {
                beforeIndex_conf = beforeIndex;
                pointNeeded++;

                break;
            }
        }
        if (pointNeeded != 1) {
            return false;//data are completely garbage before now
        }
        //one good value after
        for (int i = 1; i < TIME_STEPS_SEARCH; i++) {
            // Checks up to 4 steps after nowIndex. If none qualifies, afterIndex_conf stays
            // nowIndex + 1 and is still compared below.
            int afterIndex = (nowIndex + i) % nTimes;
            if (IonogramScaling.isAcceptedAsIs(flags[afterIndex])
                    && !IonogramScaling.isPoorQuality(confidence[afterIndex])) {
                afterIndex_conf = afterIndex;
                break;

            }
        }
        // Thresholds are 2.0 for FOF2 and 20.0 for HMF2.
        if (Math.abs(observations[afterIndex_conf] - observations[beforeIndex_conf]) > threshold) {
            //after-before jump is larger than threshold, so interpolate across the boundary
            int endIndex_conf = (nowIndex + TIME_STEPS_TO_SKIP) % nTimes;
            int sign = 0;
            // search alternately around nowIndex + TIME_STEPS_TO_SKIP
            for (int i = 1; i < (TIME_STEPS_SEARCH * 2); i++) {
                // The offsets run 0, -1, 1, -2, 2, -3, 3, -4, 4 for i = 1 to 9. The end point is
                // therefore looked for nearest first around nowIndex + TIME_STEPS_TO_SKIP.
                sign = ((i / 2) * -1 * ((sign != 0) ? sign : 1)) / Math.abs((sign != 0) ? sign : 1);
                int endIndex = (nowIndex + TIME_STEPS_TO_SKIP + sign) % nTimes;
                if (IonogramScaling.isAcceptedAsIs(flags[endIndex])
                        && !IonogramScaling.isPoorQuality(confidence[endIndex])) {
                    endIndex_conf = endIndex;
                    pointNeeded++;
                    break;
                }
            }
            // Two means both the before point and the end point were found; the after point is not
            // counted.
            if (pointNeeded == 2) {
                // now when we have two points and distance between them we start interpolating
                double previousOmC = observations[beforeIndex_conf] - climate[beforeIndex_conf];
                double nextOmC = observations[endIndex_conf] - climate[endIndex_conf];
                // dist counts the slots strictly between the two points. For example, with 96
                // steps, before 95 and end 11 give 12 - 1 = 11. When end directly follows before,
                // dist is 0 and nothing is written.
                int dist = ((endIndex_conf - beforeIndex_conf + nTimes) % nTimes) - 1;
                double slope = (nextOmC - previousOmC) / dist;

                for (int i = 0; i < dist; i++) {
                    int inserted = (beforeIndex_conf + i + 1) % nTimes;
                    // The first inserted slot gets previousOmC and the last gets nextOmC - slope,
                    // each added to that slot's climate.
                    data.put(inserted, LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED, climate[inserted] + (previousOmC + i * slope));
                    // Adds 8 to the flag already set by fillObservationGaps, so the earlier code
                    // stays in the low values.
                    data.put(inserted, LocalDataElements.LocalDataType.FLAG, flags[inserted] + 8);     // adjusted for day boundary
                }
                return true;
            }
            return false;
        }
        return false;
    }
          //=============================== calculateO2Cdifferences ===========================

    /**
     * Filling O-C only where the observation is not missing
     */
    public void calculateO2Cdifferences() {

        double[] obs = getObservations();
        double[] climate = getClimateValues();
        for (int i = 0; i < obs.length; i++) {
            // Missing observations get 9999 rather than a difference, so the marker is never
            // shifted by the climate value.
            if (!IonogramScaling.isMissing(obs[i])) {
                data.put(i, LocalDataElements.LocalDataType.O2C_DIFFERENCE, obs[i] - climate[i]);
            } else {
                data.put(i, LocalDataElements.LocalDataType.O2C_DIFFERENCE, 9999.);
            }
        }
    }
    //=============================== calculateO2LWdifferences ===========================

    /**
     * Filling O-LW - local weather differences
     */
    public void calculateO2LWdifferences() {

        double[] obs = getObservations();
        double[] weath = getLocalWeatherValues();
        for (int i = 0; i < obs.length; i++) {
            if (!IonogramScaling.isMissing(obs[i])) {
                data.put(i, LocalDataElements.LocalDataType.O2LW_DIFFERENCE, obs[i] - weath[i]);
            } else {
                data.put(i, LocalDataElements.LocalDataType.O2LW_DIFFERENCE, 9999.);
            }
        }
    }

    //=============================== calculateO2GWdifferences ===========================
    /**
     * Filling O-GW only where the observation is not missing
     */
    public void calculateO2GWdifferences() {

        double[] obs = getObservations();
        double[] weath = getGlobalWeatherValues();
        for (int i = 0; i < obs.length; i++) {
            if (!IonogramScaling.isMissing(obs[i])) {
                data.put(i, LocalDataElements.LocalDataType.O2GW_DIFFERENCE, obs[i] - weath[i]);
            } else {
                data.put(i, LocalDataElements.LocalDataType.O2GW_DIFFERENCE, 9999.);
            }
        }
    }
}
