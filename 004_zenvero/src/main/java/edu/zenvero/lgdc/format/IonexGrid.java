package edu.zenvero.lgdc.format;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * IonexGrid -- keeps the spatial grid and the map timestamps used by the IONEX formatter.
 * The grid is an evenly stepped spherical lat-lon grid at a single altitude.
 */
public class IonexGrid {
  private double[] latGrid;
  private int latNodes;
  private double[] lonGrid;
  private int lonNodes;
  private double[] altGrid;
  private int altNodes;
  private TimeScale[] times;
  private int cadence_sec;
  private int totalTimes;
  private boolean isGood;

  /**
   * Default constructor
   */
  public IonexGrid() {
    latGrid = new double[3];
    lonGrid = new double[3];
    altGrid = new double[3];
    times = null;
    cadence_sec = -1;
    totalTimes = 0;
    isGood = false;
  }

  /**
   * This method sets spherical lat-lon grid at a single altitude for all epochs from a
   * generic Earth grid class, but the method is confined to a spherical grid only.
   */
  public boolean set(EarthGrid earthGrid, double referenceAltitude_km, TimeScale start, TimeScale stop, int cadence_sec) {
    // Latitude runs north to south with a negative step, one step inside each pole. Step 2.5 gives
    // 87.5..-87.5, (175/2.5)+1 = 71 nodes.
    latGrid[0] = 90.0-earthGrid.getLatitudeStep();
    latGrid[1] = -90.0+earthGrid.getLatitudeStep();
    latGrid[2] = -earthGrid.getLatitudeStep();

    // Step 5 over -180..180 gives 73 nodes, both ends included.
    lonGrid[0] = -180.0;
    lonGrid[1] = 180.0;
    lonGrid[2] = earthGrid.getLongitudeStep();

    altGrid[0] = referenceAltitude_km;
    altGrid[1] = referenceAltitude_km;
    altGrid[2] = 0.0;

    latNodes = (int) Math.abs((latGrid[1]-latGrid[0])/latGrid[2])+1;
    lonNodes = (int) Math.abs((lonGrid[1]-lonGrid[0])/lonGrid[2])+1;
    altNodes = 1;

    isGood = set(start, stop, cadence_sec) && checkGridStepping();
    return isGood;
  }

  /**
   * This method prepares an array of timestamps of the maps.
   */
  private boolean set(TimeScale start, TimeScale stop, int cadence_sec) {
    this.cadence_sec = cadence_sec;
    // Whole cadences between start and stop plus the first map. 86400 s at 900 s gives 97 maps; a
    // remainder is dropped, so the last map may precede stop. Cadence 0 means a single map.
    totalTimes = (cadence_sec == 0) ? 1 : (int) (stop.getTimeInSeconds()-start.getTimeInSeconds())/cadence_sec + 1;

    times = new TimeScale[totalTimes];
    long startTime = start.getTimeInMillis();
    long cadence_ms = cadence_sec*1000;
    for (int i=0; i<totalTimes; i++) {
      times[i] = new TimeScale(startTime+cadence_ms*i);
    }
    
    return checkCadence(); // To be sure the timestamps and cadence are consistent
  }

  /**
   * This method sets spherical lat-lon grid at a single altitude for all epochs with a general input grid and time
   */
  public boolean set(double[] latGrid, double[] lonGrid, double referenceAltitude_km, TimeScale start, TimeScale stop, int cadence_sec) {
    // The caller's arrays are kept, not copied, so later changes to them alter this grid.
    this.latGrid = latGrid;
    this.lonGrid = lonGrid;

    altGrid[0] = referenceAltitude_km;
    altGrid[1] = referenceAltitude_km;
    altGrid[2] = 0.0;

    latNodes = (int) Math.abs((latGrid[1]-latGrid[0])/latGrid[2])+1;
    lonNodes = (int) Math.abs((lonGrid[1]-lonGrid[0])/lonGrid[2])+1;
    altNodes = 1;

    isGood = set(start, stop, cadence_sec) && checkGridStepping();
    return isGood;
  }

  /**
   * Sets the map timestamps and derives the cadence from the first two of them.
   */
  public boolean setTimes(TimeScale[] timestamps) {
    this.times = timestamps;
    totalTimes = times.length;
    // Cadence is the first gap, truncated to whole seconds. One timestamp gives 0, as in a
    // single-map set.
    cadence_sec = (times.length > 1) ? (int) (times[1].getTimeInSeconds() - times[0].getTimeInSeconds()) : 0;
    return checkCadence(); // To be sure the timestamps and cadence are consistent
  }

