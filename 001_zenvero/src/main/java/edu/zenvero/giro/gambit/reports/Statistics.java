/*
 * Collects error statistics that compare observed values with two model values, one labelled
 * IRTAM/RTAM and one IRI, per characteristic and per station, and writes them as text reports.
 * Each station gets a row index on first sight, and row MAX_SITES-1 accumulates all stations
 * together; each accumulator splits positive from non-positive errors. Callers feed samples
 * through the update methods and later call writeStatistics2File or writeData to dump the arrays.
 * The static calculateStat_file and calculateMeanSDStat_file replay a file written by writeData
 * and drive the same accumulators month by month. Instances share one static core reference, set
 * by the constructor, that supplies time grids.
 */
package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.DataFunctions;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.Geopack;
import edu.zenvero.lgdc.geospace.GroundSolar;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Set;
import java.util.TreeMap;

/**
 * Statistics class, which defines all arrays to collect performance data
 * and perform statistical analysis. 
 * 
 */
public class Statistics {
  
  /**
   * Station row capacity: rows 0..148 hold individual stations and row 149 (MAX_SITES - 1) is the
   * all-stations aggregate that every update also adds to.
   */
  public static final int MAX_SITES = 150;
  public static final int TIMESTEPS_BEFORE_RESET = 3;
  
  /**
   * Slot indexes for the second-to-last dimension of every error accumulator; each slot has two
   * cells, [0] for errors above zero and [1] for errors at or below zero.
   */
  public static final int TOTAL_AVER_INDEXES = 8;
  public static final int RTAM_SQRSUM = 0;
  public static final int IRI_SQRSUM = 1;
  public static final int RTAM_ABSSUM = 2;
  public static final int IRI_ABSSUM = 3;
  public static final int RTAM_SUM = 4;
  public static final int IRI_SUM = 5;
  public static final int IRI_TOTAL_POINTS = 6;
  public static final int RTAM_TOTAL_POINTS = 7;
  
  /**
   * Column indexes of the per-station sample record in errors, matching the column order written
   * by writeData and read back by parseLine into data[0..5]; PRESENCE marks a filled record.
   */
  public static final int TOTAL_COLLECT_INDEXES = 7;
  public static final int LAT = 0;
  public static final int LON = 1;
  public static final int OBS = 2;
  public static final int RTAM = 3;
  public static final int IRI = 4;
  public static final int CONF = 5;
  public static final int PRESENCE = 6;
  
  /**
   * Slots of average24Hours: the running error sum, the value to subtract on the next call, and
   * the current and previous interval maxima of absolute error.
   */
  public static final int TOTAL_SLIDING_AVER_INDEXES = 4;
  public static final int SUM_24H = 0;
  public static final int LAST_24H = 1;
  public static final int MAX_CURR = 2;
  public static final int MAX_PREV = 3;
  
  public static final int ERROR_SUM = 0;
  public static final int TOTAL_POINTS = 1;

  /**
   * Slots of the mean_sdo array in calculateMeanSDStat_file, whose slot 4 holds the point count.
   */
  public static final int MEAN_IRTAM = 0;
  public static final int MEAN_IRI = 1;
  public static final int SDO_IRTAM = 2;
  public static final int SDO_IRI = 3;
  
  /**
   * Number of backcast hours looped over when recording average errors and histograms; their third
   * array dimension has seven entries, so indexes 0..6 are valid.
   */
  public static final int BACKCAST_HOURS = 7;
  
  /**
   * Values of the pos_neg argument of writeLTStat; any other value, such as -1, selects both signs
   * together.
   */
  public static final int POS = 0;
  public static final int NEG = 1;
  
  public static final int START = 0;
  public static final int END = 1;
  
  /**
   * Magnetic latitude bands used by updateLTStat_regions: |mlat| up to 20, up to 60, and above 60
   * degrees.
   */
  public static final int NUM_LAT_REGIONS = 3;
  public static final int NUM_SEASONS = 4;

  // parameters below are defined just to create default seasons
  public static final TimeScale[] SEASON = {
      new TimeScale(0, Calendar.MARCH, 22, 0, 0, 0),
      new TimeScale(0, Calendar.JUNE, 22, 0, 0, 0),
      new TimeScale(0, Calendar.SEPTEMBER, 22, 0, 0, 0),
      new TimeScale(0, Calendar.DECEMBER, 22, 0, 0, 0)
  };

  /**
   * Minute values of the four season dates built with year 0, so updateSeasonStat can compare them
   * with a timestamp whose year is also set to 0.
   */
  public static final double[] SEASON_MINUTE = {
      SEASON[0].getTimeInMinutes(),
      SEASON[1].getTimeInMinutes(),
      SEASON[2].getTimeInMinutes(),
      SEASON[3].getTimeInMinutes()
  };

  /**
   * Equals one eighth of the MINUTE_IN_YEAR value used in updateSeasonStat, so each season window
   * of plus or minus this value spans a quarter of the year.
   */
  public static final double HALF_SEASON_MINUTES = 65743.65;
  
  
  
  /**
   * Converts geographic to magnetic coordinates for station registration and monthly updates.
   */
  private Geopack gp = new Geopack();

  // location is dynamic and collected for period of study
  private TreeMap<String, Integer> locations = new TreeMap<String, Integer>();
  /**
   * Per-station coordinates as {geographic lat, geographic lon, magnetic lat, magnetic lon}; index
   * LON (1) gives longitude for local time and index 2 gives magnetic latitude.
   */
  private TreeMap<String, double[]> coords = new TreeMap<String, double[]>();
  
  // statistical array to collect errors (all sites together are collected in [149] row)
  public double[][][][][] averageError;
  /**
   * Same layout as averageError, [char][site][backcast hour][slot][sign]; the Manual copy receives
   * only manually scaled samples, and recordAverageError tells the three apart by reference
   * identity.
   */
  public double[][][][][] averageErrorManual;
  public double[][][][][] averageErrorControl;
  
  // raw error array to write to separate file
  public double[][][] errors;
  
  /**
   * Counts per [char][site][backcast hour][bin] for obs minus IRTAM, obs minus IRI and IRTAM minus
   * IRI respectively.
   */
  private int[][][][] histogramIRTAM;
  private int[][][][] histogramIRI;
  private int[][][][] histogramIRTAM_IRI;
  
  /**
   * [char][site][time offset] pairs of {sum of absolute RTAM error, sample count}, allocated in
   * the constructor with one offset per diurnal time step.
   */
  public double[][][][] backcast;
  /**
   * [char][site][offset steps after sunset or sunrise][slot][sign] accumulators; the _now arrays
   * are filled by reportStatisticsPeriod.
   */
  public double[][][][][] sunset, sunrise;
  public double[][][][][] sunset_now, sunrise_now;
  /**
   * Local-time accumulators [char][site][local time phase][slot][sign]; ltStat_regions replaces
   * the site index with one of NUM_LAT_REGIONS bands.
   */
  double[][][][][] ltStat;
  double[][][][][] ltStat_regions;
  
  /**
   * [char][site] running state for updateSlidingAverage, indexed by SUM_24H, LAST_24H, MAX_CURR
   * and MAX_PREV.
   */
  public double[][][] average24Hours;
  /**
   * Open high-error interval per [char][site] as {START, END}; both entries are null when no
   * interval is open.
   */
  private TimeScale[][][] intervals;
  public TimeScale[][] timeUpdated;
  
  private int numChars;
  private int errorRangeNumBins;
  private double[] errorRangeSteps;
  private int[] nTimeSteps;
  private int[] timeSteps;
  /**
   * Static, so the most recent constructor call sets it for every instance and for the static
   * report methods; calculateStat_file constructs an instance before anything reads it.
   */
  private static GambitCore gambitCore;

  public Statistics(Core core, 
      int numChars, 
      int errorRangeNumBins, 
      double[] errorRangeSteps,
      int[] nTimeSteps) {
    
    // Allocates every accumulator with the station dimension fixed at MAX_SITES; the per-time-step
    // dimensions are filled in the loop below because each characteristic can have its own step
    // count.
    averageError = new double[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES][TOTAL_AVER_INDEXES][2];
    averageErrorManual = new double[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES][TOTAL_AVER_INDEXES][2];
    averageErrorControl = new double[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES][TOTAL_AVER_INDEXES][2];
    errors = new double[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES];
    histogramIRTAM = new int[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES][errorRangeNumBins];
    histogramIRI = new int[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES][errorRangeNumBins];
    histogramIRTAM_IRI  = new int[numChars][MAX_SITES][TOTAL_COLLECT_INDEXES][errorRangeNumBins];
    backcast = new double[numChars][MAX_SITES][][];
    sunset = new double[numChars][MAX_SITES][][][];
    sunrise = new double[numChars][MAX_SITES][][][];
    sunset_now = new double[numChars][MAX_SITES][][][];
    sunrise_now = new double[numChars][MAX_SITES][][][];
    ltStat = new double[numChars][MAX_SITES][][][];
    ltStat_regions = new double[numChars][NUM_LAT_REGIONS][][][];
    average24Hours = new double[numChars][MAX_SITES][TOTAL_SLIDING_AVER_INDEXES];
    intervals = new TimeScale[numChars][MAX_SITES][2];
    timeUpdated = new TimeScale[numChars][MAX_SITES];

    this.numChars = numChars;
    this.errorRangeNumBins = errorRangeNumBins;
    // Histogram bins must be odd so one bin is centred on zero error; an even count throws after
    // the arrays above are already allocated.
    if (errorRangeNumBins%2 != 1) {
      throw new RuntimeException("Check number of bins for IRTAM error range diagram. Should be odd.");
    }
    this.errorRangeSteps = new double[this.numChars];
    this.nTimeSteps = new int[this.numChars];
    this.timeSteps = new int[this.numChars];
    
    // Throws ClassCastException if core is not a GambitCore.
    gambitCore = (GambitCore)core;    
    for(int i = 0; i < numChars; i++) {
      this.errorRangeSteps[i] = errorRangeSteps[i];
      this.nTimeSteps[i] = nTimeSteps[i];
      // Step length in minutes from steps per day; for example 96 steps give 1440 / 96 = 15
      // minutes, which the backcast and sunset writers use to turn step offsets into hours.
      this.timeSteps[i] = (int)(1440 / this.nTimeSteps[i]);
      for(int j = 0; j < MAX_SITES; j++) {
        backcast[i][j] = new double[nTimeSteps[i]][2];        
        sunset[i][j] = new double[nTimeSteps[i]][TOTAL_AVER_INDEXES][2];
        sunrise[i][j] = new double[nTimeSteps[i]][TOTAL_AVER_INDEXES][2];
        sunset_now[i][j] = new double[nTimeSteps[i]][TOTAL_AVER_INDEXES][2];
        sunrise_now[i][j] = new double[nTimeSteps[i]][TOTAL_AVER_INDEXES][2];
        ltStat[i][j] = new double[nTimeSteps[i]][TOTAL_AVER_INDEXES][2];
      }
      
      for(int k = 0; k < NUM_LAT_REGIONS; k++) {
        ltStat_regions[i][k] = new double[nTimeSteps[i]][TOTAL_AVER_INDEXES][2];
      }
    }
  }

