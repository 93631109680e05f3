/*
 * Collects named time series for one site and writes them out as plain text. Each series is keyed
 * by an Attributes constant that carries its legend text, padded log label, color and two integer
 * style codes. Callers create an instance and pass arrays to add, which keeps only arrays holding
 * at least one value other than the 9999.0 no-data marker. The insertion-ordered map then fixes
 * the column order for every output. logPlotData writes a commented header with model coefficients
 * followed by one row per x value, while the two string helpers render one time step and its
 * legend row in that same order.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Utility class, which combines an arbitrary number
 * of chart curves for display and logging.
 * 
 */
public class ChartCurves {
	
	/**
	 * List all possible curves to display, logging, etc.
	 * Each entry knows its label, color, line style and draw style.
	 *
	 */
	public static enum Attributes {
		/**
		 * The second string of each constant is the log label, and its padded length becomes the
		 * column width in logPlotData, so editing it changes the log layout; the two trailing
		 * integers are stored as lineStyle and drawStyle.
		 */
		CONFIDENCE          ("Confidence score"             ,"Conf-Score"      , Color.black  , 0, 0 ),
		FLAG                ("Status flag"                  ,"Status"          , Color.black  , 0, 0 ),
		OBSERVATION_RAW     ("Raw observations"             ,"RawData"         , Color.black  , 0, 0 ),
		OBSERVATION_PROCESSED("Processed observations"      ,"OBSERVED"        , Color.black  , 0, 0 ),
		OBSERVATION_MANUAL  ("Manually validated"           ,"Manual"          , Color.black  , 0, 2 ),
		OBSERVATION_HIGH_CONF("High confidence autoscaling"  ,"High-Confid" , Color.blue      , 0, 2 ),
		OBSERVATION_ACCEPTABLE_CONF("Acceptable autoscaling"  ,"Mid-Confid" , new Color(0,128,255) , 0, 2 ),
		OBSERVATION_LOW_CONF("Low confidence autoscaling"   ,"Low-Confid"  , Color.gray       , 0, 2 ),
		OBSERVATION_UNKNOWN_CONF("Unknown autoscaling quality","Unknown-Confid", Color.cyan       , 0, 2 ),
	    OBSERVATION_FILLED_GAP("Filled data gap"            ,"Filled-Gap"    , Color.lightGray , 0, 2 ),
	    OBSERVATION_REPLACED ("Poor observation replaced"   ,"Replaced-Value", Color.white , 0, 2 ),
	    OBSERVATION_FORECAST ("Observation forecast past TOV","Forecast",Color.white , 0, 2 ),
	    CLIMATE             ("IRI prediction (climate)"     ,"Climate"         , Color.green  , 0, 1 ),
	    WEATHER_LOCAL       ("Single-site local weather"    ,"Local-Weather"   , Color.orange , 1, 1 ),
	    WEATHER_GLOBAL      ("IRTAM global weather"         ,"Global-Weather"  , Color.red    , 0, 1 ),
	    ERROR_CLIMATE       ("IRI error"                    ,"Error-Climate"   , Color.green  , 1, 1 ),
	    ERROR_LOCAL_WEATHER ("Local weather error"          ,"Error-Local-Weather",Color.orange,1, 1 ),
	    ERROR_GLOBAL_WEATHER("Global weather error"         ,"Error-Global-Weather",Color.red , 1, 1 ),
	    WEATHER_SINGLE_RUN  ("IRTAM single run"             ,"IRTAM_1run"      , Color.red    , 0, 1 ),
	    WEATHER_ALL_RUNS    ("IRTAM full history of runs"   ,"IRTAM_AllRuns"   , Color.orange , 0, 1 ),
	    ERROR_WEATHER_HISTORY("IRTAM 96 runs"               ,"IRTAM_96runs"    , Color.orange , 0, 1 ),
	    TREND_LOCAL_WEATHER ("Local weather trend"          ,"TrendLW"         , Color.orange , 2, 1 ),
	    TREND_GLOBAL_WEATHER("Global weather trend"         ,"TrendGW"         , Color.red    , 2, 1 ),
	    DST                 ("DST"                          ,"DST"             , Color.blue   , 0, 1 );
	    
