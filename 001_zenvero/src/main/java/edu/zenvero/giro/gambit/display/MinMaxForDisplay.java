package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitSettings;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.giro.gambit.core.Map;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.Maps;
import edu.zenvero.giro.gambit.core.SitesChoice;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.HashMap;

/**
 * <p>
 * This class is used to compute the minimum and maximum levels for display
 * (mainly for the color tables). These values are set differently for the
 * series of circles and for the colored surface.
 * </p>
 * <p>
 * The metric setters use the field <code>algorithm</code>. Its setter
 * <code>putAlgorithm</code> should be called first.
 * </p>
 *
 */
public class MinMaxForDisplay {

    // The algorithm to use for this map:
    static MinMaxAlgorithm algorithm = MinMaxAlgorithm.MINMAX;
    /**
     * Each array holds {min, max}. The compute and merge methods return these arrays themselves,
     * so later calls overwrite what earlier callers received.
     */
    static double[] minmax_surface = new double[2];
    static double[] minmax_circles = new double[2];
    static double[] minmax_merged = new double[2];
    static double[] minmax_external = new double[2];

    private static double min;
    private static double max;
    private static double average;
    private static double sigma;
    private static double userMin;
    private static double userMax;

    protected static HashMap<String, Setting<?>> settings = Core.getSettings(); // the settings the settings window changes

    private final static int INDEX_MIN = 0;
    private final static int INDEX_MAX = 1;

    public static void putAlgorithm(MinMaxAlgorithm newAlgorithm) {
        algorithm = newAlgorithm;
    }

    // SETTERS

    public static void setSurfaceMetrics(Map dataMap) {
        // setMetrics must run before the getters, which read the fields it sets.
        setMetrics(dataMap);
        minmax_surface[INDEX_MIN] = getMinMetric();
        minmax_surface[INDEX_MAX] = getMaxMetric();
        adjust(minmax_surface);
    }

    public static void setCirclesMetrics(LocalDataAllSitesOneTime sites) {
        setMetrics(sites);
        minmax_circles[INDEX_MIN] = getMinMetric();
        minmax_circles[INDEX_MAX] = getMaxMetric();
        adjust(minmax_circles);
    }

    public static void setExternalMetrics(Map dataMap) {
        setMetrics(dataMap);
        minmax_external[INDEX_MIN] = getMinMetric();
        minmax_external[INDEX_MAX] = getMaxMetric();
        adjust(minmax_external);
    }

    /**
     * Gets the metrics (minimum, maximum, average, and standard deviation) of
     * a data map into the fields <code>min</code>, <code>max</code>,
     * <code>average</code>, and <code>sigma</code>, and sets the user-defined
     * limits for its <code>MapChoice</code>.
     *
     * @param dataMap <code>Map</code> to get the metrics from.
     */
    private static void setMetrics(Map dataMap) {
        //-- Set the current data limits:
        min = dataMap.getMinValue();
        max = dataMap.getMaxValue();
        average = dataMap.getAverageValue();
        sigma = dataMap.getSDO();

        // Only external, characteristic and delta maps set userMin and userMax; for any other
        // choice they keep the values of the previous call.
        MapChoice mc = dataMap.getMapChoice();
        //-- If it's external:
        if (mc.isExternalMap()) {
            setExternalLimits(mc);
        //-- Characteristic maps:
        } else if (mc.isCharMap()) {
            setUserCharLimits(mc.getCC());
        //-- Delta maps:
        } else if (mc.isDeltaMap()) {
            if (mc.isPercentDeltaMap()) {
                setUserDeltaPercentLimits(mc.getCC());
            } else {
                setUserDeltaLimits(mc.getCC());
            }
        }
    }

    private static void setUserCharLimits(CharChoice cc) {
        // Each key must be present in settings and hold a Double. A null value falls back to the
        // data limit.
        Double d = (Double) settings.get(GambitSettings.MIN[cc.getIndex()]).getVal();
        userMin = (d != null) ? d : min;
        d = (Double) settings.get(GambitSettings.MAX[cc.getIndex()]).getVal();
        userMax = (d != null) ? d : max;
    }

    private static void setUserDeltaLimits(CharChoice cc) {
        Double d = (Double) settings.get(GambitSettings.MIN_DELTA[cc.getIndex()]).getVal();
        userMin = (d != null) ? d : min;
        d = (Double) settings.get(GambitSettings.MAX_DELTA[cc.getIndex()]).getVal();
        userMax = (d != null) ? d : max;
    }