  /**
   * Returns the row for a station code, registering it on first sight with the next free index in
   * arrival order; lat, lon and ut are used only at registration, so later calls with other
   * coordinates keep the first ones.
   */
  public int getSitesInd(String ursi, double lat, double lon, TimeScale ut) {
    
    if (!locations.containsKey(ursi)) {
      // Stops at 149 registered stations so that index 149 stays reserved for the aggregate row.
      if (locations.size() == MAX_SITES - 1) 
        throw new RuntimeException("Increase capacity of statistics arrays");
      locations.put(ursi, locations.size());
      double[] latlon = new double[] {lat, lon};
      // Magnetic coordinates are computed once for the time given here; updateCoords_magnetic
      // refreshes them later.
      double[] m_latlon = gp.getMagneticCoordinates(latlon, ut);
      coords.put(ursi, new double[] {latlon[0], latlon[1], m_latlon[0], m_latlon[1]});  
    }
        
    return locations.get(ursi);
  }
  
  /**
   * Recomputes the magnetic latitude and longitude of every known station for time ut while
   * keeping the stored geographic position; calculateStat_file calls it at each month boundary.
   */
  public void updateCoords_magnetic(TimeScale ut) {
    for(String ursi : coords.keySet()) {
      double[] ll = coords.get(ursi);
      double[] latlon = new double[] {ll[0], ll[1]};
      double[] m_latlon = gp.getMagneticCoordinates(latlon, ut);
      coords.put(ursi, new double[] {latlon[0], latlon[1], m_latlon[0], m_latlon[1]});
    }
  }

  /**
   * Adds one sample to a [slot][sign] accumulator for both models. For example obs 7.0, irtam 6.5
   * and iri 7.4 give eR = 0.5 into sign cell 0 and eI = -0.4 into cell 1, which adds 0.4 to
   * IRI_ABSSUM, 0.16 to IRI_SQRSUM, -0.4 to IRI_SUM and 1 to IRI_TOTAL_POINTS.
   */
  private static void updateAverageErrors(double[][] average, 
      double obs, double irtam, double iri) {
    double eI = obs - iri;
    double eR = obs - irtam;
    // An error of exactly zero counts in cell 1 together with negative errors.
    int indI = eI > 0 ? 0 : 1;
    int indR = eR > 0 ? 0 : 1;
    average[RTAM_ABSSUM][indR] += Math.abs(eR);
    average[RTAM_SQRSUM][indR] += Math.pow(eR, 2);
    average[RTAM_SUM][indR] += eR;
    average[RTAM_TOTAL_POINTS][indR] += 1.0;
    average[IRI_ABSSUM][indI] += Math.abs(eI);
    average[IRI_SQRSUM][indI] += Math.pow(eI, 2);
    average[IRI_SUM][indI] += eI;
    average[IRI_TOTAL_POINTS][indI] += 1.0;    
  }

  
  /**
   * Adds a sample to the given station row and to the aggregate row of statData at the given
   * backcast step; the step must be 0..6 to fit the third dimension.
   */
  public void updateAverageErrors(double[][][][][] statData, 
      int iChar, 
      int siteIndex,
      int backcastSteps,
      double obs, double irtam, double iri) {
    
    updateAverageErrors(statData[iChar][siteIndex][backcastSteps], obs, irtam, iri);
    // Each sample is added twice, once to the station row and once to the aggregate row, so the
    // aggregate holds the sum over all stations.
    updateAverageErrors(statData[iChar][MAX_SITES - 1][backcastSteps], obs, irtam, iri);
    
  }
  
  /**
   * Bins a sample by local mean time at the station, computed from its stored longitude, into
   * ltStat for the station and the aggregate row; the station must already be registered through
   * getSitesInd, or the coords lookup yields null.
   */
  public void updateLTStat(int iChar, 
      int siteIndex,
      String ursi,
      TimeScale ut,
      double obs, double irtam, double iri) {
    
    TimeScale lt = TimeScale.getLocalMeanTime(coords.get(ursi)[LON], ut);
    int timeStep = gambitCore.getLocalData(CharChoice.FOF2).getTimeGrid().getTimeStep_min();
    // The local time phase divides getTimeSinceMidnightIn(12) by the FOF2 grid step, whatever
    // characteristic iChar is, and truncates toward zero; the phase must stay below the array
    // length nTimeSteps[iChar].
    int phase = (int)(lt.getTimeSinceMidnightIn(12) / timeStep);
    updateAverageErrors(ltStat[iChar][siteIndex][phase], obs, irtam, iri);
    updateAverageErrors(ltStat[iChar][MAX_SITES - 1][phase], obs, irtam, iri);
    
  }
  
  /**
   * Like updateLTStat but accumulates into one of three magnetic latitude bands instead of per
   * station, with no separate aggregate row.
   */
  public void updateLTStat_regions(int iChar, 
      String ursi,
      TimeScale ut,
      double obs, double irtam, double iri) {
    
    int region = 0;
    final int MAGNETIC_LAT = 2;
    double mlat = coords.get(ursi)[MAGNETIC_LAT];
    // For example a magnetic latitude of -35 gives |mlat| = 35, which falls in band 1; exactly 20
    // falls in band 0 and exactly 60 in band 1.
    if (Math.abs(mlat) <= 20)
      region = 0;
    else if (Math.abs(mlat) <= 60)
      region = 1;
    else
      region = 2;
    
    TimeScale lt = TimeScale.getLocalMeanTime(coords.get(ursi)[LON], ut);
    int timeStep = gambitCore.getLocalData(CharChoice.FOF2).getTimeGrid().getTimeStep_min();
    int phase = (int)(lt.getTimeSinceMidnightIn(12) / timeStep);
    updateAverageErrors(ltStat_regions[iChar][region][phase], obs, irtam, iri);
    
  }

  /**
   * Stores the latest raw sample for a station, overwriting any earlier sample not yet written;
   * writeData later prints it and clears it.
   */
  public void updateData(int iChar, 
      int siteIndex,
      double iri, double rtam, double obs, double conf,
      double lat, double lon) {
    
    errors[iChar][siteIndex][LAT] = lat;
    errors[iChar][siteIndex][LON] = lon;
    errors[iChar][siteIndex][OBS] = obs;
    errors[iChar][siteIndex][IRI] = iri;
    errors[iChar][siteIndex][RTAM] = rtam;
    errors[iChar][siteIndex][CONF] = conf;
    // Marks the record as filled so writeData prints it, even when all values are zero.
    errors[iChar][siteIndex][PRESENCE] = 1;
    
  }  

  /**
   * Bins three differences for one sample into the three histograms at backcast hour i: obs minus
   * weather, obs minus climate, and weather minus climate.
   */
  public void updateHistogram(int iChar, int siteIndex, int i, double obs, double weather, double climate) {
    updateHistogram(histogramIRTAM, iChar, siteIndex, i, obs - weather);
    updateHistogram(histogramIRI, iChar, siteIndex, i, obs - climate);
    updateHistogram(histogramIRTAM_IRI, iChar, siteIndex, i, weather - climate);
  }

  private void updateHistogram(int[][][][] histogram, int iChar, int siteIndex, int i, double val) {
    // Rounds the difference to whole bin steps and shifts by 30 so that zero error lands in bin
    // 30; for example 0.27 with a step of 0.1 gives round(2.7) = 3, so bin 33.
    int iBin = (int) Math.round(val/GambitConstants.ERROR_RANGE_STEP[iChar]);
    iBin += 30;
    // Differences beyond 30 steps either side are dropped rather than clamped; the fixed 61 bins
    // match the bin count that calculateStat_file passes.
    if (iBin >= 0 && iBin < 61) {
      histogram[iChar][MAX_SITES-1][i][iBin]++;
      histogram[iChar][siteIndex][i][iBin]++;
    }
    
  }
  