		private final String label;
		private final String shortLabel;
		private final Color color;
		private final int lineStyle;
		private final int drawStyle;

		/** 
		 * short legend, used in log file
		 */
		private final static int DEFAULT_SHORTLABEL_LENTH = 7;

 
       /**
        * 
        * @param label     description
        * @param shortLabel short description for log file
        * @param color     color
        * @param lineStyle line style
        * @param drawStyle draw style
        */
		Attributes(String label, String shortLabel, Color color, int lineStyle, int drawStyle) {
			
			this.label = label;

			// pad short legend to the default length
			String sprf = "";
			// Labels shorter than seven characters get a prefix built by FC.nC2S from a space and
			// the shortfall, which is 4 for "DST" (7 - 3). Labels of seven or more, such as
			// "Conf-Score", keep their own length.
			if (shortLabel.length() < DEFAULT_SHORTLABEL_LENTH)
			sprf = FC.nC2S(' ', DEFAULT_SHORTLABEL_LENTH - shortLabel.length());
			this.shortLabel =  sprf + shortLabel;

			this.color = color;
			this.lineStyle = lineStyle;
			this.drawStyle = drawStyle;
		}

		public String getLabel()     { return label;      }
		public String getShortLabel(){ return shortLabel; }
		public Color  getColor()     { return color;      }
		public int    getLineStyle() { return lineStyle;  }
		public int    getDrawStyle() { return drawStyle;  }

	}
	
	/**
	 * The map keeps insertion order, so the order of add calls decides the column order in
	 * logPlotData and in both string helpers. Re-adding an existing key replaces its array but
	 * keeps the key's original position. Arrays are held by reference, not copied.
	 */
	public LinkedHashMap<Attributes, double[]> curves;
	
	public ChartCurves() {
		curves = new LinkedHashMap<>();
		curves.clear();
	}
	
