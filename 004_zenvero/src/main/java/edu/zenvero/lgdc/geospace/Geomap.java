package edu.zenvero.lgdc.geospace;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.lgdc.format.IonexGrid;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Holds one map on the EarthGrid in two layouts kept in step by every setter: 2D [lat][lon] with
 * latitude descending and longitudes rotated by half, and 1D row-major with latitude and longitude
 * ascending.
 */
public class Geomap {

    protected EarthGrid earthGrid;

    protected double[] mapValues_1D;
    protected double[][] mapValues;

    protected SimpleMetrics metrics = new SimpleMetrics();

    protected TimeScale refTime;
    protected TimeScale refTime_baseline;

    protected boolean needRecalculateGrid = true;

    protected double noValue;


    MapChoice mapChoice;


    /**
     *
     * @param mapChoice
     * @param noValue value marking a missing map node
     */
    public Geomap(MapChoice mapChoice, double noValue) {
        this.mapChoice = mapChoice;
        this.noValue = noValue;
    }

    /**
     * Sets the grid and allocates 2D and 1D value arrays of its size
     * @param earthGrid
     */
    public void setEarthGrid(EarthGrid earthGrid) {
        this.earthGrid = earthGrid;
        // Replaces both arrays, dropping earlier values; it must run before any setter, since they
        // all read earthGrid.
        mapValues = new double[earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
        mapValues_1D = new double[earthGrid.getNumLatitudeNodes() * earthGrid.getNumLongitudeNodes()];
    }

    /**
     * Throws NullPointerException until a setter has stored refTime; the result is a new object,
     * so changing it leaves the map's time alone.
     */
    public TimeScale getRefTime() {
        return new TimeScale(refTime.getTimeInMillis());
    }

    public TimeScale getBaselineTime() {
        return new TimeScale(refTime_baseline.getTimeInMillis());
    }


    public boolean getNeedRecalcGrid() {
        return needRecalculateGrid;
    }

    public double[] getMap_1D() {
        return mapValues_1D;
    }

    public double[][] getMap() {
        return mapValues;
    }

    public SimpleMetrics getMetrics() {
        return metrics;
    }

    public double getMinValue() {
        return metrics.min;
    }

    public double getMaxValue() {
        return metrics.max;
    }

    public double getAverageValue() {
        return metrics.average;
    }

    public double getSDO() {
        return metrics.standardDeviation;
    }

    public EarthGrid getEarthGrid() {
        return earthGrid;
    }

    public MapChoice getMapChoice() {
        return mapChoice;
    }
    
    public double getNoValue(){
    	return noValue;
    }

    public void setNeedRecalcGrid(boolean b) {
        needRecalculateGrid = b;
    }


    /**
     * Sets map values from a 2D array
     * @param values
     * @param refTime
     */
    public boolean setMapValues(double[][] values, TimeScale refTime) {
        // values needs at least one row, and only the first row's length is checked.
        if (values.length == earthGrid.getNumLatitudeNodes()
                && values[0].length == earthGrid.getNumLongitudeNodes()) {
            // Stores the caller's array itself, not a copy, so later writes on either side are
            // shared.
            this.mapValues = values;
            this.refTime = refTime;

            // Metrics read only the 1D array, so it is rebuilt before they are computed.
            compute1Dfrom2D(mapValues_1D, mapValues);
            metrics.compute(mapValues_1D, mapValues_1D.length, noValue);

            return true;

        } else {
            System.err.println("Map ERROR: grid does not match value array");
            return false;
        }
    }

    /**
     * Sets map values from a 1D array
     * @param values
     * @param refTime
     */
    public boolean setMapValues(double[] values, TimeScale refTime) {
        if (values.length !=
                earthGrid.getNumLatitudeNodes() * earthGrid.getNumLongitudeNodes()) {
           System.err.println("Map ERROR: grid does not match value array");
           return false;
        }

            // Stores the caller's array itself, not a copy, so later writes on either side are
            // shared.
            this.mapValues_1D = values;
            this.refTime = refTime;

            compute2Dfrom1D(mapValues, mapValues_1D);
            metrics.compute(mapValues_1D, mapValues_1D.length, noValue);

            return true;

    }


    /**
     * Compute 2D map array from 1D with lat ascending and lon ascending
     * @param m2 2D array (lat, lon)
     * @param m1 1D array, lat ascending and lon ascending
     */
    public static boolean compute2Dfrom1D(double[][] m2, double[] m1) {
        if (m1 == null || m2 == null) {
            System.err.println("Map ERROR: null value arrays in 2D->1D computation");
            return false;
        }

        // m2 needs at least one row, and only its first row's length is checked.
        if (m1.length != (m2.length*m2[0].length)) {
            System.err.println("Map ERROR: dimensions do not match in 2D->1D computation");
            return false;
        }

        int totalLatitudes = m2.length;
        int totalLongitudes = m2[0].length;

        // longitudes are shifted half way around
        int halfLongitudes = (int)(totalLongitudes/2);

        for (int i=0; i<m1.length; i++) {
            int wLat =  (i/totalLongitudes);      //        [0--n-1] ascend
            int iLat = totalLatitudes - wLat - 1; // invert [n-1--0] descend
            int wLon = i - wLat*totalLongitudes;  //        [0--m-1] ascend
            // With 4 longitudes, wLon 0,1,2,3 go to columns 2,3,0,1; with 5, wLon 3 goes to column
            // 0.
            int iLon = (wLon+halfLongitudes)%totalLongitudes;  // swap  [m/2..0..m/2-1]

            m2[iLat][iLon] = m1[i];
        }
        return true;
    }

    /**
     * Compute 1D map array from 2D with latitude descending and longitude ascending
     * @param m1 1D array, lat ascending and lon ascending
     * @param m2 2D array (lat, lon)
     */
    public static boolean compute1Dfrom2D(double[] m1, double[][] m2) {
        if (m1 == null || m2 == null) {
            System.err.println("Map ERROR: null value arrays in 1D->2D computation");
            return false;
        }

        if (m1.length != (m2.length*m2[0].length)) {
            System.err.println("Map ERROR: dimensions do not match in 1D->2D computation");
            return false;
        }

        int totalLatitudes = m2.length;
        int totalLongitudes = m2[0].length;

        // longitudes are shifted half way around
        int halfLongitudes = (int)(totalLongitudes/2);

        for (int wLat=0; wLat<totalLatitudes; wLat++) {
            int j = totalLongitudes * (wLat);
            int iLat = totalLatitudes-1 - wLat; // latitude ascending in 1D, descending in 2D
            for (int wLon=0; wLon<totalLongitudes; wLon++) {
                // Same rotation as compute2Dfrom1D, so converting one way and back returns the
                // same values.
                int iLon = (wLon+halfLongitudes)%totalLongitudes;  // swap  [m/2..0..m/2-1]

                 m1[j + wLon] = m2[iLat][iLon];
            }
        }
        return true;
    }


    /**
     * Sets map values from Ionex file
     * @param ionexValues
     * @param ionexGrid
     */
    public boolean setIonexMapValues(double[] ionexValues, IonexGrid ionexGrid) {
        if (ionexValues == null) {
            System.err.println("Ionex map is empty");
            return false;
        }

        final int nLons = earthGrid.getNumLongitudeNodes();
        final int nLats = earthGrid.getNumLatitudeNodes();

        // The absolute value accepts a negative Ionex step, but the comparison is exact double
        // equality.
        if ( Math.abs(ionexGrid.getLatitudeTriplet()[2]) !=  earthGrid.getLatitudeStep() ) {
            System.err.println("Ionex Import ERROR: latitude step of the grids do not match: ionex "
                    + ionexGrid.getLatitudeTriplet()[2] + " vs WorldWind " + earthGrid.getLatitudeStep() );
            return false;
        }

        if ( Math.abs(ionexGrid.getLongitudeTriplet()[2]) !=  earthGrid.getLongitudeStep() ) {
            System.err.println("Ionex Import ERROR: longitude step of the grids do not match: ionex "
                    + ionexGrid.getLongitudeTriplet()[2]  + " vs WorldWind " + earthGrid.getLongitudeStep() );
            return false;
        }


        // The first and last latitude rows of the map are filled with averaged
        // polar values; the rows in between are copied from the Ionex values,
        // skipping one Ionex entry per latitude row.

        int latCount = 0;
        int i;

        // transform 1D map
        for (i=0; i<mapValues_1D.length-2*nLons; i++) {

            // A new map row starts every nLons entries; each one moves the Ionex index one entry
            // further ahead.
            if (i>0 && (i % nLons)==0)
                latCount++;

    	    // Writing at i+nLons keeps row 0 free for the polar average. With nLons=4, map 4..7
    	    // gets Ionex 0..3 and map 8..11 gets Ionex 5..8, so Ionex 4 is skipped. ionexValues
    	    // needs at least (nLats-2)*(nLons+1)-1 entries, or this throws
    	    // ArrayIndexOutOfBoundsException.
    	    mapValues_1D[i+nLons] = ionexValues[i+latCount];
        }

        // first row: average of the first Ionex values

        double average=0.0;
        // These are the same nLons entries just copied into row 1.
        for (i=0; i<nLons; i++) average += ionexValues[i];
        average /= nLons;
        for (i=0; i<nLons; i++) mapValues_1D[i] = average;

        // last row: average of the last Ionex values

        average=0.0;
        // Takes the last nLons Ionex entries, however many the row loop used.
        for (i=ionexValues.length-1; i>ionexValues.length-1-nLons; i-=1) average += ionexValues[i];
        average /= nLons;
        for (i=mapValues_1D.length-1; i>=(mapValues_1D.length-nLons); i-=1) mapValues_1D[i] = average;




        // populate 2D array
        compute2Dfrom1D(mapValues, mapValues_1D);
        metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
        return true;
    }


    @Override
    public Geomap clone() {
        // setEarthGrid gives the copy its own arrays, so values are copied, while earthGrid and
        // the TimeScale objects are shared.
        Geomap m = new Geomap(mapChoice, noValue);
        m.setEarthGrid(earthGrid);
        m.refTime = refTime;
        m.refTime_baseline = refTime_baseline;

        for (int i=0; i<mapValues_1D.length; i++) {
            m.mapValues_1D[i] = mapValues_1D[i];     }

        for (int j=0; j<mapValues.length; j++) {
            for (int k=0; k<mapValues[0].length; k++) {
                m.mapValues[j][k] = mapValues[j][k];
            }}

        // The copy has its own SimpleMetrics, computed from the copied values.
        m.metrics.compute(m.mapValues_1D, m.mapValues_1D.length, noValue);
        return m;
    }

    /**
     * Fills both value arrays with the no-value marker
     */
    public void reset() {
        // Metrics are not recomputed here and still describe the previous values.
        for (int iLat = 0; iLat < earthGrid.getNumLatitudeNodes(); iLat++) {
            for (int iLon = 0; iLon < earthGrid.getNumLongitudeNodes(); iLon++) {
                mapValues[iLat][iLon] = noValue;
            }
        }

        for (int i = 0; i < mapValues_1D.length; i++) {
            mapValues_1D[i] = noValue;
        }

    }

    /**
     * Sets map values to the difference of the input arrays.
     * @param values1 map values 1
     * @param values2 map values 2, subtracted from values1
     */
    public boolean buildDeviationMap(double[][] values1, double[][] values2,
                                     TimeScale refTime, TimeScale baselineTime) {
        if (values1.length == earthGrid.getNumLatitudeNodes()
                && values1[0].length == earthGrid.getNumLongitudeNodes()
                && values2.length == earthGrid.getNumLatitudeNodes()
                && values2[0].length == earthGrid.getNumLongitudeNodes()) {

            this.refTime = refTime;
            this.refTime_baseline = baselineTime;

            for (int iLat = 0; iLat < values1.length; iLat++) {
                for (int iLon = 0; iLon < values1[0].length; iLon++) {
                    double val1 = values1[iLat][iLon];
                    double val2 = values2[iLat][iLon];
                    // The marker is matched with ==, so a NaN noValue never matches.
                    if (val1 == noValue || val2 == noValue) {
                        mapValues[iLat][iLon] = noValue;
                    } else {
                        mapValues[iLat][iLon] = (val1 - val2);
                    }
                }
            }

            compute1Dfrom2D(mapValues_1D, mapValues);
            metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
            return true;

        } else {
            System.err.println("Map ERROR: grid does not match value array");
            return false;
        }
    }

    /**
     * Sets map values to the difference of the input arrays
     * @param values1 map values 1
     * @param values2 map values 2, subtracted from values1
     */
    public boolean buildDeviationMap(double[] values1, double[] values2, TimeScale refTime, TimeScale baselineTime) {
        // Only total lengths are checked; the inputs are taken in the 1D order, latitude and
        // longitude ascending.
        if (values1.length == earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes() &&
                values2.length == earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes()) {

            this.refTime = refTime;
            this.refTime_baseline = baselineTime;
            for (int i=0; i<values1.length; i++) {
                final double val1 = values1[i];
                final double val2 = values2[i];

                if (val1 == noValue || val2 == noValue)
                    mapValues_1D[i] = noValue;
                else
                    mapValues_1D[i] = val1 - val2;
          }

          compute2Dfrom1D(mapValues, mapValues_1D);
          metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
          return true;
      } else {
          System.err.println("Map ERROR: grid does not match value array");
           return false;
      }
  }

    /**
     * Sets map values to the difference of the input arrays in percent of values2
     * @param values1
     * @param values2
     * @return
     */
    public boolean buildDeviationMap_percent(double[][] values1, double[][] values2,
                                             TimeScale refTime, TimeScale baselineTime) {
        buildDeviationMap(values1, values2, refTime, baselineTime);
        for (int iLat = 0; iLat < values1.length; iLat++) {
            for (int iLon = 0; iLon < values1[0].length; iLon++) {
                if (mapValues[iLat][iLon] != noValue) {
                    // The difference becomes percent of values2, e.g. 12 - 10 = 2, divided by 0.01
                    // * 10, gives 20.
                    mapValues[iLat][iLon] /= 0.01 * values2[iLat][iLon];
                }
            }
        }

        // buildDeviationMap filled the 1D array with plain differences, so it is rebuilt from the
        // scaled 2D values.
        compute1Dfrom2D(mapValues_1D, mapValues);
        metrics.compute(mapValues_1D, mapValues_1D.length, noValue);

        return true;
    }


}