  /**
   * Tracks a running 24-hour mean of absolute RTAM error per station and records intervals where
   * it exceeds the threshold for the characteristic, appending interval summaries and each
   * high-error sample to text files; the station must already be registered, or the index lookup
   * fails.
   */
  public void updateSlidingAverage(TimeScale time, 
      int charIndex,
      String ursi, 
      double rtamError, double rtamError24H, 
      double iriError,
      double rtamValue, double iriValue, 
      int confidence,
      String subfolder) {
    
    // access the name of the output dir for error files
    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    
    int siteIndex = locations.get(ursi);
    // Adds the new absolute error and removes the value stored by the previous call, then stores
    // |rtamError24H| for removal on the next call. For example SUM 10.0, LAST 0.4, rtamError -0.6
    // and rtamError24H 0.3 give SUM 10.2 and LAST 0.3.
    average24Hours[charIndex][siteIndex][SUM_24H] +=  Math.abs(rtamError) -
        average24Hours[charIndex][siteIndex][LAST_24H];
    average24Hours[charIndex][siteIndex][LAST_24H] = Math.abs(rtamError24H);
    average24Hours[charIndex][siteIndex][MAX_CURR] = 
        Math.max(average24Hours[charIndex][siteIndex][MAX_CURR], Math.abs(rtamError));
    
    // Mean over one day of steps; with 96 steps and SUM 10.2 the mean is 0.10625, which is then
    // compared with GambitConstants.AVERAGE_ERRORS.
    double averageError24H = 
        average24Hours[charIndex][siteIndex][SUM_24H] / nTimeSteps[charIndex];    
    timeUpdated[charIndex][siteIndex] = (TimeScale)time.clone();
    // if the sumary is above threshold
    if (averageError24H > GambitConstants.AVERAGE_ERRORS[charIndex]) {
      
      // The window start is one day (1440 minutes) before the current sample.
      TimeScale startTime = new TimeScale(time.getTimeInMinutes() - 1440.0);

      // if it is first time
      if (intervals[charIndex][siteIndex][START] == null) {
        intervals[charIndex][siteIndex][START] = startTime;
      }
      
      // MAX_PREV of 0.0 means no interval maximum is held yet, so it takes the current maximum.
      if (average24Hours[charIndex][siteIndex][MAX_PREV] == 0.0) {
        average24Hours[charIndex][siteIndex][MAX_PREV] = 
            average24Hours[charIndex][siteIndex][MAX_CURR];
      }
      
      // On the first high sample END is set to time, which is after startTime, so the branch below
      // always extends rather than closes on that call.
      if (intervals[charIndex][siteIndex][END] == null) {
        intervals[charIndex][siteIndex][END] = (TimeScale)time.clone();
      }
      
      // consequent interval of high error?
      if (intervals[charIndex][siteIndex][END].after(startTime)) {
        // yes: just update periods
        intervals[charIndex][siteIndex][END] = (TimeScale)time.clone();
        // While the last high sample is within one day of this one, the same interval continues:
        // END moves to now, the interval maximum absorbs MAX_CURR, and MAX_CURR starts over.
        average24Hours[charIndex][siteIndex][MAX_PREV] = 
            Math.max(average24Hours[charIndex][siteIndex][MAX_CURR], 
                average24Hours[charIndex][siteIndex][MAX_PREV]);
        average24Hours[charIndex][siteIndex][MAX_CURR] = 0.0;
      } else {
        // no: close pervious interval and open new one
        try {
          // A gap of more than a day closes the old interval: it is appended to the per-station
          // file and to the all-stations file before START, END and the maxima are reset for the
          // new one.
          String filename = folder + "BigErrorsCollector_" +
              CharChoice.getByIndex(charIndex).getName() +
              "_" + ursi + ".txt";
          writeSlidingAverage(filename, charIndex, siteIndex, ursi);
          
          filename = folder + "BigErrorsCollector_" +
              CharChoice.getByIndex(charIndex).getName() + ".txt";
          writeSlidingAverage(filename, charIndex, siteIndex, ursi);

          // The new interval is opened only if both writes succeed; an IOException leaves the old
          // interval open.
          intervals[charIndex][siteIndex][START] = startTime;
          intervals[charIndex][siteIndex][END] = (TimeScale)time.clone();
          average24Hours[charIndex][siteIndex][MAX_PREV] = 
              average24Hours[charIndex][siteIndex][MAX_CURR];
          average24Hours[charIndex][siteIndex][MAX_CURR] = 0.0;

        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      
      // write error details in the file
      try {
        // Every sample above the threshold is also appended, one line each, to a per-station times
        // file.
        String filename = folder + "BigErrorsTimes_" +
            CharChoice.getByIndex(charIndex).getName() +
            "_" + ursi + ".txt";
        writeTimes(filename, ursi, time, 
            rtamError, iriError, rtamValue, iriValue, confidence);

      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    // is period exceed 30 days or it is all right before?
    if ((intervals[charIndex][siteIndex][END] != null) &&
        ((intervals[charIndex][siteIndex][END].getTimeInMinutes() - 
            intervals[charIndex][siteIndex][START].getTimeInMinutes() > 43200.0) ||
        (averageError24H < GambitConstants.AVERAGE_ERRORS[charIndex] &&
            intervals[charIndex][siteIndex][END].before(new TimeScale(time.getTimeInMillis() - 86400000L))))) {
      // An interval closes when it is longer than 43200 minutes (30 days of 1440), or when the
      // mean is below threshold and END is more than 86400000 ms (one day) before now; it is then
      // written to both files and cleared.
      try {
        String filename = folder + "BigErrorsCollector_" +
            CharChoice.getByIndex(charIndex).getName() +
            "_" + ursi + ".txt";
        writeSlidingAverage(filename, charIndex, siteIndex, ursi);
        
        filename = folder + "BigErrorsCollector_" +
            CharChoice.getByIndex(charIndex).getName() + ".txt";
        writeSlidingAverage(filename, charIndex, siteIndex, ursi);

        // Clearing START, END and MAX_PREV returns the station to the no-open-interval state
        // tested by the null checks above.
        intervals[charIndex][siteIndex][START] = null;
        intervals[charIndex][siteIndex][END] = null;
        average24Hours[charIndex][siteIndex][MAX_PREV] = 0.0;

      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
  
  
  /**
   * Adds absolute RTAM errors at each backcast offset to the per-station and aggregate backcast
   * sums and counts; rtamErrors[iTime] is the error iTime steps before nowPhase, filed under index
   * (nowPhase - iTime) wrapped into the day.
   */
  public void updateBackcastStatistic(double[] rtamErrors,
      int nowPhase, int charIndex, int siteIndexStat) {
    
    // for each backcast time step
    int numTimes = rtamErrors.length;
    for(int iTime = 0; iTime < numTimes; iTime++) {
      int backcastIndex = nowPhase - iTime;
      // Wraps negative indexes around the day; for example nowPhase 2, iTime 5 and 96 steps give
      // (-3 + 96) % 96 = 93.
      backcastIndex = (backcastIndex + numTimes) % numTimes;
      // Index [0] collects the absolute error and [1] the count, so writeBackcastStatistics can
      // divide them.
      backcast[charIndex][MAX_SITES - 1][backcastIndex][0] += Math.abs(rtamErrors[iTime]);        
      backcast[charIndex][siteIndexStat][backcastIndex][0] += Math.abs(rtamErrors[iTime]);
      backcast[charIndex][MAX_SITES - 1][backcastIndex][1] ++;        
      backcast[charIndex][siteIndexStat][backcastIndex][1] ++;
    }    
    
    
  }

  /**
   * Adds a sample to one of the sunset or sunrise arrays at the given step offset, for the station
   * and for the aggregate row.
   */
  public void updateSunsetSunrise(double[][][][][] sunset_sunrise, 
      int iChar,
      int iSite,
      int iOffest,
      double obs, double irtam, double iri) {
    
    updateAverageErrors(sunset_sunrise[iChar][iSite][iOffest], obs, irtam, iri);
    updateAverageErrors(sunset_sunrise[iChar][MAX_SITES - 1][iOffest], obs, irtam, iri);
    
  }

  /**
   * Writes every report for one characteristic: the three average-error sets, the regional and
   * per-station local time files, histograms, the backcast diagram and the four sunset and sunrise
   * sets; every file except the appended ones is overwritten with the totals accumulated so far.
   */
  public void writeStatistics2File(CharChoice cc, 
      TimeScale startTime, TimeScale endTime, String subfolder) {
    
    int charIndex = cc.getIndex();
    String filename = "";
    String header = "";
    // Each record call catches its own IOException, so a failing file does not stop the later
    // reports.
    recordAverageError(averageError, charIndex, startTime, endTime, subfolder);
    recordAverageError(averageErrorManual, charIndex, startTime, endTime, subfolder);
    recordAverageError(averageErrorControl, charIndex, startTime, endTime, subfolder);
    recordLTStat_regions(charIndex, subfolder);
    recordLTStat(charIndex, subfolder);
    recordHistogram(charIndex, startTime, endTime, subfolder);

    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    try {
      // for all stations together
      filename = folder + "BackcastDiagram_" +
          cc.getName() + ".txt";  
      header = "Backcast error diagram" +
          " from " + startTime.toHumanUT() +
          " to " + endTime.toHumanUT();
      writeBackcastStatistics(filename, header, charIndex);    
    } catch (IOException ex) {
      System.out.println(" Problem opening/closing file " + filename);
      ex.printStackTrace();
    }
    
    // All four sunset and sunrise arrays are written, including the two that
    // reportStatisticsPeriod does not fill.
    recordSunsetSinriseStatistics(sunset, charIndex, startTime, endTime, subfolder);
    recordSunsetSinriseStatistics(sunrise, charIndex, startTime, endTime, subfolder);
    recordSunsetSinriseStatistics(sunset_now, charIndex, startTime, endTime, subfolder);
    recordSunsetSinriseStatistics(sunrise_now, charIndex, startTime, endTime, subfolder);
    
  }
  
  /**
   * Writes one average-error report per backcast hour for the aggregate row and for each station,
   * then one all-stations table per hour; the file prefix depends on which of the three arrays is
   * passed.
   */
  private void recordAverageError(double[][][][][] average,
      int charIndex, 
      TimeScale startTime, TimeScale endTime, String subfolder) {
    
    String filename = "";
    String header = "";
    String pref = "";
    Set<String> keys = locations.keySet();
    
    // Matches by reference identity, so only the three field arrays themselves are accepted and
    // anything else throws.
    if (average == averageError)
      pref = "AverageErrors_";
    else if (average == averageErrorManual)
      pref = "ManualAverageErrors_";
    else if (average == averageErrorControl)
      pref = "ControlAverageErrors_";
    else
      throw new RuntimeException("Unknown average error array.");
    
    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    try {
          
      // for all stations together
      for(int i = 0; i < BACKCAST_HOURS; i++) {
        filename = folder + pref +
            CharChoice.getByIndex(charIndex).getName() + "_bc" + i +
            ".txt";  
        header = "Statistics for period" +
            " from " + startTime.toHumanUT() +
            " to " + endTime.toHumanUT() +
            " and " + i + " backcast hours" + "\n" +
            "All errors (E) are assumed average for all stations for whole period";
        
        // Aggregate row MAX_SITES-1 goes to the file without a station code.
        writeAverageError(average[charIndex][MAX_SITES-1][i], filename, header);

        // for each site        
        for(String ursi : keys) {
          int siteIndex = locations.get(ursi);

          filename = folder + pref +
              CharChoice.getByIndex(charIndex).getName() + 
              "_" + ursi + "_bc" + i +
              ".txt";  
          header = "Statistics for period" +
              " from " + startTime.toHumanUT() +
              " to " + endTime.toHumanUT() +
              " for site " + ursi +
              " and " + i + " backcast hours" + "\n" +
              "All errors (E) are assumed average for all stations for whole period";
          
          // Stations are visited in sorted code order because locations is a TreeMap.
          writeAverageError(average[charIndex][siteIndex][i], filename, header);
          
        } // for each site
      } // for each backcast hour


    } catch (IOException ex) {
      System.out.println(" Problem opening/closing file " + filename);
      ex.printStackTrace();
    }

    
    try {  
      // for all stations together
      for(int i = 0; i < BACKCAST_HOURS; i++) {
        // The AllSites table lists each station's averages as one row, built by
        // writeAllStationsOneFile.
        filename = folder + pref + "AllSites_" +
            CharChoice.getByIndex(charIndex).getName() +
            "_bc" + i + ".txt";  
        header = "Statistics for period" +
            " from " + startTime.toHumanUT() +
            " to " + endTime.toHumanUT() +
            " and " + i + " backcast hours" + "\n" +
            "All errors (E) are assumed average for all stations for whole period";
        writeAllStationsOneFile(average, filename, header,
            charIndex, i);

      }

    } catch (IOException ex) {
      System.out.println(" Problem opening/closing file " + filename);
      ex.printStackTrace();
    }
    
  }
  /**
   * Writes mean absolute and mean squared errors of both models, their relative differences and
   * ratios, and mean signed errors from one [slot][sign] accumulator; it throws before opening the
   * file if the two models' point totals differ.
   */
  private static void writeAverageError(double[][] average, 
      String filename, String header) throws IOException {
    
    // updateAverageErrors always adds one point to each model, so the totals match unless the
    // array was changed some other way.
    if (average[RTAM_TOTAL_POINTS][0] + average[RTAM_TOTAL_POINTS][1] != 
        average[IRI_TOTAL_POINTS][0] + average[IRI_TOTAL_POINTS][1]) {
      throw new RuntimeException("Check average error total points");
    } else {
      PrintWriter writer = new PrintWriter(filename);
      writer.write(header + "\n");
      
      // Sign cells are summed, so the written figures cover all errors regardless of sign.
      double IRIAbsSum = average[IRI_ABSSUM][0] + average[IRI_ABSSUM][1];
      double IRISqrSum = average[IRI_SQRSUM][0] + average[IRI_SQRSUM][1];
      double RTAMAbsSum = average[RTAM_ABSSUM][0] + average[RTAM_ABSSUM][1];
      double RTAMSqrSum = average[RTAM_SQRSUM][0] + average[RTAM_SQRSUM][1];
      double totalPoints = average[RTAM_TOTAL_POINTS][0] + average[RTAM_TOTAL_POINTS][1];
      double IRISum = average[IRI_SUM][0] + average[IRI_SUM][1];
      double RTAMSum = average[RTAM_SUM][0] + average[RTAM_SUM][1];
      
      // With no points the divisions yield NaN or infinity instead of throwing, because they are
      // double divisions.
      writer.write("abs: Eiri = " + FC.DoubleToString(IRIAbsSum/totalPoints, 10, 4) +
          "    " + "Ertam = " + FC.DoubleToString(RTAMAbsSum/totalPoints, 10, 4) + "\n");
      writer.write("sqr: Eiri = " + FC.DoubleToString(IRISqrSum/totalPoints, 10, 4) +
          "    " + "Ertam = " + FC.DoubleToString(RTAMSqrSum/totalPoints, 10, 4) + "\n");
      writer.write("Total data point into analysis: " +  
          FC.IntegerToString((int)totalPoints, 9) + "\n");
      // Relative differences of the absolute sums, each against a different base: RTAM, IRI, and
      // their mean (the factor 2 divides by half the sum).
      writer.write("abs: (Eiri-Ertam)/Ertam = " +
          FC.DoubleToString((IRIAbsSum - RTAMAbsSum)/RTAMAbsSum, 7, 4) + "\n");
      writer.write("abs: (Eiri-Ertam)/Eiri = " +
          FC.DoubleToString((IRIAbsSum - RTAMAbsSum)/IRIAbsSum, 7, 4) + "\n");
      writer.write("abs: (Eiri-Ertam)/(0.5(Eiri+Ertam)) = " +           
          FC.DoubleToString(2*(IRIAbsSum - RTAMAbsSum)/(IRIAbsSum + RTAMAbsSum), 7, 4) + "\n");
      writer.write("abs: (Eiri/Ertam) = " +
          FC.DoubleToString(IRIAbsSum/RTAMAbsSum, 7, 4) + "\n");
      writer.write("sqr: (Eiri-Ertam)/Ertam = " +
          FC.DoubleToString((IRISqrSum - RTAMSqrSum)/RTAMSqrSum, 7, 4) + "\n");
      writer.write("sqr: (Eiri-Ertam)/Eiri = " +
          FC.DoubleToString((IRISqrSum - RTAMSqrSum)/IRISqrSum, 7, 4) + "\n");
      writer.write("sqr: (Eiri-Ertam)/(0.5(Eiri+Ertam)) = " +        
          FC.DoubleToString(2*(IRISqrSum - RTAMSqrSum)/(IRISqrSum + RTAMSqrSum), 7, 4) + "\n");
      // The square root of the squared-sum ratio compares the models on a root-mean-square scale.
      writer.write("sqr: SQRT(Eiri/Ertam) = " +       
          FC.DoubleToString(Math.sqrt(IRISqrSum/RTAMSqrSum), 7, 4) + "\n");
      writer.write("mean: Eiri = " + 
          FC.DoubleToString((IRISum/totalPoints), 16, 4) + "\n");
      writer.write("mean: Ertam = " + 
          FC.DoubleToString((RTAMSum/totalPoints), 16, 4) + "\n");
      
      writer.close();
      
    }
    
  }

  /**
   * For each magnetic latitude band, writes three local time files from the absolute sums: both
   * signs (-1), positive only and negative only.
   */
  private void recordLTStat_regions(int charIndex, String subfolder) {

    for(int r = 0; r < NUM_LAT_REGIONS; r++) {    
      try {
        // ursi is null here, so writeLTStat names each file after the band index r.
        writeLTStat(ltStat_regions[charIndex], CharChoice.getByIndex(charIndex).getName(), 
            null, subfolder, r, -1);
        writeLTStat(ltStat_regions[charIndex], CharChoice.getByIndex(charIndex).getName(), 
            null, subfolder, r, 0);
        writeLTStat(ltStat_regions[charIndex], CharChoice.getByIndex(charIndex).getName(), 
            null, subfolder, r, 1);
      } catch (IOException e) {
        e.printStackTrace();
      }    
    }
  }

  /**
   * Writes signed error sums per local time phase for each station and for the aggregate, using
   * both sign cells.
   */
  private void recordLTStat(int charIndex, String subfolder) {
    
    final String chName = CharChoice.getByIndex(charIndex).getName();
    
    try {

      // write one file for each station
      Set<String> keys = locations.keySet();
      for(String ursi : keys) {
        int siteIndex = locations.get(ursi);
        // Passing RTAM_SUM and IRI_SUM writes signed sums, not averages, next to the point counts,
        // so the mean is the sum divided by the count.
        writeLTStat(ltStat[charIndex], chName, ursi, subfolder, siteIndex, -1, RTAM_SUM, IRI_SUM);
      }
      // Write one file for all stations together
      writeLTStat(ltStat[charIndex], chName, "", subfolder, MAX_SITES-1, -1, RTAM_SUM, IRI_SUM);
      
    } catch (IOException e) {
      e.printStackTrace();
    }    
  }
  
  /**
   * Defaults the written slots to the absolute sums.
   */
  private void writeLTStat(double[][][][] ltStat, String charName, 
      String ursi, String subfolder, int ind, int pos_neg) throws IOException {
    writeLTStat(ltStat, charName, ursi, subfolder, ind, pos_neg, RTAM_ABSSUM, IRI_ABSSUM);
  }
  
  /**
   * Writes one row per diurnal step of the FOF2 grid, with the chosen slots for both models and
   * their counts, each taken from the positive cell, the negative cell or both.
   */
  private void writeLTStat(double[][][][] ltStat, String charName, 
      String ursi, String subfolder, int ind, int pos_neg, int statTypeIRTAM, int statTypeIRI) throws IOException {

    int pf = 0, nf = 0;
    String pref = "LT_";    

    // pf and nf are 0 or 1 multipliers that select the sign cells; POS keeps [0], NEG keeps [1]
    // and any other value adds both.
    if (pos_neg == POS) {
      pref += "pos";
      pf = 1;
    } else if (pos_neg == NEG) { 
        pref += "neg"; 
        nf = 1;            
    } else {
      pref += "total";
      pf = 1; nf = 1;
    }
    
    pref += "_" + charName;

    // A null ursi appends the band index, such as LT_total_<char>_1; an empty ursi adds no suffix
    // for the aggregate, and otherwise the station code is appended.
    if (ursi == null)
      pref += "_" + (ind == -1 ? "" : ind);
    else
      pref += (ursi.equals("") ? "" : "_" + ursi);
    
    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    PrintWriter writer = new PrintWriter(folder + pref + ".txt");    
    writer.write("Phase          IRTAM            IRI         pIRTAM           pIRI" + "\n");
    
    // The row count comes from the FOF2 grid, so the ltStat phase dimension must be at least that
    // long.
    int totalDiurnalSteps = gambitCore.getLocalData(CharChoice.FOF2).getTimeGrid().getNumDiurnalSteps();
    for(int ph = 0; ph < totalDiurnalSteps; ph++) {
      // The sum of the selected cells, for example pf = nf = 1 adds positive and negative absolute
      // sums into a single total.
      double weather = pf*ltStat[ind][ph][statTypeIRTAM][0] + 
          nf*ltStat[ind][ph][statTypeIRTAM][1];
      double climate = pf*ltStat[ind][ph][statTypeIRI][0] + 
          nf*ltStat[ind][ph][statTypeIRI][1];
      writer.write(FC.DoubleToString(ph, 5, 2) + " " + 
          FC.DoubleToString(weather, 14, 2) + " " + 
          FC.DoubleToString(climate, 14, 2) + " " +
          FC.DoubleToString(pf*ltStat[ind][ph][RTAM_TOTAL_POINTS][0] + 
              nf*ltStat[ind][ph][RTAM_TOTAL_POINTS][1], 14, 0) + " " +
          FC.DoubleToString(pf*ltStat[ind][ph][IRI_TOTAL_POINTS][0] + 
              nf*ltStat[ind][ph][IRI_TOTAL_POINTS][1], 14, 0) + "\n");
    }
    
    writer.close();
    
  }
  /**
   * Writes one table row per registered station for backcast hour i, with mean absolute and
   * squared errors, their ratios and the point count, numbered from 1 in sorted code order.
   */
  private void writeAllStationsOneFile(double[][][][][] average, 
      String filename, String header, int charIndex, int i) throws IOException {
    PrintWriter writer = new PrintWriter(filename);
    writer.write(header + "\n");
    
    writer.write("URSI_code" + " num " + "eIRI_abs eRTAM_abs" +
    " eIRI_sqr eRTAM_sqr" +
    " Ratio_abs Ratio_sqr" + " TotalPoints" + "\n");

    Set<String> keys = locations.keySet();
    int totalSites = 0;
    for(String ursi : keys) {
      // The counter gives the row's running number, not the station's array index.
      totalSites ++;
      int siteIndex = locations.get(ursi);

      double IRIAbsSum = average[charIndex][siteIndex][i][IRI_ABSSUM][0] + 
          average[charIndex][siteIndex][i][IRI_ABSSUM][1];
      double IRISqrSum = average[charIndex][siteIndex][i][IRI_SQRSUM][0] + 
          average[charIndex][siteIndex][i][IRI_SQRSUM][1];
      double RTAMAbsSum = average[charIndex][siteIndex][i][RTAM_ABSSUM][0] + 
          average[charIndex][siteIndex][i][RTAM_ABSSUM][1];
      double RTAMSqrSum = average[charIndex][siteIndex][i][RTAM_SQRSUM][0] + 
          average[charIndex][siteIndex][i][RTAM_SQRSUM][1];
      double totalPoints = average[charIndex][siteIndex][i][RTAM_TOTAL_POINTS][0] + 
          average[charIndex][siteIndex][i][RTAM_TOTAL_POINTS][1];

      // The ratio columns divide sums directly, since the shared point count cancels.
      writer.write(ursi + "    " + " " +  
        FC.IntegerToString(totalSites, 3) + " " +
        FC.DoubleToString(IRIAbsSum/totalPoints, 8, 2) + " " + " " +
        FC.DoubleToString(RTAMAbsSum/totalPoints, 8, 2) + " " + 
        FC.DoubleToString(IRISqrSum/totalPoints, 8, 2) + " " + " " +
        FC.DoubleToString(RTAMSqrSum/totalPoints, 8, 2) + " " + " " +
        FC.DoubleToString(IRIAbsSum/RTAMAbsSum, 8, 2) +
        " " + " " +
        FC.DoubleToString(IRISqrSum/RTAMSqrSum, 8, 2) + " " +
        FC.DoubleToString(totalPoints, 11, 2) + "\n");
    }

    writer.close();
  }  
  
  /**
   * Appends the stored raw samples of every station for one characteristic at the given time, then
   * clears all records, so each sample is written at most once.
   */
  public void writeData(TimeScale time,
      String filename, int charIndex, String subfolder) throws IOException {

    File file = new File(filename);
    // The heading is written only when the file is new, because the writer appends.
    boolean writeTitle = !file.exists();
    PrintWriter writer = new PrintWriter(
        new BufferedWriter(new FileWriter(filename, true)));
    
    Set<String> keys = locations.keySet();
    
    if (writeTitle) {
      writer.write("                 UT" + 
        "  URSI_code" +
        "    Lat    Lon      obs     rtam      iri  conf\n");
    }
    for(String ursi : keys) {
      int siteIndex = locations.get(ursi);
      // Only records marked by updateData are printed; the clearing below runs for every station
      // either way.
      if (errors[charIndex][siteIndex][PRESENCE] == 1) {
        writer.write(time.toHumanUT() + "      " + ursi + " " + 
          FC.DoubleToString(errors[charIndex][siteIndex][LAT], 6, 2) + " " +
          FC.DoubleToString(errors[charIndex][siteIndex][LON], 6, 2) + " " +
          FC.DoubleToString(errors[charIndex][siteIndex][OBS], 8, 2) + " " +
          FC.DoubleToString(errors[charIndex][siteIndex][RTAM], 8, 2) + " " +
          FC.DoubleToString(errors[charIndex][siteIndex][IRI], 8, 2) + " " +
          FC.DoubleToString(errors[charIndex][siteIndex][CONF], 5, 1) + "\n");        
      }
      // always clean error arrays after write it to the file
      errors[charIndex][siteIndex][LAT] = 0.0;
      errors[charIndex][siteIndex][LON] = 0.0;
      errors[charIndex][siteIndex][OBS] = 0.0;
      errors[charIndex][siteIndex][IRI] = 0.0;
      errors[charIndex][siteIndex][RTAM] = 0.0;
      errors[charIndex][siteIndex][CONF] = 0.0;
      errors[charIndex][siteIndex][PRESENCE] = 0.0;
    }
        
    writer.close();
    
  }
  
  /**
   * Writes histogram files for the aggregate row and then for each station, one per backcast hour;
   * the first IOException skips all remaining files.
   */
  private void recordHistogram(int charIndex, 
      TimeScale startTime, TimeScale endTime, String subfolder) {
    
    
    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    try {
      // for all stations together
      for(int i = 0; i < BACKCAST_HOURS; i++) {
        String filename = folder + "Histogram_" +
            CharChoice.getByIndex(charIndex).getName() + "_bc" + i +
            ".txt";
        String header = "Error range diagram" +
            " from " + startTime.toHumanUT() +
            " to " + endTime.toHumanUT();
        writeHistogram(filename, header, charIndex, MAX_SITES-1, i);
      }
      
      // for each site
      Set<String> keys = locations.keySet();
      for(String ursi : keys) {
        int siteIndex = locations.get(ursi);
        for(int i = 0; i < BACKCAST_HOURS; i++) {
          String filename = folder + "Histogram_" +
              CharChoice.getByIndex(charIndex).getName() + 
              "_" + ursi + "_bc" + i +
              ".txt";  
          String header = "Error range diagram for " + ursi +
              " from " + startTime.toHumanUT() +
              " to " + endTime.toHumanUT();
          
          writeHistogram(filename, header, charIndex, siteIndex, i);
          
        } // for each backcast hour
      } // for each site

    } catch (IOException ex) {
      System.out.println(" Problem opening/closing file ");
      ex.printStackTrace();
    }
    
  }
  /**
   * Writes the 61 bins with their edges, centre and the three counts; the centre of bin iBin is
   * (iBin - errorRangeNumBins/2) times the step.
   */
  private void writeHistogram(String filename, String header, 
      int charIndex, int siteIndex, int i) throws IOException {
    PrintWriter writer = new PrintWriter(filename);
    writer.write(header + "\n");
    writer.write("  From     To Center  Count_Obs-IRTAM  Count_Obs-IRI" + 
        " Count_IRTAM-IRI" + "\n");

    for(int iBin = 0; iBin < 61; iBin++) {
      // With 61 bins the integer division gives 30, so bin 30 is centred on zero; for example bin
      // 33 with step 0.1 has centre 0.3 and edges 0.25 and 0.35.
      double centralValue = (iBin - errorRangeNumBins / 2) * errorRangeSteps[charIndex];
      writer.write(
        FC.DoubleToString(centralValue - errorRangeSteps[charIndex]/2.0, 6, 2) + " " +
        FC.DoubleToString(centralValue + errorRangeSteps[charIndex]/2.0, 6, 2) + " " +
        FC.DoubleToString(centralValue, 6, 2) + "        " +
        FC.IntegerToString(histogramIRTAM[charIndex][siteIndex][i][iBin], 9) + "      " +
        FC.IntegerToString(histogramIRI[charIndex][siteIndex][i][iBin], 9) + "       " +
        FC.IntegerToString(histogramIRTAM_IRI[charIndex][siteIndex][i][iBin], 9) + "\n");
    }
    
    writer.close();
    
  }

  /**
   * Appends one row with the station's open interval and its maximum; START and END must be
   * non-null when this is called.
   */
  private void writeSlidingAverage(String filename,
      int charIndex, int siteIndex, String ursi) throws IOException {

    File file = new File(filename);
    boolean writeTitle = !file.exists();
    PrintWriter writer = new PrintWriter(
        new BufferedWriter(new FileWriter(filename, true)));
    
    if (writeTitle) {
      writer.write("URSI_code" + 
        "          start_time" + 
        "            end_time  num_days max_error\n");
    }
    // Interval length in days from minute values, for example 2880 minutes give 2.00.
    double days = (intervals[charIndex][siteIndex][END].getTimeInMinutes() - 
        intervals[charIndex][siteIndex][START].getTimeInMinutes()) / 1440.0;
      writer.write(ursi + "     " + 
        intervals[charIndex][siteIndex][START].toHumanUT() + " " +
        intervals[charIndex][siteIndex][END].toHumanUT() + " " +
        FC.DoubleToString(days, 9, 2) + " " +
        FC.DoubleToString(average24Hours[charIndex][siteIndex][MAX_PREV], 9, 2) + "\n");
    writer.close();
    
  }

  /**
   * Appends one high-error sample line for a station, writing the heading first if the file is
   * new.
   */
  private void writeTimes(String filename,
      String ursi, TimeScale time,
      double rtamError, double iriError,
      double rtamValue, double iriValue,
      int confidence) throws IOException {

    File file = new File(filename);
    boolean writeTitle = !file.exists();
    PrintWriter writer = new PrintWriter(
        new BufferedWriter(new FileWriter(filename, true)));
    
    if (writeTitle) {
      writer.write("URSI_code" + 
        "                time" + 
        " rtam_error" +
        "  iri_error" +
        " rtam_value" + 
        "  iri_value" + 
        " conf\n");
    }
      writer.write(ursi + "     " + 
        time.toHumanUT() + " " +
        FC.DoubleToString(rtamError, 10, 2) + " " +
        FC.DoubleToString(iriError, 10, 2) + " " +
        FC.DoubleToString(rtamValue, 10, 2) + " " +
        FC.DoubleToString(iriValue, 10, 2) + " " +
        FC.IntegerToString(confidence, 4) + "\n");
    writer.close();
    
  }
  /**
   * Writes the aggregate mean absolute RTAM error for each backcast offset, with the offset as
   * hours:minutes and as negative decimal hours.
   */
  private void writeBackcastStatistics(String filename, 
      String header, int charIndex) throws IOException {
    
    PrintWriter writer = new PrintWriter(filename);
    writer.write(header + "\n");
    
    writer.write("backcast_time   hours     error" + "\n");
    for(int iOffset = 0; iOffset < nTimeSteps[charIndex]; iOffset++) {            
      // For example a 15-minute step at offset 5 gives 75 minutes, shown as 1:15 and -1.25; an
      // offset with no samples divides 0 by 0 and yields NaN.
      int hour = iOffset * timeSteps[charIndex] / 60;
      int min = iOffset * timeSteps[charIndex] - hour*60;          
      writer.write("        " + 
          FC.IntegerToString(hour, 2) + ":" + FC.IntegerToString(min, 2) + "  " + 
      FC.DoubleToString(-iOffset * timeSteps[charIndex] / 60.0, 6, 2) + "        " +
      FC.DoubleToString(backcast[charIndex][MAX_SITES-1][iOffset][0] / 
          backcast[charIndex][MAX_SITES-1][iOffset][1], 9, 4) + "\n");
    }
    
    writer.close();
    
  }
  
  
  /**
   * Writes the offset error table for one sunset or sunrise array for the aggregate and each
   * station, with the prefix chosen by reference identity.
   */
  private void recordSunsetSinriseStatistics(double[][][][][] sunset_rise, 
      int charIndex, 
      TimeScale startTime, TimeScale endTime, String subfolder) {

    String filename = "";
    String header = "";
    String pref = "";
    Set<String> keys = locations.keySet();
    
    // The array is compared with each of the four fields in turn; an array matching none leaves
    // the prefix empty.
    if (sunset_rise == sunrise)
      pref = "Sunrise_";
    if (sunset_rise == sunset)
      pref = "Sunset_";
    if (sunset_rise == sunrise_now)
      pref = "SunriseNow_";
    if (sunset_rise == sunset_now)
      pref = "SunsetNow_";
      
    try {
          
      // for all stations together
      filename = GambitConstants.OUTPUT_FOLDER + subfolder +
          pref + CharChoice.getByIndex(charIndex).getName() + ".txt";  
      header =  pref + "offset error diagram" +
          " from " + startTime.toHumanUT() +
          " to " + endTime.toHumanUT();
      writeSunsetSinriseStatistics(sunset_rise, filename, header, 
          charIndex, MAX_SITES-1);

      // for each site        
      for(String ursi : keys) {
        filename = GambitConstants.OUTPUT_FOLDER + subfolder + pref +
            CharChoice.getByIndex(charIndex).getName() + 
            "_" + ursi + ".txt";  
        header = pref + "offset error diagram" +
            " from " + startTime.toHumanUT() +
            " to " + endTime.toHumanUT() +
            " for site " + ursi;
        
        writeSunsetSinriseStatistics(sunset_rise, filename, 
            header, charIndex, locations.get(ursi));
        
      } // for each site

    } catch (IOException ex) {
      System.out.println(" Problem opening/closing file " + filename);
      ex.printStackTrace();
    }
    
  }
  /**
   * Writes one row per step after the event: the step index, the offset in hours, mean absolute
   * errors for positive and for negative errors of both models, and the four counts.
   */
  private void writeSunsetSinriseStatistics(double[][][][][] sunset_rise, 
      String filename, String header, 
      int charIndex, int siteIndex) throws IOException {
    PrintWriter writer = new PrintWriter(filename);
    writer.write(header + "\n");
    
    writer.write("Time_after Steps_after rtamError+ iriError+ rtamError- iriError- rtamCount+ iriCount+ rtamCount- iriCount-" + "\n");
    for(int iOffset = 0; iOffset < nTimeSteps[charIndex]; iOffset++) {            
      int hour = iOffset * timeSteps[charIndex] / 60;
      int min = iOffset * timeSteps[charIndex] - hour*60;          
      // Count cells come straight from the sign buckets: [0] for errors above zero, [1] for zero
      // or negative.
      double countPosIri = sunset_rise[charIndex][siteIndex][iOffset][IRI_TOTAL_POINTS][0];
      double countNegIri = sunset_rise[charIndex][siteIndex][iOffset][IRI_TOTAL_POINTS][1];
      double countPosRtam = sunset_rise[charIndex][siteIndex][iOffset][RTAM_TOTAL_POINTS][0];
      double countNegRtam = sunset_rise[charIndex][siteIndex][iOffset][RTAM_TOTAL_POINTS][1];
      
      // Negative-side means are printed with a minus sign because the absolute sums are stored as
      // positive values.
      writer.write("       " + 
          FC.IntegerToString(iOffset, 3) + " " + 
          FC.DoubleToString(hour + min/60.0, 11, 2) + " " + " " +
          FC.DoubleToString(sunset_rise[charIndex][siteIndex][iOffset][RTAM_ABSSUM][0] / countPosRtam, 9, 2) + " " + 
          FC.DoubleToString(sunset_rise[charIndex][siteIndex][iOffset][IRI_ABSSUM][0] / countPosIri, 9, 2) + " " + " " + 
          FC.DoubleToString(-sunset_rise[charIndex][siteIndex][iOffset][RTAM_ABSSUM][1] / countNegRtam, 9, 2) + " " +  
          FC.DoubleToString(-sunset_rise[charIndex][siteIndex][iOffset][IRI_ABSSUM][1] / countNegIri, 9, 2) + " " + " " +
          FC.DoubleToString(countPosRtam, 9, 2) + " " + 
          FC.DoubleToString(countPosIri, 9, 2) + " " + " " +
          FC.DoubleToString(countNegRtam, 9, 2) + " " + 
          FC.DoubleToString(countNegIri, 9, 2) + "\n");
    }
    writer.close();
  }

  /**
   * Reads a writeData file twice to compute the mean and population standard deviation of obs
   * minus RTAM and obs minus IRI, and writes them with the point count to <char>_stat.txt.
   */
  public static void calculateMeanSDStat_file(String fileName, 
      CharChoice cc, String subfolder) {
    int iter;
  
    // mkdir creates only the last directory level and its result is not checked.
    File checkDir = new File(GambitConstants.OUTPUT_FOLDER + subfolder);
    if (!checkDir.exists())
      checkDir.mkdir();
        
    double[] mean_sdo = new double[5];
    double[] data = new double[6];  
    String line = null;
  
    try {
      // Pass 0 sums the differences and counts points; pass 1 sums squared deviations from the
      // pass 0 mean, so both passes must read the same file.
      for(iter = 0; iter < 2; iter++) {
        BufferedReader br = new BufferedReader(new FileReader(fileName));
      // read heading
      br.readLine();
      // read first line
      line = br.readLine(); 
      // A file with only a heading leaves line null, and the trim call then throws
      // NullPointerException, which the IOException handler does not catch.
      String[] strs = line.trim().split(" ");
      TimeScale ut = new TimeScale(strs[0] + strs[1]);
      int month = ut.get(Calendar.MONTH);
    
      while (line != null) {
        strs = line.trim().split(" ");
        ut = new TimeScale(strs[0] + " " + strs[1]);
        
        // parseLine fills data in the column order of writeData: lat, lon, obs, rtam, iri, conf.
        parseLine(strs, data);
        if (month != ut.get(Calendar.MONTH)) {
          System.out.println(ut.toHumanUT());
          month = ut.get(Calendar.MONTH);
        }
        // Prints the date whenever the month changes, as a progress trace.
        if (iter == 0) {
          mean_sdo[MEAN_IRTAM] += data[OBS] - data[RTAM];
          mean_sdo[MEAN_IRI] += data[OBS] - data[IRI];
          mean_sdo[4] ++;
        } else if (iter == 1) {
          // The count mean_sdo[4] is not increased in pass 1, so it still holds the pass 0 total
          // used for the mean.
          mean_sdo[SDO_IRTAM] += Math.pow(mean_sdo[MEAN_IRTAM]/mean_sdo[4] - (data[OBS] - data[RTAM]), 2);
          mean_sdo[SDO_IRI] += Math.pow(mean_sdo[MEAN_IRI]/mean_sdo[4] - (data[OBS] - data[IRI]), 2);
        }
      
        line = br.readLine();
      }
      
      br.close();
    }
    } catch (IOException e) {
      e.printStackTrace();
    }    
    
    PrintWriter writer;
    try {
      // Standard deviation is the square root of the sum of squared deviations over N; with zero
      // points every value is NaN.
      writer = new PrintWriter(GambitConstants.OUTPUT_FOLDER + subfolder + cc.getName() + "_stat.txt");
      writer.write("MEAN IRTAM   "  + FC.DoubleToString(mean_sdo[MEAN_IRTAM]/mean_sdo[4], 14, 2) + "\n");
      writer.write("MEAN IRI     "  + FC.DoubleToString(mean_sdo[MEAN_IRI]/mean_sdo[4], 14, 2) + "\n");
      writer.write("SDO  IRTAM   "  + FC.DoubleToString(Math.sqrt(mean_sdo[SDO_IRTAM]/mean_sdo[4]), 14, 2) + "\n");
      writer.write("SDO  IRI     "  + FC.DoubleToString(Math.sqrt(mean_sdo[SDO_IRI]/mean_sdo[4]), 14, 2) + "\n");
      writer.write("Total points "  + FC.DoubleToString(mean_sdo[4], 14, 2) + "\n");
      writer.close();
    
    } catch (IOException e) {
      e.printStackTrace();
    }
    
  
  }
  
  /**
   * Replays a writeData file through a fresh Statistics instance, keeping only lines within the
   * seTime periods, and at each month change and at the end writes all reports plus season and
   * solar-cycle summaries.
   */
  public static void calculateStat_file(GambitCore gambitCore, 
      String fileName, 
      TimeScale[][] seTime, CharChoice cc, String subfolder) {
  
    File checkDir = new File(GambitConstants.OUTPUT_FOLDER + subfolder);
    if (!checkDir.exists())
      checkDir.mkdir();
        
    DataFunctions.checkTimeIntervals(seTime);
  String line = null;
  double[] data = new double[6];  
  
  // retrieve gambit time grid for the current characteristic
 TimeGrid timeGrid = gambitCore.getLocalData(cc).getTimeGrid();
  // timeSteps holds {step length in minutes, steps per day} of the grid for cc.
  int[] timeSteps = {timeGrid.getTimeStep_min(), timeGrid.getNumDiurnalSteps()};
  // Every characteristic receives the same step count, so the arrays also fit the FOF2 grid that
  // the local time methods use.
  int[] nTimeSteps = new int[GambitConstants.ERROR_RANGE_STEP.length];
  Arrays.fill(nTimeSteps, timeGrid.getNumDiurnalSteps());
    
  // Constructing here also sets the static gambitCore that reportStatisticsPeriod reads; 61 bins
  // match the fixed bin range of updateHistogram.
  Statistics stat = new Statistics(
      gambitCore,
      nTimeSteps.length, 61, GambitConstants.ERROR_RANGE_STEP, nTimeSteps);
  
  // stat arrays to calculate stat for cycle
  double[][] cycleStat = new double[Statistics.TOTAL_AVER_INDEXES][2];

  // stat arrays to calculate stat for season
  double[][][] seasonStat = new double[Statistics.NUM_SEASONS][Statistics.TOTAL_AVER_INDEXES][2];

  try {

    BufferedReader br = new BufferedReader(new FileReader(fileName));
    String[] strs;
    // read heading
    br.readLine();
    // read first line
    line = br.readLine(); 
    // The first two space-separated tokens form the UT; that first line also fixes startTime, the
    // start label of every report.
    strs = line.trim().split(" ");
    TimeScale ut = new TimeScale(strs[0] + " " + strs[1]);
    TimeScale current_ut = null;
    TimeScale startTime = new TimeScale(strs[0] + " " + strs[1]);
    int month = ut.get(Calendar.MONTH);
    
    boolean match = false;
    int timePeriod = 0;
    
    while (line != null) {
      strs = line.trim().split(" ");
      ut = new TimeScale(strs[0] + " " + strs[1]);
      
      if (current_ut == null || ut.equals(current_ut))
        match = isUTinPeriods(ut, seTime, timePeriod);
      current_ut = (TimeScale)ut.clone();
      
      // Lines outside the periods are skipped before parsing, so they register no station.
      if (!match) {
        line = br.readLine();
        continue;
      }

      // Extra spaces from fixed-width columns produce empty tokens, which parseLine skips.
      String ursi = parseLine(strs, data);
      // The same instance is returned, so the reassignment keeps stat unchanged.
      stat = reportStatisticsPeriod(stat, cc, ut, ursi, data, timeSteps[0], timeSteps[1]);
      updateAverageErrors(cycleStat, data[OBS], data[RTAM], data[IRI]);
      updateSeasonStat(seasonStat, ut, data[OBS], data[RTAM], data[IRI]);
      
      line = br.readLine();
      // report about start of new month 
      if (month != ut.get(Calendar.MONTH) || line == null) {
        // The month check runs after reading the next line, so the last line of the file also
        // triggers a write.
        System.out.println(ut.toHumanUT());
        month = ut.get(Calendar.MONTH);

        // Record statistics for period from startTime to ut
        stat.writeStatistics2File(cc, startTime, ut, subfolder);
        
        // The stat and season arrays are never reset, so each write overwrites its files with
        // totals since startTime.
        writeSeasonStat(seasonStat, cc.getName(), subfolder);
        writeSolarCycleStat(cycleStat, ut, cc.getName(), subfolder);
        // Only cycleStat is cleared, so each appended SolarCycle row covers the samples since the
        // previous month boundary.
        for(int i = 0; i < cycleStat.length; i++)
          for(int j = 0; j < cycleStat[i].length; j++)
            cycleStat[i][j] = 0;
        // update magnetic coordinates of the sites for the current time
        stat.updateCoords_magnetic(ut);
      }
    }
    
    br.close();
    
  } catch (IOException e) {
    e.printStackTrace();
  }    

}

  /**
   * Routes one parsed sample into the accumulators: quality-filtered average and local time
   * statistics, manual-only averages and histogram, and offsets from sunset and sunrise when the
   * station sees both that day.
   */
  private static Statistics reportStatisticsPeriod(Statistics stat, 
      CharChoice cc, TimeScale ut, String ursi, double[] data,
      int timeStep, int numTimes) {
     
    int charIndex = cc.getIndex();
    // Registers the station on first sight with the sample's coordinates and time.
    int siteIndexStat = stat.getSitesInd(ursi, data[LAT], data[LON], ut);

    TimeGrid timeGrid = gambitCore.getLocalData(cc).getTimeGrid();
    
    // nowPhase is the grid step closest to the sample time, the reference for the sunset and
    // sunrise offsets.
    int nowPhase = timeGrid.findClosestTimeStep(ut);
    
    // Samples that IonogramScaling rates as poor quality are left out of the main averages and
    // local time statistics but still reach the manual and sunset checks below.
    if (!IonogramScaling.isPoorQuality((int)data[CONF])) {
      // update average error array
      stat.updateAverageErrors(stat.averageError, charIndex, siteIndexStat,
          0, data[OBS], data[RTAM], data[IRI]);    
      // update LT error array
      stat.updateLTStat(charIndex, siteIndexStat, ursi, ut,
          data[OBS], data[RTAM], data[IRI]);    
      // update LT error array for 3 magnetic latitude ranges
      stat.updateLTStat_regions(charIndex, ursi, ut,
          data[OBS], data[RTAM], data[IRI]);    

    }

    // update average error array for manually scaled ionogram
    if (IonogramScaling.isManual((int)data[CONF]))
      stat.updateAverageErrors(stat.averageErrorManual, charIndex, siteIndexStat,
        0, data[OBS], data[RTAM], data[IRI]);    

    // update histogram for manually scaled ionogram
    if (IonogramScaling.isManual((int)data[CONF]))
      stat.updateHistogram(charIndex, siteIndexStat, 0, 
          data[OBS], data[RTAM], data[IRI]);

    // Sunrise and sunset come from GroundSolar for the station position and time; either can be
    // null.
    GroundSolar gs = new GroundSolar(data[LAT], data[LON], 300.0, ut);
    TimeScale sunrise = gs.getSunriseTimeUT();
    TimeScale sunset = gs.getSunsetTimeUT();
    
    int sunsetPhase = 0, sunrisePhase = 0;
    if (sunrise != null && sunset != null) {
      sunsetPhase = timeGrid.findClosestTimeStep(sunset);
      sunrisePhase = timeGrid.findClosestTimeStep(sunrise);
   }

    // Requires both events and at least an hour between them; otherwise no sunset or sunrise
    // statistics are updated for this sample.
    if (sunrise != null && sunset != null && 
        Math.abs(sunrise.getTimeInMinutes() - sunset.getTimeInMinutes()) > 60) {

      // calculate time index for EACH timestep and write EACH timestep 
      int timeIndexSunset = nowPhase - sunsetPhase;
      // Steps since the event, wrapped into one day; for example 96 steps, nowPhase 10 and
      // sunsetPhase 80 give (-70 + 96) % 96 = 26.
      timeIndexSunset = (timeIndexSunset + numTimes) % numTimes; 
      int timeIndexSunrise = nowPhase - sunrisePhase;
      timeIndexSunrise = (timeIndexSunrise + numTimes) % numTimes; 
      
      // Only sunset_now and sunrise_now are updated, each at its own wrapped offset.
      stat.updateSunsetSunrise(stat.sunset_now, charIndex, 
          siteIndexStat, timeIndexSunset, data[OBS], data[RTAM], data[IRI]);
      stat.updateSunsetSunrise(stat.sunrise_now, charIndex, 
          siteIndexStat, timeIndexSunrise, data[OBS], data[RTAM], data[IRI]);

    }

    return stat;
  }

  /**
   * Assigns a sample to one of four season windows by its position in the year, with the year set
   * to 0, and adds it to that season's accumulator.
   */
  private static void updateSeasonStat(double[][][] seasonStat, TimeScale ut,
      double obs, double irtam, double iri) {
    TimeScale temp = (TimeScale)ut.clone();
    // Setting the year to 0 makes the minute value comparable with SEASON_MINUTE, which was built
    // with year 0.
    temp.set(Calendar.YEAR, 0);
    double minute = temp.getTimeInMinutes();
    final double MINUTE_IN_YEAR = 525949.2;
    int season = -1;
    
    // Windows are open intervals of plus or minus HALF_SEASON_MINUTES around each season date;
    // winter also accepts early-year minutes by shifting its upper edge back one year with
    // MINUTE_IN_YEAR.
    if (minute > SEASON_MINUTE[0] - HALF_SEASON_MINUTES &&
        minute < SEASON_MINUTE[0] + HALF_SEASON_MINUTES)
      season = 0; 
    else if (minute > SEASON_MINUTE[1] - HALF_SEASON_MINUTES &&
        minute < SEASON_MINUTE[1] + HALF_SEASON_MINUTES)
      season = 1; 
    else if (minute > SEASON_MINUTE[2] - HALF_SEASON_MINUTES &&
        minute < SEASON_MINUTE[2] + HALF_SEASON_MINUTES)
      season = 2; 
    else if (minute > SEASON_MINUTE[3] - HALF_SEASON_MINUTES ||
        minute < SEASON_MINUTE[3] + HALF_SEASON_MINUTES - MINUTE_IN_YEAR)
      season = 3; 

    // A minute that falls in no window, such as one exactly on a boundary, is ignored.
    if (season == -1)
      return;
    
    updateAverageErrors(seasonStat[season], obs, irtam, iri);    
    
  }

  /**
   * Starting from token 2, takes the first non-empty token as the station code and parses the
   * following non-empty tokens into data[0], data[1] and so on; more than six numbers overflow
   * data and a non-numeric token throws NumberFormatException.
   */
  private static String parseLine(String[] strs, double[] data) {
    final int URSI_CODE = 2;
    String ursi = null;
    int count = -1;
    // Tokens 0 and 1 hold the UT, which the callers parse themselves.
    for(int i = URSI_CODE; i < strs.length; i++) {
      if (!strs[i].isEmpty()) {
        count++;
        if (count == 0) {
          ursi = strs[i];
        } else {
          // count - 1 makes the first number after the code go into data[0] (LAT).
          data[count - 1] = Double.parseDouble(strs[i]);
        }
      }
    }

    return ursi;
  }

  /**
   * Tells whether ut lies strictly inside any [start, end] row of seTime, testing the row at
   * iPeriod first and then cheap out-of-range cases before scanning every row; a time equal to a
   * boundary does not match.
   */
  private static boolean isUTinPeriods(TimeScale ut, TimeScale[][] seTime, int iPeriod) {
    
    boolean match = false;
    
    // is it in the curent interval?
    if (ut.after(seTime[iPeriod][0]) && ut.before(seTime[iPeriod][1])) 
      match = true;    
    // is it out of all intervals?
    else if ((ut.before(seTime[0][0])) || (ut.after(seTime[seTime.length - 1][1]))) 
      match = false;    
    // is it between current and next one (out of interval)
    else if (iPeriod + 1 < seTime.length && 
        ut.after(seTime[iPeriod][1]) && ut.before(seTime[iPeriod + 1][0])) 
      match = false;
    else {
      // check for all intervals
      match = false;
      // Full scan used when the quick checks are inconclusive, for example when ut falls in a
      // later period.
      for(int iTime = 0; iTime < seTime.length; iTime++) {
        if (ut.after(seTime[iTime][0]) && ut.before(seTime[iTime][1])) {
          match = true;
          iPeriod = iTime;
          break;
        }
      }      
    }

    return match;
  }

  /**
   * Appends one row with the end time, the mean absolute errors of both models and their point
   * counts, taken from cycleStat since the last reset; with no points the means are NaN.
   */
  private static void writeSolarCycleStat(double[][] cycleStat, 
      TimeScale endTime, String charName,
      String subfolder) {
    
    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    try {
      File file = new File(folder + "SolarCycle_" + charName + ".txt");
      boolean writeTitle = !file.exists();
      PrintWriter writer = new PrintWriter(
          new BufferedWriter(new FileWriter(file, true)));
      if (writeTitle)
        writer.write("         End_time    IRTAM      IRI   pIRTAM     pIRI" + "\n");
      
      // Sums both sign cells, so the mean covers errors of either sign.
      double irtam = (cycleStat[Statistics.RTAM_ABSSUM][0] + cycleStat[Statistics.RTAM_ABSSUM][1]) /
          (cycleStat[Statistics.RTAM_TOTAL_POINTS][0] + cycleStat[Statistics.RTAM_TOTAL_POINTS][1]);
      double iri = (cycleStat[Statistics.IRI_ABSSUM][0] + cycleStat[Statistics.IRI_ABSSUM][1]) /
        (cycleStat[Statistics.IRI_TOTAL_POINTS][0] + cycleStat[Statistics.IRI_TOTAL_POINTS][1]);

      writer.write(endTime.toFormatUT("yyyyMMdd_HH:mm:ss") + " " + 
          FC.DoubleToString(irtam, 8, 2) + " " + 
          FC.DoubleToString(iri, 8, 2) + " " + 
          FC.DoubleToString(cycleStat[Statistics.RTAM_TOTAL_POINTS][0] + 
              cycleStat[Statistics.RTAM_TOTAL_POINTS][1], 8, 0) + " " +
          FC.DoubleToString(cycleStat[Statistics.IRI_TOTAL_POINTS][0] + 
              cycleStat[Statistics.IRI_TOTAL_POINTS][1], 8, 0) + 
          "\n");
      writer.close();
    } catch (IOException e) {
      e.printStackTrace();
    }    
    
  }

  /**
   * Overwrites four season report files through writeAverageError with an empty heading, so each
   * file starts with a blank line; an IOException from one season skips the ones after it.
   */
  private static void writeSeasonStat(double[][][] seasonStat, String charName,
      String subfolder) {
    String folder = GambitConstants.OUTPUT_FOLDER + subfolder;
    try {
      // Index 0 is the window around the March date, written as Spring, and so on through Winter
      // for the December window.
      writeAverageError(seasonStat[0], folder + "Season_Spring_" + charName + ".txt", "");
      writeAverageError(seasonStat[1], folder + "Season_Summer_" + charName + ".txt", "");
      writeAverageError(seasonStat[2], folder + "Season_Fall_" + charName + ".txt", "");
      writeAverageError(seasonStat[3], folder + "Season_Winter_" + charName + ".txt", "");
    } catch (IOException e) {
      e.printStackTrace();
    }
    
  }


}