    private static void setUserDeltaPercentLimits(CharChoice cc) {
        Double d = (Double) settings.get(GambitSettings.MIN_DELTA_PER[cc.getIndex()]).getVal();
        userMin = (d != null) ? d : min;
        d = (Double) settings.get(GambitSettings.MAX_DELTA_PER[cc.getIndex()]).getVal();
        userMax = (d != null) ? d : max;
    }

    /**
     * Look up the limits given by the user of each of the external maps loaded.
     * If there are no external / simulated maps, these variables are simply not
     * used.
     */
    private static void setExternalLimits(MapChoice mc) {
        // At most one of these matches. For any other external choice the user limits are not
        // changed.
        if (mc == MapChoice.TEC_GPS) {
            Double d = (Double) settings.get("TEC_MIN").getVal();
            userMin = (d != null) ? d : min;
            d = (Double) settings.get("TEC_MAX").getVal();
            userMax = (d != null) ? d : max;
        }
        if (mc == MapChoice.DELTA_TEC_GPS) {
            Double d = (Double) settings.get("DELTA_TEC_MIN").getVal();
            userMin = (d != null) ? d : min;
            d = (Double) settings.get("DELTA_TEC_MAX").getVal();
            userMax = (d != null) ? d : max;
        }
        if (mc == MapChoice.SLAB_THICKNESS) {
            Double d = (Double) settings.get("TAU_MIN").getVal();
            userMin = (d != null) ? d : min;
            d = (Double) settings.get("TAU_MAX").getVal();
            userMax = (d != null) ? d : max;
        }
        if (mc == MapChoice.SLAB_THICKNESS_DELTA) {
            Double d = (Double) settings.get("DELTA_TAU_MIN").getVal();
            userMin = (d != null) ? d : min;
            d = (Double) settings.get("DELTA_TAU_MAX").getVal();
            userMax = (d != null) ? d : max;
        }
    }

    private static void setMetrics(LocalDataAllSitesOneTime sites) {
       SitesChoice sitesChoice = Core.getSitesChoice();
       boolean percent = Core.getMapChoice().isPercentDeltaMap();
       SimpleMetrics metrics = sites.getMetrics(sitesChoice, percent);

       min = metrics.min;
       max = metrics.max;
       average = metrics.average;
       sigma = metrics.standardDeviation;

       // Only observations and comparisons against a model set user limits; otherwise the previous
       // userMin and userMax stay.
       if (sitesChoice.isObservations()) {
            setUserCharLimits(sitesChoice.getCC());
        } else if (sitesChoice.isVersusEmpiricalModel() || sitesChoice.isVersusIrtam()) {
            if (percent) {
                setUserDeltaPercentLimits(sitesChoice.getCC());
            } else {
                setUserDeltaLimits(sitesChoice.getCC());
            }
        }
    }

    // GETTERS
    private static double getMinMetric() {
        switch (algorithm) {
            case MINMAX:
                return min;
            case ONESIGMA:
                return average - sigma;
            case CUSTOM:
                return userMin;
        }
        // All three constants return above, so this line is reached only if a constant is added
        // without a case here.
        return 9999;
    }

    private static double getMaxMetric() {
        switch (algorithm) {
            case MINMAX:
                return max;
            case ONESIGMA:
                return average + sigma;
            case CUSTOM:
                return userMax;
        }
        return 9999;
    }

    /**
     * Tries to compute the minimum and maximum values for all maps in the time
     * line (<code>RingBuffer</code>) of the current type of map.
     *
     * @param mapsTimeline the <code>RingBuffer</code> of <code>Maps</code> to
     * get the minimum and maximum from.
     *
     * @param noVal value to be taken as missing (not used)
     *
     * @return double[] with min and max, or <code>null</code> if a map is
     * missing in the ring buffer.
     */
    public static double[] computeAllMaps(RingBuffer<Maps> mapsTimeline, double noVal) {
        // Start from the reset extremes so limits from earlier calls do not leak into this time
        // line.
        resetSurface();
        Map map;
        SimpleMetrics metrics;
        MapChoice mapChoice = Core.getMapChoice();

        for (int iTime = 0; iTime < mapsTimeline.getLength(); iTime++) {
            //-- Get the data from the ring buffer:
            map = (Map) mapsTimeline.get(iTime, mapChoice);
            // Returns before adjust, so minmax_surface keeps the limits of only the maps read so
            // far.
            if (map == null) {
                System.err.println("No " + mapChoice + " map found in the ring buffer at "
                        + mapsTimeline.relativeIndexToTime(iTime).toHumanUT());
                return null;
            }
            //-- Compute the metrics
            metrics = map.getMetrics();
            //-- Update the surface limits
            minmax_surface[INDEX_MIN] = Math.min(minmax_surface[INDEX_MIN], metrics.min);
            minmax_surface[INDEX_MAX] = Math.max(minmax_surface[INDEX_MAX], metrics.max);
        }

        adjust(minmax_surface);
        return minmax_surface;

    }