  /**
   * This method is to ensure that a grid is evenly stepped in latitude, longitude and altitude
   */
  private boolean checkGridStepping() {
    // Doubles are compared exactly with no tolerance, so the last node must land on the end value.
    if (latGrid[0] + (latNodes-1)*latGrid[2] != latGrid[1]) {
      Console.showError("IONEX Formatter: Latitude grid is not even: "+
        latGrid[0]+" + "+latNodes+" steps of "+latGrid[2]+" does not match expected "+latGrid[1]);
      return false;
    }

    if (lonGrid[0] + (lonNodes-1)*lonGrid[2] != lonGrid[1]) {
      Console.showError("IONEX Formatter: Longitude grid is not even: "+
        lonGrid[0]+" + "+lonNodes+" steps of "+lonGrid[2]+" does not match expected "+lonGrid[1]);
      return false;
    }

    if (altGrid[0] + (altNodes-1)*altGrid[2] != altGrid[1]) {
      Console.showError("IONEX Formatter: Altitude grid is not even: "+
        altGrid[0]+" + "+altNodes+" steps of "+altGrid[2]+" does not match expected "+altGrid[1]);
      return false;
    }

    return true;
  }

  /**
   * This method checks if the grid is a standard grid
   */
  public boolean checkStandardSpatialGrid() {
    // The step is negative, so 90+step is the first node one step below the pole, e.g. 87.5.
    if (latGrid[0] != 90.0+latGrid[2] || latGrid[1] != -90.0-latGrid[2]) {
      Console.showError("IONEX Formatter: Latitude grids are non-standard: "+
        latGrid[0]+".."+latGrid[1]);
      return false;
    }

    if (!(lonGrid[0] == -180.0 && lonGrid[1] == 180.0) &&
        !(lonGrid[0] == 0.0 && lonGrid[1] == 360.0)) {
      Console.showError("IONEX Formatter: Longitude grids are non-standard: "+
        lonGrid[0]+".."+lonGrid[1]);
      return false;
    }

    return true;
  }

  /**
   * This method is to ensure that the map timestamps are at regular time intervals
   */
  private boolean checkCadence() {
    if (times == null) {
      Console.showError("IONEX Formatter: times are not initialized for use");
      return false;
    }

    if (times.length == 0) {
      System.out.println("IONEX Formatter: array of timestamps is empty");
      return false;
    }

    if (times.length > 1) {
      // Checked only with two or more timestamps, since one has no interval.
      if (!TimeScale.checkTimesUniformity(times, cadence_sec)) {
        System.out.println("IONEX Formatter: Map timestamps are unsorted or not uniform");
        return false;
      }
    }

    return true;
  }

  /**
   * This method is to confirm times and maps are coherent
   */
  public boolean checkCadence(double[][] maps) {
    if (maps == null) {
      Console.showError("IONEX Formatter: maps are not initialized for use");
      return false;
    }

    // Times must be set before this call. Exactly one map per timestamp is required.
    if (times.length != maps.length) {
      System.out.println("IONEX Formatter: Number of timestamps does not match number of maps");
      return false;
    }

    return checkCadence();
  }

  public double[] getLatitudeTriplet() {
    return latGrid;
  }

  public double[] getLongitudeTriplet() {
    return lonGrid;
  }

  public double[] getAltitudeTriplet() {
    return altGrid;
  }

  public int getTotalLatitudes() {
    return latNodes;
  }

  public int getTotalLongitudes() {
    return lonNodes;
  }

  public int getTotalAltitudes() {
    return altNodes;
  }

  public TimeScale[] getTimes() {
    return times;
  }

  public TimeScale getTime(int index) {
    return times[index];
  }

  public int getIndex(TimeScale time) {
    double secondsSinceStart = time.diffIn(13, times[0]);
    // Rounds to the nearest map: 1790 s after start at 900 s cadence gives index 2.
    return (int) Math.round(secondsSinceStart/cadence_sec);
  }
  
  public int getTotalTimes() {
    return totalTimes;
  }

  public TimeScale getStartTime() {
    return getTime(0);
  }

  public TimeScale getStopTime() {
    return getTime(getTotalTimes()-1);
  }

  public int getCadence_sec() {
    return cadence_sec;
  }

  public boolean isGood() {
    return isGood;
  }

  /**
   * Grid arrays and counts stay; only the timestamps and the good flag are cleared.
   */
  public void reset() {
    isGood = false;
    times = null;
  }
}
