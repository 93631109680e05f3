/*
 * Builds and writes a text file of gridded map values in the IONEX layout, where every line is 80
 * columns: 60 characters of data followed by a 20-character label. The constructor checks the
 * latitude and longitude grids, the map sizes and the time steps. Only when these pass does it
 * keep the inputs and assemble every header line into the header map. Otherwise ok stays false and
 * writeMaps returns false without writing anything. writeMaps emits the header lines in
 * headerLabels order, each followed by its comment and description lines, and then writes one
 * block per map with values scaled by a power of ten chosen from the characteristic.
 */
package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.database.DataFunctions;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 
 * Container for IONEX maps.
 *
 */
public class IonexMap {
	/**
	 * Written into the version line through FC.DoubleToString with width 8 and one fraction digit,
	 * then padded to 20 characters.
	 */
	final private static float FORMAT_VERSION = 1.0f;
	/** IONOSPHERE MAPS or IONOSPHERE DIFFMAPS or IONOSPHERE RMSMAPS */
	final private static String FILE_TYPE = "IONOSPHERE MAPS";
	/** String, results are based on real time assimilation data */
	final private static String DATA_TYPE = "IRI Real Time Asm";
	/**
	 * Pattern for the creation date in the PGM / RUN BY / DATE line; it is 16 characters long, and
	 * fill pads it to its 20-character column.
	 */
	final private static String DATA_FORMAT_STRING = "yyyy_MM_dd HH:mm";
	
	/** Length of a value in map rows, 4 for 9999, 5 for 99999 */
	final private static int VALUE_LENGTH = 4;
	/** Value showing that no data are available for map cell or that the value overflows */
	final private static int NO_VALUE = 9999;
	/** Number of values per line in map rows, IONEX format recommendation */
	final private static int MAX_VALUES_PERLINE = 16;
	/** Number of digits allocated for integer values */
	final private static int INTEGER_DIGITS = 6;
	/** Number of fraction digits allocated for grid values */
	final private static int FRACTION_DIGITS = 1;
	/** Number of digits allocated for grid values */
	final private static int GRID_DIGITS = 6;

	/**
	 * Every label is exactly 20 characters, so a label appended after 60 characters of data makes
	 * an 80-column line.
	 */
	final private static String LABEL_VERSION_TYPE   = "IONEX VERSION / TYPE";
	final private static String LABEL_SOURCE         = "PGM / RUN BY / DATE ";
	final private static String LABEL_DESCRIPTION    = "DESCRIPTION         ";
	final private static String LABEL_COMMENT        = "COMMENT             ";
	final private static String LABEL_EPOCH_FIRST    = "EPOCH OF FIRST MAP  ";
	final private static String LABEL_EPOCH_LAST     = "EPOCH OF LAST MAP   ";
	final private static String LABEL_INTERVAL       = "INTERVAL            ";
	final private static String LABEL_NUMBERMAPS     = "# OF MAPS IN FILE   ";
	final private static String LABEL_MAPPING_FUNC   = "MAPPING FUNCTION    ";
	final private static String LABEL_ELEVATION_CUT  = "ELEVATION CUTOFF    ";
	final private static String LABEL_OBS_USED       = "OBSERVATIONS USED   ";
	final private static String LABEL_NUMBER_SITES   = "# OF STATIONS       ";
	final private static String LABEL_NUMBER_SATELL  = "# OF SATELLITES     ";
	final private static String LABEL_BASE_RADIUS    = "BASE RADIUS         ";
	final private static String LABEL_MAP_DIMENSION  = "MAP DIMENSION       ";
	final private static String LABEL_HEIGTH_GRID    = "HGT1 / HGT2 / DHGT  ";
	final private static String LABEL_LAT_GRID       = "LAT1 / LAT2 / DLAT  ";
	final private static String LABEL_LON_GRID       = "LON1 / LON2 / DLON  ";
	final private static String LABEL_EXPONENT       = "EXPONENT            ";
	final private static String LABEL_END_HEADER     = "END OF HEADER       ";
	final private static String LABEL_MAP_EPOCH      = "EPOCH OF CURRENT MAP";
	final private static String LABEL_MAP_GRID       = "LAT/LON1/LON2/DLON/H";
	
