package edu.zenvero.lgdc.database;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.HashSet;
import java.util.Set;

/**
 * Selection criteria constraining inquiries and filtering loops: a time range and a set of station codes.
 */
@SuppressWarnings("javadoc")
public class MeasurementQueryFilter {
    /**
     * A null bound or a null code set means that criterion is not applied.
     */
    protected TimeScale minTime;
    protected TimeScale maxTime;
    protected Set<String> stationUniqueCodes; /* list of acceptable IDs */

    public MeasurementQueryFilter() {
    }

    public MeasurementQueryFilter(TimeScale minTime, TimeScale maxTime) {
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    /**
     * Returns true if the time falls in the acceptable range (unset bounds are not checked), returns false
     * otherwise.
     * 
     * @param time test time value.
     * @return true if the time falls in the acceptable range (unset bounds are not checked), returns false
     *         otherwise.
     */
    public boolean acceptTime(TimeScale time) {
        // Both bounds are inclusive, so a time equal to minTime or maxTime is accepted. time must
        // not be null once either bound is set.
        if (this.minTime != null) {
            if (time.before(this.minTime)) {
                return false;
            }
        }
        if (this.maxTime != null) {
            if (this.maxTime.before(time)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true if no station codes are set, or if the upper-cased code is among them, returns false
     * otherwise.
     * 
     * @param stationUniqueCode test station code.
     * @return true if no station codes are set, or if the upper-cased code is among them, returns false
     *         otherwise.
     */
    public boolean acceptStation(String stationUniqueCode) {
        if (this.stationUniqueCodes != null) {
            // Only the argument is upper-cased. Sets passed to setStationUniqueCodes must already
            // hold upper-case codes to match. A non-null empty set rejects every station, unlike
            // null.
            if (!this.stationUniqueCodes.contains(stationUniqueCode.toUpperCase())) {
                return false;
            }
        }
        return true;
    }

    public TimeScale getMinTime() {
        return minTime;
    }

    public void setMinTime(TimeScale minTime) {
        this.minTime = minTime;
    }

    public TimeScale getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(TimeScale maxTime) {
        this.maxTime = maxTime;
    }

    public Set<String> getStationUniqueCodes() {
        return stationUniqueCodes;
    }

    /**
     * Returns the first ID, if set. Useful when up to one or zero IDs is set.
     * 
     * @return the first ID, or null if the list is empty.
     */
    public String getFirstStationUniqueCode() {
        String result = null;
        if (stationUniqueCodes != null && stationUniqueCodes.size() > 0) {
            // With several codes, which one is returned depends on the set's iteration order.
            result = stationUniqueCodes.iterator().next();
        }
        return result;
    }

    /**
     * @param stationUniqueCodes set of IDs
     * @see #stationUniqueCodes
     */
    public void setStationUniqueCodes(Set<String> stationUniqueCodes) {
        // Stores the caller's set itself, so later changes to that set change this filter.
        this.stationUniqueCodes = stationUniqueCodes;
    }

    /**
     * @param stationUniqueCode ID to set
     * @see #stationUniqueCodes
     */
    public void setStationUniqueCode(String stationUniqueCode) {
        // Replaces any previously set codes with this single one.
        this.stationUniqueCodes = new HashSet<String>(1);
        this.stationUniqueCodes.add(stationUniqueCode.toUpperCase());
    }

}
