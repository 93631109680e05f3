/*
 * Turns the core model state into the arrays the display uses: a flattened value grid for the
 * surface map, per-site values at one time for the circles, station names and positions, and the
 * chart curves for one site. buildSurface picks the grids and the map from the current MapChoice
 * and records the map's range through MinMaxForDisplay. It then returns the flattened map and
 * leaves the static grids set for later readers. prepareChartCurves sorts each raw observation
 * into one quality class by its confidence score and marks replaced, gap-filled and forecast
 * points from the flags. It passes the results to ChartCurves with 9999.0 in the empty slots.
 */
package edu.zenvero.giro.gambit.display;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.giro.gambit.core.LocalDataElements;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.Map;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.geom.Position;

public class DisplayDataBuilder {

	// grids shared across calls
	static EarthGrid earthGrid = null;
	/**
	 * Both grids are overwritten by each buildSurface call. The GK branch sets only earthGrid, so
	 * after a GK build timeGrid still holds the grid from an earlier call, or null if there was
	 * none.
	 */
	static TimeGrid timeGrid   = null;
	
	/**
	 * Set by fillSiteAttributes with one entry per site, in the order of obs.sites; both arrays
	 * are replaced, not extended, on each call.
	 */
	public static String[] wwStationNames = null;
	public static Position[] wwStationPositions = null;

	///////////////////////////////////////////////////////////////////////////////////