	/**
	 * Sets the order in which writeMaps emits header lines, and the constructor compares its
	 * length (18) with the header map's size. The comment, description and per-map labels are left
	 * out because they are written inline.
	 */
	final private static String[] headerLabels = new String[]{
		LABEL_VERSION_TYPE,
		LABEL_SOURCE,
		LABEL_EPOCH_FIRST,
		LABEL_EPOCH_LAST,
		LABEL_INTERVAL,
		LABEL_NUMBERMAPS,
		LABEL_MAPPING_FUNC,
		LABEL_ELEVATION_CUT,
		LABEL_OBS_USED,
		LABEL_NUMBER_SITES,
		LABEL_NUMBER_SATELL,
		LABEL_BASE_RADIUS,
		LABEL_MAP_DIMENSION,
		LABEL_HEIGTH_GRID,
		LABEL_LAT_GRID,
		LABEL_LON_GRID,
		LABEL_EXPONENT,
		LABEL_END_HEADER,
	};
	
	/**
	 * Maps each header label to its 60-character data part; it is filled only when all constructor
	 * checks pass.
	 */
	private HashMap<String, String> header = new HashMap<String, String>();
	private HashMap<String, String> descriptions;
	private HashMap<String, String> comments;
	/**
	 * Holds one flat array per epoch in row-major order: the value for latitude row iLat and
	 * longitude column iLon is at index iLat * lonNodes + iLon.
	 */
	private double[][] maps;
	/**
	 * Parallel to maps: times[i] is the epoch of maps[i].
	 */
	private TimeScale[] times;
	/**
	 * Three entries in the order start, end, step, as checked by the constructor; lonGrid uses the
	 * same form.
	 */
	private double[] latGrid;
	private int latNodes;
	private double[] lonGrid;
	private int lonNodes;
	private CharChoice ch;
	/**
	 * Power of ten that the written integers are scaled by; it stays at 0 when the characteristic
	 * has no case in the constructor's switch.
	 */
	private int exponent;
	
	private boolean ok = true;// false if any errors have been found in the maps
	
