package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Map object contains 1D and 2D arrays of values, along with simple statistics
 * and a reference to EarthGrid.
 * <p>
 * Values in the array are organized from South to North latitude, and from West
 * to East longitude, as in conventional geographic maps. The 1D array keeps the
 * layout used by the Jones-Gallet technique for the spatial fit.
 * <p>
 * Map object does not necessarily contain data.
 */
public class Map
{
	protected EarthGrid earthGrid;
	/** 2D array with map values */
	protected double mapValues[][];
	/** 1D array with map values */
	protected double mapValues_1D[];
	protected SimpleMetrics metrics = new SimpleMetrics();
	/** Time for which the map is plotted */
	protected TimeScale refTime;
	/** Date and time of baseline for payload*/
	protected TimeScale refTime_baseline;
	/** If need to recalculate EarthGrid */
	protected boolean needRecalculateGrid = true;
	/** Marker value for an empty node */
	protected double noValue;
	
	MapChoice mapChoice;
	
	public Map(MapChoice mapChoice, double noValue)
	{
		this.mapChoice = mapChoice;
		this.noValue = noValue;

	}
	
	/**
	 * Allocates arrays of pixel values to use with the given grid.
	 * 
	 * @param earthGrid
	 */
	public void setEarthGrid(EarthGrid earthGrid)
	{
		this.earthGrid = earthGrid;
		// Both arrays are replaced and earlier values are dropped. New arrays hold zeros, not
		// noValue, until reset or a setter fills them.
		mapValues = new double[earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
		mapValues_1D = new double[earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes()];
	}
	
	/**
	 * A new TimeScale is returned, so callers cannot shift this map's time. This throws if no time
	 * has been set yet.
	 */
	public TimeScale getRefTime(){return new TimeScale(refTime.getTimeInMillis());}

	/**
	 * Only the deviation builders set the baseline time; before that, this throws.
	 */
	public TimeScale getBaselineTime(){return new TimeScale(refTime_baseline.getTimeInMillis());}

	public boolean getNeedRecalcGrid(){return needRecalculateGrid;}
	
	public double[] getMap_1D(){return mapValues_1D;}

	public double[][] getMap(){return mapValues;}

	public SimpleMetrics getMetrics(){return metrics;}
	
	public double getMinValue(){return metrics.min;}

	public double getMaxValue(){return metrics.max;}

	public double getAverageValue(){return metrics.average;}

	public double getSDO(){return metrics.standardDeviation;}
	
	public EarthGrid getEarthGrid(){return earthGrid;}

	public MapChoice getMapChoice(){return mapChoice;}
	
	public double getNoValue(){return noValue;}
	
	/**
	 * Sets map values based on 2D array.
	 * Refreshes metrics.
	 * 
	 * @param mapValues_2D_in
	 * @param refTime
	 * 
	 * @return Whether arrays match in dimensions
	 */
	public boolean setMapValues(double mapValues_2D_in[][],
				TimeScale refTime)
	{
		// This requires setEarthGrid to have been called first. Only the first row's length is
		// compared, so all rows are taken to be equally long.
		if(mapValues_2D_in.length != earthGrid.getNumLatitudeNodes() ||
				mapValues_2D_in[0].length != earthGrid.getNumLongitudeNodes())
		{System.err.println("Map ERROR: grid does not match value array");return false;}
		// The caller's array itself is kept. Later writes to it change this map but do not update
		// the 1D copy or the metrics.
		mapValues = mapValues_2D_in;
		this.refTime = refTime;
		//Compute 1D array
		compute1Dfrom2D(mapValues_1D, mapValues);
		//Refresh statistics
		metrics.compute(mapValues_1D,mapValues_1D.length,noValue);
		return true;
	}

	/**
	 * Sets map values based on 1D array.
	 * Refreshes metrics.
	 * 
	 * @param mapValues_1D_in
	 * @param refTime
	 * 
	 * @return Whether arrays match in dimensions
	 */
	public boolean setMapValues(double mapValues_1D_in[], TimeScale refTime)
	{
		if(mapValues_1D_in.length != earthGrid.getNumLatitudeNodes()*earthGrid.getNumLongitudeNodes())
		{System.err.println("Map ERROR: grid does not match value array");return false;}
		// The caller's array itself is kept. Later writes to it change this map but do not update
		// the 2D copy or the metrics.
		mapValues_1D = mapValues_1D_in;
		this.refTime = refTime;

		//Compute 2D array
		compute2Dfrom1D(mapValues, mapValues_1D);
		
		//Refresh statistics
		metrics.compute(mapValues_1D,mapValues_1D.length,noValue);
		return true;
	}


	/**
	 * Fills out 2D grid of deviations from baseline grid
	 * @param grid1_value 2D grid of values (e.g., foF2 at one time)
	 * @param grid2_value 2D grid of baseline (e.g., IRI foF2 at same time as other grid)
	 * @return Whether input arrays match in dimensions
	 */
	public boolean buildDeviationMap(double grid1_value[][],
									double grid2_value[][],
									TimeScale refTime,
									TimeScale refTime_baseline){
		if(grid1_value.length != earthGrid.getNumLatitudeNodes() ||
				grid1_value[0].length != earthGrid.getNumLongitudeNodes()
				||grid2_value.length != earthGrid.getNumLatitudeNodes() ||
				grid2_value[0].length != earthGrid.getNumLongitudeNodes())
		{System.err.println("Map ERROR: grid does not match value array");return false;}
		
		this.refTime = refTime;
		this.refTime_baseline = refTime_baseline;
		for(int i=0;i<grid1_value.length;i++)
			for(int j=0;j<grid1_value[0].length;j++)
			{
				double v1 = grid1_value[i][j];
				double v2 = grid2_value[i][j];
				// A node gets a deviation only where both inputs hold data. Otherwise it is marked
				// noValue, which also keeps it out of the percent division.
				if(v1!=noValue && v2!=noValue) mapValues[i][j] = v1-v2;
				else mapValues[i][j] = noValue;
			}
		//Compute 1D array
		compute1Dfrom2D(mapValues_1D, mapValues);

		//Refresh statistics
		metrics.compute(mapValues_1D,mapValues_1D.length,noValue);
		return true;
	}
	
	/**
	 * Fills out 2D grid of percent deviations from baseline grid
	 * @param grid1_value 2D grid of values (e.g., foF2 at one time)
	 * @param grid2_value 2D grid of baseline (e.g., IRI foF2 at same time as other grid)
	 * @return Whether input arrays match in dimensions
	 */
	public boolean buildDeviationMap_percent(double grid1_value[][],
			double grid2_value[][], TimeScale refTime, TimeScale refTime_baseline){
		//First, build regular deviations
		if(!buildDeviationMap(grid1_value, grid2_value, refTime, refTime_baseline)) return false;
		
		//Then, divide by baseline
		for(int i=0;i<grid1_value.length;i++)
			for(int j=0;j<grid1_value[0].length;j++)
			{
				// The deviation is divided by 1% of the baseline; for example, value 12 and
				// baseline 10 give 2/0.1 = 20. A zero baseline produces an infinite or NaN value,
				// which is not replaced by noValue.
				if(mapValues[i][j] != noValue)
					mapValues[i][j] /= (0.01*grid2_value[i][j]);
			}
		//Compute 1D array
		compute1Dfrom2D(mapValues_1D, mapValues);
		//Refresh statistics
		metrics.compute(mapValues_1D,mapValues_1D.length,noValue);
		return true;
	}
	
	/**
	 * Computes 2D value array from 1D array provided.
	 * 
	 * @param mapValues_2D
	 * @param mapValues_1D
	 * @return Whether arrays match in dimensions
	 */
	public static boolean compute2Dfrom1D(double mapValues_2D[][], double mapValues_1D[])
	{
		if(mapValues_1D==null ||mapValues_2D==null)
		{System.err.println("Map ERROR: null value arrays in 2D->1D computation"); return false;}
		if(mapValues_1D.length!=
				mapValues_2D.length*mapValues_2D[0].length)
		{System.err.println("Map ERROR: dimensions do not match in 2D->1D computation");return false;}
		
		int totalLatitudes = mapValues_2D.length;
		int totalLongitudes = mapValues_2D[0].length;
		int halfLongitudes = totalLongitudes/2;
		// The 1D index is i = wLat*totalLongitudes + wLon. wLat counts rows from the north edge,
		// and the longitude index is rotated by half a row. Example with 4 latitudes and 6
		// longitudes: i=7 gives wLat=1 and wLon=1, so the value lands in 2D row 4-1-1=2, column
		// (1+3)%6=4.
		for(int i=0;i<mapValues_1D.length;i++)
		{
			int wLat = i / totalLongitudes;
			int iLat = totalLatitudes - wLat -1;//Interpret array as S to N
			int wLon = i - wLat * totalLongitudes;
			int iLon = (wLon+halfLongitudes)%totalLongitudes;
			mapValues_2D[iLat][iLon] = mapValues_1D[i];
		}
		return true;
	}

	/**
	 * Computes 1D value array from 2D array.
	 * 
	 * @param mapValues_1D
	 * @param mapValues_2D
	 * @return Whether arrays match in dimensions
	 */
	public static boolean compute1Dfrom2D(double mapValues_1D[], double mapValues_2D[][])
	{
		if(mapValues_1D==null ||mapValues_2D==null)
		{System.err.println("Map ERROR: null value arrays in 1D->2D computation");return false;}
		if(mapValues_1D.length!=
				mapValues_2D.length*mapValues_2D[0].length)
		{System.err.println("Map ERROR: dimensions do not match in 1D->2D computation");return false;}
		
		int totalLatitudes = mapValues_2D.length;
		int totalLongitudes = mapValues_2D[0].length;
		int halfLongitudes = totalLongitudes/2;
		// This uses the same index mapping as compute2Dfrom1D, so a 1D->2D->1D round trip restores
		// every node. For an odd longitude count the half shift rounds down; for example, 5
		// longitudes shift by 2.
		for(int wLat=0;wLat<totalLatitudes;wLat++)
		{
			int i0 = totalLongitudes*wLat;
			int iLat = totalLatitudes - 1 - wLat;//Interpret array as S to N
			for(int wLon=0;wLon<totalLongitudes;wLon++)
			{
				int iLon = (wLon+halfLongitudes)%totalLongitudes;
				mapValues_1D[i0+wLon] = mapValues_2D[iLat][iLon];
			}
		}
		return true;
	}
	
	/**
	 * Returns a clone of the object.
	 */
	@Override
	public Map clone()
	{
		Map newMap = new Map(mapChoice, noValue);
		// The copy gets its own freshly allocated arrays, while the grid and time objects are
		// shared with the original.
		newMap.setEarthGrid(earthGrid);
		newMap.refTime = refTime;
		newMap.refTime_baseline = refTime_baseline;

		for(int i=0;i<mapValues_1D.length;i++) newMap.mapValues_1D[i] = mapValues_1D[i];			
		for(int i=0;i<mapValues.length;i++) for(int j=0;j<mapValues[0].length;j++)
			newMap.mapValues[i][j] = mapValues[i][j];
		// Statistics are recomputed rather than copied, so the copy's metrics object is
		// independent of the original's.
		newMap.metrics.compute(newMap.mapValues_1D,newMap.mapValues_1D.length,noValue);

		return newMap;
	}

	/**
	 * Populates arrays with default values (last argument of constructor)
	 */
	public void reset()
	{
		for(int iLat=0;iLat<earthGrid.getNumLatitudeNodes();iLat++)
			for(int iLon=0;iLon<earthGrid.getNumLongitudeNodes();iLon++)
				mapValues[iLat][iLon] = noValue;
		// Metrics are not refreshed here, so they still describe the values held before the reset.
		for(int j=0;j<mapValues_1D.length;j++) mapValues_1D[j] = noValue;
	}
}