    public DisplayDataBuilder() {
    }
    /**
     * The diurnal phase index is computed only for climate, weather and delta maps. Any other
     * choice keeps iTime at 0, which is the index given to a new GK map.
     */
    public static double[] buildSurface (Core gambitCore, TimeScale buildToDate){
    	int iTime        = 0;
    	double[] gridValues = null;
        MapChoice mapChoice = Core.getMapChoice();
        CharChoice cc = mapChoice.getCC();
        
        if (mapChoice.isClimateMap()){
        	earthGrid = gambitCore.getClimate(cc).getEarthGrid();
        	timeGrid  = gambitCore.getClimate(cc).getTimeGrid();
        	iTime     = timeGrid.timeToDiurnalPhaseIndex(buildToDate);
         }
                
        if (mapChoice.isWeatherMap() || mapChoice.isDeltaMap()){
        	earthGrid = gambitCore.getWeather(cc).getEarthGrid();
        	timeGrid  = gambitCore.getWeather(cc).getTimeGrid();
        	iTime     = timeGrid.timeToDiurnalPhaseIndex(buildToDate);
         }
        
        System.out.println("Rebuilding surface data for " + mapChoice.name() 
        + " at " + buildToDate.toHumanUT() + "(#" + iTime + ")");
        
        Map dataMap = null;
        
        // The branches are tried in order. A percent delta map fails the third test and takes the
        // percent deviation map. Only the GK branch builds a new Map; the others use maps held by
        // the core.
        if (mapChoice.isClimateMap())dataMap      = gambitCore.getChar(cc.getIndex()).climateMap;
        else if (mapChoice.isWeatherMap()) dataMap = gambitCore.getChar(cc.getIndex()).weatherMap;
        else if (mapChoice.isDeltaMap() && !mapChoice.isPercentDeltaMap()) dataMap = gambitCore.getDeviationMap(cc);
        else if (mapChoice.isPercentDeltaMap())dataMap = gambitCore.getDeviationMap_percent(cc);
        else if(mapChoice.equals(MapChoice.GK)){
        // map of a single spatial basis function
        	ExpansionBasis2D basis = (ExpansionBasis2D)gambitCore.getClimate(cc).getExpansionBasis();
        	// The GK map takes the climate earth grid because its basis comes from the climate
        	// model.
        	earthGrid = gambitCore.getClimate(cc).getEarthGrid();
    		gridValues             = synthesizeGk(basis, mapChoice.parameter(), earthGrid);
    		dataMap                = new Map(mapChoice, iTime);
    		dataMap.setMapValues(gridValues, buildToDate);	
    	 }
        	        
        // find min-max-settings
        MinMaxForDisplay.setSurfaceMetrics(dataMap);    
        
        // The range is recorded before returning, so the display scale always matches the array
        // handed back.
        return dataMap.getMap_1D();
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////////////////
    ////// synthesize the map of spatial basis function k on the grid
    
    public static double[] synthesizeGk(ExpansionBasis2D basis, int k, EarthGrid grid){
    	
    	// Values are laid out latitude-major: with 72 longitude nodes, node (iLat=2, iLon=5) lands
    	// at 2*72+5 = 149.
    	double[] valueGrid = new double[grid.getNumLatitudeNodes() * grid.getNumLongitudeNodes()];
    	
    		for(int iLat=0; iLat<grid.getNumLatitudeNodes(); iLat++){
    			for(int iLon=0; iLon<grid.getNumLongitudeNodes(); iLon++){
    			  valueGrid[iLat*grid.getNumLongitudeNodes() + iLon] = 
    					  basis.getSpatialBasisFunctionValue(k, iLat, iLon);
    	
    			}
    	     }	
    		return valueGrid;	
    }

   ///////////////////////////////////////////////////////////////////////////////////////////
    
    public static LocalDataAllSitesOneTime buildCircles (Core gambitCore, TimeScale buildToDate){
    	
    	// Takes the characteristic from the sites choice, not from the map choice that
    	// buildSurface uses.
    	LocalData obs = gambitCore.getLocalData(Core.getSitesChoice().getCC());
    	return buildCircles(obs, buildToDate);
    }
    
    
  //////////////////////////////////////////////////////////////////////////////////////////
    
    public static LocalDataAllSitesOneTime buildCircles(LocalData obs, TimeScale buildToDate){
    	System.out.println("Rebuilding circle data for " + obs.getCharChoice().getName() 
    			+ " at " + buildToDate.toHumanUT() );
    	 LocalDataAllSitesOneTime allSites = new LocalDataAllSitesOneTime(obs, buildToDate);
    	 // The statistics are recomputed on every rebuild, so they follow the requested time.
    	 MinMaxForDisplay.setCirclesMetrics(allSites);  // extract data statistics    	 
    	 return allSites;
    }
    
    ////////////////////////////////////////////////////////////////////////////////////////
    
    public static void fillSiteAttributes(LocalData obs){
    	
    	wwStationNames     = new String[ obs.totalLocations ];
    	wwStationPositions = new Position[ obs.totalLocations ];
    	
    	for (int iSite=0; iSite<obs.totalLocations; iSite++){
    		StationLocation loc = obs.sites[iSite].getLocation();
    		
    		wwStationNames[iSite] = loc.name + " " + loc.ursi;
     		// Longitudes of 180 or more are shifted by 360: 200 becomes -160 and 180 becomes -180,
     		// while smaller values pass unchanged.
     		wwStationPositions[iSite] = Position.fromDegrees(loc.lat, (loc.lon<180.0)? loc.lon : loc.lon-360.0);
    		
    	}   	
   }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    
    public static ChartCurves prepareChartCurves(LocalDataOneSiteAllTimes site){
    	
    	ChartCurves curves = new ChartCurves();
    	
    	double[] rawObservations = site.getDoubleArray(LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW);
    	double[] observations    = site.getDoubleArray(LocalDataElements.LocalDataType.OBSERVED_VALUE_PROCESSED);
    	int[]    confidenceScores = site.intArray(LocalDataElements.LocalDataType.CONFIDENCE_SCORE);
        int[]    flags            = site.intArray(LocalDataElements.LocalDataType.FLAG);
        
        
        // All class arrays are sized from the processed observations, so the raw values, scores
        // and flags must be at least this long. Boxed Doubles start as null, which marks a slot
        // with no point in that class.
        int len = observations.length;
        Double[] manual  = new Double [len]; 
        Double[] high    = new Double [len]; 
        Double[] poor    = new Double [len]; 
        Double[] unknown = new Double [len]; 
        Double[] gap     = new Double [len]; 
        Double[] replaced= new Double [len];
        Double[] acceptable  = new Double [len];
        Double[] forecast = new Double [len];
    	
    	for (int i=0; i<len; i++){
    		// Manual, high and unknown are exclusive and tested in that order. A sample whose raw
    		// value is 9999.0 fails all three and falls into the else branch. For example, a
    		// manual score with raw 9999.0 and a filled-gap flag yields only a gap point, taken
    		// from the processed value.
    		if (IonogramScaling.isManual(confidenceScores[i]) && rawObservations[i] != 9999.0) 
    			manual[i] = rawObservations[i];
    		else if (IonogramScaling.isHighQuality(confidenceScores[i]) && rawObservations[i] != 9999.0) 
    			high[i] = rawObservations[i];
    		else if (IonogramScaling.isUnknownQuality(confidenceScores[i]) && rawObservations[i] != 9999.0) 
    			unknown[i] = rawObservations[i];
    		else {
    		    // The acceptable and poor tests are complementary on the score, so a usable raw
    		    // value lands in exactly one of them. The three flag tests are independent, read
    		    // the processed value, and run only for samples not already taken by the branches
    		    // above.
    		    if(!IonogramScaling.isPoorQuality(confidenceScores[i]) && rawObservations[i] != 9999.0) 
    		    	acceptable[i] = rawObservations[i];
    		    if (IonogramScaling.isPoorQuality(confidenceScores[i]) && rawObservations[i] != 9999.0) 
    		    	poor[i] = rawObservations[i];
    		    if (IonogramScaling.isReplaced(flags[i]))
    			   replaced[i] = observations[i];
    		   if (IonogramScaling.isFilledGap(flags[i]))
    			   gap[i] = observations[i];
    	       if (IonogramScaling.isForecast(flags[i]))
    			   forecast[i] = observations[i];
    		}
    	}
    	// The order of these calls becomes the column order of the curves. A class with no points
    	// is all 9999.0 after moveData and is skipped by add.
    	curves.add(ChartCurves.Attributes.OBSERVATION_MANUAL, moveData(manual));
    	curves.add(ChartCurves.Attributes.OBSERVATION_HIGH_CONF,          moveData(high));
    	curves.add(ChartCurves.Attributes.OBSERVATION_ACCEPTABLE_CONF,    moveData(acceptable));
    	curves.add(ChartCurves.Attributes.OBSERVATION_LOW_CONF,            moveData(poor));
		curves.add(ChartCurves.Attributes.OBSERVATION_UNKNOWN_CONF,       moveData(unknown));
		
	     // replaced, filled and forecast values
    	curves.add(ChartCurves.Attributes.OBSERVATION_REPLACED, moveData(replaced));
    	curves.add(ChartCurves.Attributes.OBSERVATION_FILLED_GAP, moveData(gap));
    	curves.add(ChartCurves.Attributes.OBSERVATION_FORECAST, moveData(forecast));
    	
	    // add other curves
		curves.add(ChartCurves.Attributes.CLIMATE,           site.getDoubleArray(LocalDataElements.LocalDataType.CLIMATE_VALUE));
		// Model curves are passed on as the site returns them, so one is dropped only if it holds
		// nothing but 9999.0.
		curves.add(ChartCurves.Attributes.WEATHER_LOCAL,     site.getDoubleArray(LocalDataElements.LocalDataType.LOCAL_WEATHER_VALUE));
		curves.add(ChartCurves.Attributes.WEATHER_GLOBAL,    site.getDoubleArray(LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE));
		curves.add(ChartCurves.Attributes.TREND_LOCAL_WEATHER, site.getDoubleArray(LocalDataElements.LocalDataType.LOCAL_TREND));
		curves.add(ChartCurves.Attributes.TREND_GLOBAL_WEATHER, site.getDoubleArray(LocalDataElements.LocalDataType.GLOBAL_TREND));
		
		return curves;	
    }
    
    private static double[] moveData(Double[] input){
    	
    	double[] output = new double[input.length];
    	
		for (int i=0; i<input.length; i++){
			// Null slots become the 9999.0 marker that ChartCurves recognises; other slots are
			// unboxed.
			output[i] = (input[i] == null)? 9999.0 : (double)input[i];
		}
        return output;
    }  	       
}