	/**
	 * The checks print their findings to standard output. ok is cleared when the grid arrays do
	 * not have three entries, when checkGrid or checkMaps fails, or when the first time step is
	 * negative, and then no field or header line is set.
	 */
	public IonexMap(TimeScale[] times, double[][] gval, CharChoice ch, 
			int numSites, double[] latGrid, double[] lonGrid,
			HashMap<String, String> descriptions, 
			HashMap<String, String> comments){
		
		if (!(latGrid.length == 3 && lonGrid.length == 3)){
			System.out.println("IONEX_EXPORT: Three parameters should be specified for grid: min max and step.");
			ok = false;
		} else {
			if (!checkGrid(latGrid, lonGrid)) {
				System.out.println("IONEX_EXPORT: Check min max values in latitude and longitude grids.");
				ok = false;
			}
		}
		// Node count is the range divided by the step, plus one. Latitudes 87.5 to -87.5 by -2.5
		// give |(-175)/-2.5| + 1 = 71 rows, longitudes -180 to 180 by 5 give 73 columns, so each
		// map must hold 71 * 73 = 5183 values.
		latNodes = (int)Math.abs((latGrid[1] - latGrid[0])/latGrid[2]) + 1;
		lonNodes = (int)Math.abs((lonGrid[1] - lonGrid[0])/lonGrid[2]) + 1;
		if(!checkMaps(gval, latNodes, lonNodes)){
			ok = false;
		}
		// Returns the step in seconds between the first two times, or 0 for a single map; a
		// negative step, from descending times, clears ok.
		int interval_sec = checkData(times, gval);
		if (interval_sec < 0){
			ok = false;
		}
		
		if (ok){
			this.maps = gval;
			this.latGrid = latGrid;
			this.lonGrid = lonGrid;
			this.descriptions = descriptions;
			this.comments = comments;
			this.times = times;
			this.ch = ch;
			
			// exponent
			switch(ch){
			case FOF2:
				this.exponent = -2;
				break;
			case HMF2:
				this.exponent = -1;
				break;
			default:
				System.out.println("IONEX_EXPORT: Define exponent for char " + ch.getName());
			}
						
			
			// fill the header
			header.put(LABEL_VERSION_TYPE, 
					fill(FC.DoubleToString(FORMAT_VERSION, 8, 1), ' ', true, 20) 
					+ fill(FILE_TYPE, ' ', true, 20) 
					+ fill(DATA_TYPE, ' ', true, 20));
			// Program, agency and creation date each fill a 20-character column; the date comes
			// from a new TimeScale formatted in UT with DATA_FORMAT_STRING.
			header.put(LABEL_SOURCE, 
					fill("GAMBIT v0.9.01beta", ' ', true, 20) 
					+ fill("SSL UML", ' ', true, 20)
					+ fill(new TimeScale().toFormatUT(DATA_FORMAT_STRING), ' ', true, 20));
			header.put(LABEL_EPOCH_FIRST, timeToEpoch(times[0]));
			header.put(LABEL_EPOCH_LAST, timeToEpoch(times[times.length - 1]));
			// Each numeric header field is a 6-wide integer plus 54 spaces, giving the required 60
			// characters.
			header.put(LABEL_INTERVAL, FC.IntegerToString(interval_sec, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			header.put(LABEL_NUMBERMAPS, FC.IntegerToString(times.length, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			header.put(LABEL_MAPPING_FUNC, FC.nC2S(' ', 2)+"NONE"+FC.nC2S(' ', 54));
			header.put(LABEL_ELEVATION_CUT, FC.DoubleToString(0.0, 8, 1) + FC.nC2S(' ', 52));
			header.put(LABEL_OBS_USED, fill("GIRO ionosondes measurements of " + ch.getName(), ' ', true, 60));
			header.put(LABEL_NUMBER_SITES, FC.IntegerToString(numSites, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			header.put(LABEL_NUMBER_SATELL, FC.IntegerToString(0, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			header.put(LABEL_BASE_RADIUS, FC.IntegerToString(6671, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			header.put(LABEL_MAP_DIMENSION, FC.IntegerToString(2, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			// Written as three zeros, which matches the MAP DIMENSION of 2 set just above.
			header.put(LABEL_HEIGTH_GRID, gridToString(new double[]{0.0, 0.0, 0.0}));
			header.put(LABEL_LAT_GRID, gridToString(latGrid));
			header.put(LABEL_LON_GRID, gridToString(lonGrid));
			header.put(LABEL_EXPONENT, FC.IntegerToString(exponent, INTEGER_DIGITS) + FC.nC2S(' ', 54));
			
			// Adds a note explaining the exponent unless the caller supplied one, e.g. "values in
			// 0.01..." for exponent -2. The caller's comments map is stored by reference, so the
			// caller sees the added entry.
			if (!this.comments.containsKey(LABEL_EXPONENT))
				this.comments.put(LABEL_EXPONENT, this.ch.getName() + " values in " + Math.pow(10, exponent) + this.ch.getUnits() 
						+ " units; " + NO_VALUE + " if no value available or overflow.");
			
			header.put(LABEL_END_HEADER, FC.nC2S(' ', 60));
			// A consistency check only: a wrong line count or a data part that is not exactly 60
			// characters is printed, but ok stays unchanged and the file is still written.
			if (this.header.size() != headerLabels.length){
				System.out.println("IONEX_EXPORT: Some header lines are missing or unknown lines are inserted.");
			}
			for (String key : this.header.keySet()){
				if (this.header.get(key).length() != 60){
					System.out.println("IONEX_EXPORT: Check length of data for label " + key + " data are " + this.header.get(key));
				}
			}
		}
	}
	
	/**
	 * The interval comes from the first two times only, and DataFunctions.checkTimesUniformity
	 * tests the rest against that step. A count mismatch or non-uniform times only prints a
	 * message and does not change the returned value. Fewer than two times return 0.
	 */
	private int checkData(TimeScale[] times, double[][] gval){
		if((times.length != gval.length) || (times.length == 0)){
			System.out.println("IONEX_EXPORT: Number of times do not correspond to number of maps");
		}
		if (times.length > 1){
			int interval_sec = (int)(times[1].getTimeInSeconds() - times[0].getTimeInSeconds());
			if (!DataFunctions.checkTimesUniformity(times, interval_sec)){
				System.out.println("IONEX_EXPORT: Times of maps are not uniform or are not in order");
			}
			return interval_sec;
		} else {
			return 0;
		}
		
	}
	
	/**
	 * Latitude must start one step inside one pole and end one step inside the other. With step
	 * -2.5 the start must equal 90 + (-2.5) = 87.5 and the end -90 - (-2.5) = -87.5. Longitude
	 * must span exactly -180..180 or 0..360, and all comparisons are exact double equality.
	 */
	private boolean checkGrid(double[] latGrid, double[] lonGrid){
		if (!(latGrid[0] == 90.0 + latGrid[2] && latGrid[1] == -90.0 - latGrid[2]))
			return false;
		
		if (!((lonGrid[0] == -180.0 && lonGrid[1] == 180.0) ||
			  (lonGrid[0] == 0.0 && lonGrid[1] == 360.0)))
			return false;
		
		return true;
	}
	
	/**
	 * Compares the first map with the grid size, then every map with the first, so gval must hold
	 * at least one map.
	 */
	private boolean checkMaps(double[][] gval, int latNodes, int lonNodes){
		int mapRes = gval[0].length;
		if (latNodes * lonNodes != mapRes){
			System.out.println("IONEX_EXPORT: Grid dimension and number of elements in the map do not correspond each other.");
			return false;
		}
		for (double[] map : gval){
			if (mapRes != map.length){
				System.out.println("IONEX_EXPORT: Maps have different number of elements.");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Writes header and maps to file with the name given.
	 * @param filename Fully qualified path of file
	 * @return <code>true<code> if writing was finished without errors, <code>false<code> otherwise.
	 */
	public boolean writeMaps(String filename){
		// Returns before anything is written when the constructor rejected its input, because the
		// header and data fields were then never set.
		if (!ok) return false;
		
		try {
			// PrintWriter's file constructor throws FileNotFoundException, a subclass of
			// IOException, which the catch below turns into a false result.
			PrintWriter writer = new PrintWriter(filename);
			
			// write header
			for (String key : IonexMap.headerLabels){
				// print key data pair
				writer.write(header.get(key) + key + "\n");
				
				// A label's comments and then its descriptions follow right after its header line.
				// Each is cut into 60-character pieces and padded to 60 before the label is added.
				if (comments.containsKey(key)){
					for (String cmnt : divideString(comments.get(key), 60)){
						writer.write(fill(cmnt, ' ', true, 60) + LABEL_COMMENT + "\n");
					}
				}

				if (descriptions.containsKey(key)){
					for (String cmnt : divideString(descriptions.get(key), 60)){
						writer.write(fill(cmnt, ' ', true, 60) + LABEL_DESCRIPTION + "\n");
					}
				}
			}

			// write maps
			String mapStartLabel = FC.padRight("START OF "+ch.getName().toUpperCase()+" MAP", 20, ' ');
			// Both block labels use the characteristic's name in upper case, padded to the
			// 20-column label width.
			String mapEndLabel = FC.padRight("END OF "+ch.getName().toUpperCase()+" MAP", 20, ' ');
			
			double exponentFactor = Math.pow(10.0, -exponent);
			for (int iMap = 0; iMap < maps.length; iMap ++){
				
				// map header
				// write map title
				writer.write(FC.IntegerToString(iMap+1, INTEGER_DIGITS) + FC.nC2S(' ', 54) + mapStartLabel + "\n");
				// write map epoch
				writer.write(timeToEpoch(times[iMap]) + LABEL_MAP_EPOCH + "\n");
				for (int iLat = 0; iLat < this.latNodes; iLat ++){
					// One grid line per latitude row: 2 spaces, then five 6-wide fields (latitude,
					// first and last longitude, longitude step, height 300.0), then 28 spaces,
					// which makes 60 characters.
					writer.write(FC.nC2S(' ', 2) + FC.DoubleToString(latGrid[0] + iLat * latGrid[2], 6, 1) + 
							FC.DoubleToString(lonGrid[0], GRID_DIGITS, FRACTION_DIGITS) + 
							FC.DoubleToString(lonGrid[1], GRID_DIGITS, FRACTION_DIGITS) + 
							FC.DoubleToString(lonGrid[2], GRID_DIGITS, FRACTION_DIGITS) + 
							FC.DoubleToString(300.0, GRID_DIGITS, FRACTION_DIGITS) + 
							FC.nC2S(' ', 28) + 
							LABEL_MAP_GRID + "\n");
					// count tracks the values on the current output line. Each value takes 5
					// columns (a space plus 4 digits), so 16 values fill 80 columns.
					int count = 0;
					for (int iLon = 0; iLon < this.lonNodes; iLon ++){
						// The cast truncates toward zero, and only values above NO_VALUE are
						// capped to it; smaller values are written as they are.
						int val = (int)(maps[iMap][iLat*lonNodes + iLon] * exponentFactor);
						val = val > NO_VALUE ? NO_VALUE : val;
						writer.write(" " + FC.IntegerToString(val, VALUE_LENGTH));
						count ++;
						// The line breaks after every 16 values, so a row of 73 longitude nodes
						// gives four full lines and a fifth line of 9.
						if (count >= MAX_VALUES_PERLINE){ // hardcoded 16 values, as stated in the format
							writer.write("\n");
							count = 0;
						}
					}
					// Ends a partly filled last line, and adds no empty line when the node count
					// is a multiple of 16.
					if (count != 0){
						writer.write("\n");
					}
					
				}				
				
				writer.write(FC.IntegerToString(iMap+1, INTEGER_DIGITS) + FC.nC2S(' ', 54) + mapEndLabel + "\n");
			}
			
			writer.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * Return epoch in IONEX format string for a given time.
	 * @param time time of the epoch
	 * @return epoch line data of 60 characters
	 */
	private String timeToEpoch(TimeScale time){
		// Six 6-wide fields plus 24 spaces make the 60-character epoch data. Calendar months are
		// zero-based, so 1 is added.
		return FC.IntegerToString(time.get(Calendar.YEAR)           , INTEGER_DIGITS) +
			   FC.IntegerToString(time.get(Calendar.MONTH) + 1      , INTEGER_DIGITS) +
			   FC.IntegerToString(time.get(Calendar.DAY_OF_MONTH)   , INTEGER_DIGITS) +
			   FC.IntegerToString(time.get(Calendar.HOUR_OF_DAY)    , INTEGER_DIGITS) +
			   FC.IntegerToString(time.get(Calendar.MINUTE)         , INTEGER_DIGITS) +
			   FC.IntegerToString(time.get(Calendar.SECOND)         , INTEGER_DIGITS) +
			   FC.nC2S(' ', 24);
	}
	
	private String gridToString(double[] grid){
		// 2 spaces, three 6-wide fields and 40 spaces give 60 characters. The step is written as
		// its absolute value, so a latitude step of -2.5 appears as 2.5.
		return FC.nC2S(' ', 2) + FC.DoubleToString(grid[0], GRID_DIGITS, FRACTION_DIGITS) +
					FC.DoubleToString(grid[1], GRID_DIGITS, FRACTION_DIGITS) +
					FC.DoubleToString(Math.abs(grid[2]), GRID_DIGITS, FRACTION_DIGITS) + FC.nC2S(' ', 40);
	}
	
	@SuppressWarnings("unused")
	private void rearangeGrid180to360(int iMap) {
		double[] map = new double[this.maps[iMap].length];
		if (this.lonGrid[0] == -180 && this.latGrid[0] == 90){
			for (int iLat = 0; iLat < this.latNodes; iLat ++){
				int row = iLat * this.lonNodes;
				for (int iLon = 0; iLon < this.lonNodes/2; iLon ++){
					map[iLon + this.lonNodes/2 + row] = this.maps[iMap][iLon + row];
				}
				for (int iLon = this.lonNodes/2; iLon < this.lonNodes; iLon ++){
					map[iLon - this.lonNodes/2 + row] = this.maps[iMap][iLon + row];
				}
			}
			this.lonGrid[0] = 0;
			this.lonGrid[1] = 360;
			this.maps[iMap] = map;
		}
	}
	
	/**
	 * Static method for filling data string to given length
	 * @param src source data string
	 * @param ch char to fill extra spaces
	 * @param right true - on the right side, false - on the left side
	 * @param length total length of the output string
	 * @return filled data string
	 */
	public static String fill(String src, char ch, boolean right, int length){
		// Adds one pad character per loop until the target length is reached. A source already at
		// or over the length is returned unchanged and never cut. For example, fill("AB", ' ',
		// true, 5) gives "AB   ", and with right set to false it gives "   AB".
		String dst = new String(src);
		if (length <= src.length()){
			return dst;
		}
		for (int i = 0; i < length - src.length(); i ++){
			if (right){
				dst += ch;
			} else {
				dst = ch + dst;
			}
		}
		return dst;
	}
	
	/**
	 * Static method dividing given string into pieces of given size
	 * @param src source string
	 * @param size maximal length of a piece
	 * @return pieces of the source string
	 */
	public static String[] divideString(String src, int size){
		int length = src.length();
		// Allocates length / size + 1 pieces. 130 characters with size 60 give pieces 0-60, 60-120
		// and 120-130. 120 characters also give three pieces, the last one empty, and an empty
		// source gives one empty piece.
		String[] dst = new String[length / size + 1];
		for(int i = 0; i < length/size + 1; i++){
			int end = ((i+1)*size <= length) ? ((i+1)*size) : (length);
			dst[i] = src.substring(i*size,end);
		}
		
		return dst;
	}

}