    /**
     * Computes the minimum and maximum values for all data points of all
     * stations for the complete time line (length of the buffers of each of the
     * sites for the current date).
     *
     * @param localData the <code>localData</code> to get the minimum and
     * maximum from.
     * @param percent flag to indicate that a percent variation comparison is
     * being performed.
     * @return double[] with min and max.
     */
    public static double[] computeAllSites(LocalData localData, boolean percent) {
        resetCircles();

        TimeScale time;
        LocalDataAllSitesOneTime circles;
        SitesChoice sitesChoice = Core.getSitesChoice();
        SimpleMetrics metrics;

        // Needs at least one site. The first site's buffer sets the time line used for all sites.
        for (int iTime = 0; iTime < localData.sites[0].data.getLength(); iTime++) {
            time = localData.getSites()[0].data.relativeIndexToTime(iTime);

            circles = DisplayDataBuilder.buildCircles(localData, time);
            metrics = circles.getMetrics(sitesChoice, percent);
            minmax_circles[INDEX_MIN] = Math.min(minmax_circles[INDEX_MIN], metrics.min);
            minmax_circles[INDEX_MAX] = Math.max(minmax_circles[INDEX_MAX], metrics.max);
        }

        adjust(minmax_circles);
        return minmax_circles;
    }

    /**
     * Both limits are scaled by the same factor, so the scaling happens once per set, after all
     * values are in.
     */
    private static void adjust(double[] minmax) {
        minmax[INDEX_MIN] *= GambitConstants.COLOR_SATURATION_FACTOR;
        minmax[INDEX_MAX] *= GambitConstants.COLOR_SATURATION_FACTOR;
    }

    /**
     * Merges the current minima and maxima stored in the arrays
     * <code>minmax_circles</code> and <code>minmax_surface</code> so the
     * combination of both is displayed correctly.
     *
     * The values are rounded, and the overall minimum and maximum of both sets
     * are taken. For delta maps and site comparisons the limits are made
     * symmetric around zero.
     *
     * @param circlesAvailable TRUE: if the circles set is active (being
     * displayed) FALSE: only the surface is taken into account
     *
     * @return double [] with the merged minimum and maximum.
     */
    public static double[] mergeMinMaxSets(boolean circlesAvailable) {
        // Maxima are rounded up and minima down, so the rounded range always encloses the
        // unrounded one.
        int max_circles = intelliRounded(minmax_circles[INDEX_MAX], 1);
        int max_surface = intelliRounded(minmax_surface[INDEX_MAX], 1);
        int min_circles = intelliRounded(minmax_circles[INDEX_MIN], -1);
        int min_surface = intelliRounded(minmax_surface[INDEX_MIN], -1);

        // These extremes never win the max/min below, so only the surface limits remain.
        if (!circlesAvailable) {
            max_circles = Integer.MIN_VALUE;
            min_circles = Integer.MAX_VALUE;
        }

        int max_max = Math.max(max_circles, max_surface);
        int min_min = Math.min(min_circles, min_surface);

        // Make the limits symmetric around zero for deltas:
        if (Core.getMapChoice().isDeltaMap()
                || (circlesAvailable && (Core.getSitesChoice().isVersusEmpiricalModel() || Core.getSitesChoice().isVersusIrtam()))) {
            // Mirror the larger magnitude so zero sits in the middle of the color table. Example:
            // min -40 and max 20 give -40 and 40; min -10 and max 25 give -25 and 25.
            if (Math.abs(min_min) > max_max) {
                max_max = -min_min;
            } else {
                min_min = -max_max;
            }
        }

        minmax_merged[INDEX_MAX] = max_max;
        minmax_merged[INDEX_MIN] = min_min;

        return minmax_merged;
    }