	/**
	 * Stores the whole array under attr as soon as one value other than 9999.0 is found. An empty
	 * or all-9999.0 array is never stored, so any earlier array under that key stays. For example
	 * {9999.0, 9999.0} is dropped, while {9999.0, 3.2} is kept with its marker included.
	 */
	public void add(Attributes attr, double[] values) {
		for (int i=0; i<values.length; i++){
			if (values[i] != 9999.0){	// values of 9999.0 means no data
				curves.put(attr, values);
			   return;	
			}
		}
	}
	
	
  /**
   *  Log data used to build plots into file,
   *  contains data and header info (coefficients, grid, etc.)
   * 
   * @param filename    -- output filename
   * @param data        -- data for logging
   * @param xData       -- xData serves as a time axis in plots
   * @param location    -- current coordinates
   * @param climate     -- climate object (contains coefficients)
   * @param weather     -- weather object (contains coefficients)
   * @throws IOException
   */
   public static void logPlotData(String filename, ChartCurves data, double[] xData, 
		                             StationLocation location, 
					                 GeoSynthesizer climate,
		                             GeoSynthesizer weather) throws IOException {
		   
    // The name given is extended with ".txt"; the writer is closed only after the last data row.
    PrintWriter output = new PrintWriter(filename + ".txt");
    double[] climateCoeffs = null;
    
	// For B0 and B1 no climate coefficients are read, and the same test guards the climate block
	// below, so climateCoeffs is only used once it has been filled.
	boolean isB0 = climate.cc.equals(CharChoice.B0);
	boolean isB1 = climate.cc.equals(CharChoice.B1);  

    if (!isB0 && !isB1)climateCoeffs = climate.getDiurnalCoefficients(location.lat, location.lon);  

    double[] weatherCoeffs = weather.getDiurnalCoefficients(location.lat, location.lon);
	    
    output.write ("# Global Ionosphere Radio Observatory (GIRO)" + System.lineSeparator() );
	output.write ("# IRI-based Real-Time Assimilative Model (IRTAM)" + System.lineSeparator() );
    output.write ("# Single site data dump: " + location.name + ", coord.: " 
	                + location.lat + " " + location.lon + System.lineSeparator());
    output.write ("# Generated by GAMBIT v0.9.01beta on " +
                   new TimeScale().toFormatISO8601() + System.lineSeparator());
    output.write ("# Ionospheric Characteristic: " + weather.cc.getName() +
                 " [" + weather.cc.getUnits() + "] " + System.lineSeparator());
    // The time of validity is the first x value plus 1440 minus one step of the weather time grid;
    // with a 15-minute step and xData[0] = T this gives T + 1425.
    TimeScale tov = new TimeScale(xData[0] + 1440.0 - weather.getTimeGrid().getTimeStep_min() );
    output.write ("# Time of Validity " + tov.toFormatISO8601() + System.lineSeparator());

    output.write ("# Assimilative Engine: " + weather.getAssimilationMethodName() + System.lineSeparator() );
    int count=0;
    
    // Climate coefficients
    if (!isB0 && !isB1){
    output.write ("# Climate coefficients (IRI): a0 a1 b1 a2 b2 a3 b3... " + System.lineSeparator() + "#");
    for (int i=0; i<climateCoeffs.length; i++){
     	count++;
       	 output.write(" " +  FC.DoubleToString(climateCoeffs[i], 15, 8));
         // Coefficients are printed four to a line, each line opened by "#". With 10 coefficients
         // the rows hold 4, 4 and 2 values. When the count is a multiple of four, the block ends
         // with a line holding only "#".
         if (count == 4){
    	 output.write(System.lineSeparator() + "#");
     	 count = 0;
      }
    }
     output.write(System.lineSeparator());
    }
    
    // weather coefficients
    output.write ("# Weather coefficients (IRTAM): a0 b0 a1 b1 a2 b2 a3 b3..." + System.lineSeparator() + "#");
    count = 0;
 	for (int i=0; i<weatherCoeffs.length; i++){
 		 count++;
        	 output.write(" "+ FC.DoubleToString(weatherCoeffs[i], 15, 8));
       if (count == 4){
        	output.write (System.lineSeparator() + "#");
        	count = 0;
          }   		
    } 
    
   output.write(System.lineSeparator());
		   
    // add header to columns
    String line = "yyyyMMdd_HH:mm ";
    // Headers follow the map's insertion order, the same order each data row uses below.
    for ( Attributes attr : data.curves.keySet() ) {
    	line += attr.getShortLabel() + " ";
    }
    output.write(line + "\n");
    
    // Every stored array needs at least xData.length entries, because each row reads index i from
    // all curves.
    for (int i=0; i<xData.length; i++){
    	line = new TimeScale(xData[i]).toFormatUT("yyyyMMdd_HH:mm") + " ";
    	for (Map.Entry<Attributes, double[]> entry : data.curves.entrySet()) {
    		double[] values = entry.getValue();
    		// Each column is as wide as its padded short label, so values sit under their headers.
    		// A 9999.0 entry is written as a right-aligned "0" of that width rather than as the
    		// number.
    		int width = entry.getKey().getShortLabel().length();
    		line += (values[i] != 9999.0)? 
    				 FC.DoubleToString(values[i], width, 2) :
    				 FC.nC2S(' ', width-1) + "0";
    		line += " ";
    	}  
    	output.write(line + "\n");
      }
     output.close();
   } 
   
   /**
    * Returns the value of each curve at iTime, six wide with two decimals and three spaces after
    * each, in map order. Unlike logPlotData, this prints 9999.0 markers as numbers. iTime must be
    * a valid index in every stored array.
    */
   public static String getAllDataToOneString(ChartCurves curves, int iTime){
	   String output = "";
	   for(Map.Entry<Attributes, double[]> entry : curves.curves.entrySet()){
		   double[] values = entry.getValue();
		   output += FC.DoubleToString(values[iTime], 6, 2) + "   ";
	   }
	   return output;
   }
   /////////////////////////////////////////////////////////////////////////////////
   public static String getLegendsToOneString(ChartCurves curves){
	   String output = "";
	   // Uses the same order and three-space separators as getAllDataToOneString, so the n-th
	   // label names the n-th value.
	   for (Attributes e : curves.curves.keySet()){
		   output += e.getShortLabel() + "   ";
	   }
	   return output;
   }
 
}  // class ChartCurves