    // Rounds val up (sign > 0) or down (sign < 0) to a multiple of 1, 2 or 50,
    // depending on its magnitude.
    private static int intelliRounded(double val, int sign) {
        int truncated = 0;
        int factor = 1;

        // Factor 2 applies only for magnitudes strictly between 10 and 30, factor 50 only above
        // 30. Values of exactly ±10 or ±30, and anything within ±10, keep factor 1.
        if ((val > 10) && (val < 30)) {
            factor = 2;
        }
        if ((val > 30) || (val < -30)) {
            factor = 50;
        }
        if ((val < -10) && (val > -30)) {
            factor = 2;
        }

        // The int cast truncates toward zero, so the next step moves one more factor in the
        // requested direction when needed. Example: 23.4 rounded up gives 11 * 2 = 22, then 24;
        // -45 rounded down gives 0 * 50 = 0, then -50.
        truncated = ((int) (val / factor)) * factor;

        if (((sign > 0) && (val > truncated)) || ((sign < 0) && (val < truncated))) {
            truncated += factor * sign;
        }

        return truncated;
    }

    // RESETTERS
    public static void reset() {
        resetCircles();
        resetSurface();
    }

    public static void resetCircles() {
        // Extreme starting values so the first real value replaces both limits.
        minmax_circles[INDEX_MIN] = Double.MAX_VALUE;
        minmax_circles[INDEX_MAX] = -Double.MAX_VALUE;
    }

    public static void resetSurface() {
        minmax_surface[INDEX_MIN] = Double.MAX_VALUE;
        minmax_surface[INDEX_MAX] = -Double.MAX_VALUE;
    }

    // VARIOUS SETTERS
    public static void setCircles(double[] minmax) {
        // Copies the values, so the caller's array is not kept.
        minmax_circles[INDEX_MIN] = minmax[INDEX_MIN];
        minmax_circles[INDEX_MAX] = minmax[INDEX_MAX];
    }

    public static void setSurface(double[] minmax) {
        minmax_surface[INDEX_MIN] = minmax[INDEX_MIN];
        minmax_surface[INDEX_MAX] = minmax[INDEX_MAX];
    }

    public static double[] get() {
        return minmax_merged;
    }


    /**
     * Gets the minimum and maximum values for an array with
     * <code>null</code>s, which are skipped.
     *
     * @param data Array of doubles to get the minimum and maximum from.
     * @param minmax_in Initial values for minimum and maximum, if not previous
     * set, assume <code>{Double.MAX_VALUE, -Double.MAX_VALUE}</code>
     *
     * @return minmax_in updated with the new minimum and maximum.
     */
    public static double[] getMinMax(Double[] data, double[] minmax_in) {

        double[] minmax = {Double.MAX_VALUE, -Double.MAX_VALUE};
        double min_old;
        double max_old;

        // A given minmax_in is updated in place and returned. With empty or all-null data the
        // starting values come back unchanged.
        minmax = (minmax_in == null) ? minmax : minmax_in;

        for (Double val : data) {
            if (val != null) {
                min_old = minmax[INDEX_MIN];
                max_old = minmax[INDEX_MAX];
                minmax[INDEX_MIN] = Math.min(val, min_old);
                minmax[INDEX_MAX] = Math.max(val, max_old);
            }
        }

        return minmax;

    }


    /**
     * Gets the minimum and maximum values for an array; the value 9999 is
     * not taken as maximum.
     *
     * @param data Array of doubles to get the minimum and maximum from.
     *
     * @param minmax_in Initial values for minimum and maximum, if not previous
     * set, assume <code>{Double.MAX_VALUE, -Double.MAX_VALUE}</code>
     *
     * @return minmax_in updated with the new minimum and maximum.
     */
    public static double[] getMinMax(double[] data, double[] minmax_in) {

        double[] minmax = {Double.MAX_VALUE, -Double.MAX_VALUE};

        minmax = (minmax_in == null) ? minmax : minmax_in;

        for (double val : data) {
            if (val < minmax[INDEX_MIN]) {
                minmax[INDEX_MIN] = val;
            }
            // A value of 9999.0 can still lower the minimum but is never taken as the maximum.
            if ((val > minmax[INDEX_MAX]) && (val != 9999.0)) {
                minmax[INDEX_MAX] = val;
            }
        }

        return minmax;
    }

    public static enum MinMaxAlgorithm {

        // max and min
        MINMAX("minmax", "Compute minimum and maximum of display values"),
        // 1 x standard deviation
        ONESIGMA("1sigma", "Compute average plus-minus one standard deviation"),
        // Custom, defined by the user
        CUSTOM("custom", "Set user-defined limits");

        private final String label;
        private final String description;

        private MinMaxAlgorithm(String label, String description) {
            this.label = label;
            this.description = description;
        }

        public String getLabel() {
            return label;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return getLabel();
        }

    }

}
