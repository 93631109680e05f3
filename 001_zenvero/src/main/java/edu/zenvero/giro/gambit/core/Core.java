package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.database.MadrigalClient;
import edu.zenvero.giro.gambit.display.AnimationActionListener;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.geospace.GeoMagIndexChoice;
import edu.zenvero.lgdc.geospace.GeoMagIndexesManager;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.SunSpots;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Timer;

/*
 * "Core" is an abstraction of the GAMBIT model.
 * 
 * The Core deals with the model data: observations, coefficients
 * describing the climate and weather, grids, settings, TEC and slab
 * thickness maps, etc.
 * 
 * The list of Characteristics defined here is specific to this version of
 * the model.
 */

public abstract class Core {

	
	/**
	 * Static, so every Core shares one settings map, and the put methods change it for all of
	 * them.
	 */
	protected static HashMap<String, Setting<?>> settings = GambitSettings.getDefaulSettings();
	
	protected TimeScale timeOfValidity = new TimeScale( 2011, 8, 1, 0, 0, 0);
	protected TimeScale baselineTime = new TimeScale( 2011, 7, 30, 0, 0, 0);

	protected Characteristic[] chars;
	
	protected static final EarthGrid defaultEarthGrid = new EarthGrid(46,45);
	protected static final TimeGrid defaultTimeGrid = new TimeGrid();

	private static EarthGrid defaultTecGrid = null;

	public RingBuffer<Maps> mapsTimeline;
	
	public AlgorithmVersions VERSIONS;
	

	private TEC tec;
	private TEC tec_bg;
	private Map slabThickness;
	private Map slabThickness_bg;
	private Map tecDeviationMap;
	private Map tauDeviationMap;
	
	protected GeoSynthesizer weather_foF2 = null;
	protected GeoSynthesizer climate_foF2 = null;
	protected GeoSynthesizer weather_hmF2 = null;
	protected GeoSynthesizer climate_hmF2 = null;
	protected GeoSynthesizer weather_NmF2 = null;
	protected GeoSynthesizer climate_NmF2 = null;
	protected GeoSynthesizer weather_B0 = null;
	protected GeoSynthesizer weather_B1 = null;
	
	private Timer movieTimer;

	
	public Core() {
				
		chars = new Characteristic[CharChoice.SIZE];
		// defaultTimeGrid is static, so every new Core resets the time grid shared by all
		// instances and synthesizers.
		defaultTimeGrid.setUTs(new TimeScale("1932.01.01"));
		// The timeline steps at the time grid's step, so stored maps line up with synthesized time
		// steps.
		mapsTimeline = new RingBuffer<>(Maps.class, defaultTimeGrid.getTimeStep_min(),0);
		
		// Cases run in CharChoice.values() order. The NMF2 case reads the climate_foF2 field, so
		// FOF2 has to come before NMF2 in the enum, or climate_foF2 is still null there.
		for (CharChoice cc: CharChoice.values()) {	
				
			switch (cc) {
			
			case FOF2:
				
				ExpansionBasis_JonesGallet basis_foF2 = new ExpansionBasis_JonesGallet();
				basis_foF2.setup(6, 8, 11);

				Coefficients2D coeffs_foF2c = new Coefficients_foF2();				
				coeffs_foF2c.setExpansionBasis(basis_foF2);

				// This is stored in the field, not a local, because the NMF2 case below builds its
				// derived synthesizer from it.
				climate_foF2 = new GeoSynthesizer(CharChoice.FOF2, basis_foF2, coeffs_foF2c, null);
				climate_foF2.setTimeGrid(defaultTimeGrid);
				climate_foF2.setEarthGrid(defaultEarthGrid);


				Map climateMap_foF2 = new Map(MapChoice.FOF2_CLIMATE, 999.9);
				climateMap_foF2.setEarthGrid(defaultEarthGrid);
				
				LocalData observations_foF2 = new LocalData(CharChoice.FOF2, defaultTimeGrid);				

				Map weatherMap_foF2 = new Map(MapChoice.FOF2_WEATHER, 999.9);
				weatherMap_foF2.setEarthGrid(defaultEarthGrid);

				Map deviationMap_foF2 = new Map(MapChoice.FOF2_DELTA, 999.9);
				Map deviationMap_foF2_percent = new Map(MapChoice.FOF2_DELTA_PERCENT, 999.9);
				deviationMap_foF2.setEarthGrid(defaultEarthGrid);
				deviationMap_foF2_percent.setEarthGrid(defaultEarthGrid);
				
				// weather_foF2 is still null at this point, so the Characteristic starts without a
				// weather synthesizer.
				chars[CharChoice.FOF2.getIndex()] = new Characteristic(CharChoice.FOF2, climateMap_foF2, 
										climate_foF2, observations_foF2, weatherMap_foF2, weather_foF2, 
										deviationMap_foF2, deviationMap_foF2_percent);
					
				break;

			case NMF2:

				// NmF2 climate is derived from the foF2 climate
				GeoSynthesizer climate_NmF2 = new GeoSynthesizer(CharChoice.NMF2, climate_foF2.getExpansionBasis(), null, climate_foF2);

				
				Map climateMap_NmF2 = new Map(MapChoice.NMF2_CLIMATE, -1.0);
				climateMap_NmF2.setEarthGrid(defaultEarthGrid);
				
				LocalData observations_NmF2 = new LocalData(CharChoice.NMF2, defaultTimeGrid);				

				Map weatherMap_NmF2 = new Map(MapChoice.NMF2_WEATHER, -1.0);
				weatherMap_NmF2.setEarthGrid(defaultEarthGrid);

				Map deviationMap_NmF2 = new Map(MapChoice.NMF2_DELTA, 9999.0);
				Map deviationMap_NmF2_percent = new Map(MapChoice.NMF2_DELTA_PERCENT, 9999.0);
				deviationMap_NmF2.setEarthGrid(defaultEarthGrid);
				deviationMap_NmF2_percent.setEarthGrid(defaultEarthGrid);
				
				chars[CharChoice.NMF2.getIndex()] = new Characteristic(CharChoice.NMF2, climateMap_NmF2, 
										climate_NmF2, observations_NmF2, weatherMap_NmF2, weather_NmF2, 
										deviationMap_NmF2, deviationMap_NmF2_percent);
					
				break;

					
			case HMF2:		
				
				ExpansionBasis_JonesGallet basis_hmF2 = new ExpansionBasis_JonesGallet();
				basis_hmF2.setup(6, 8, 11);
				
				Coefficients_hmF2 coeffs_hmF2c = new Coefficients_hmF2();				
				coeffs_hmF2c.setExpansionBasis(basis_hmF2);

				GeoSynthesizer climate_hmF2 = new GeoSynthesizer(CharChoice.HMF2, basis_hmF2, coeffs_hmF2c, null);
				climate_hmF2.setTimeGrid(defaultTimeGrid);
				climate_hmF2.setEarthGrid(defaultEarthGrid);


				Map climateMap_hmF2 = new Map(MapChoice.HMF2_CLIMATE, 9999.0);
				climateMap_hmF2.setEarthGrid(defaultEarthGrid);
				
				LocalData observations_hmF2 = new LocalData(CharChoice.HMF2, defaultTimeGrid);				

				Map weatherMap_hmF2 = new Map(MapChoice.HMF2_WEATHER, 9999.0);
				weatherMap_hmF2.setEarthGrid(defaultEarthGrid);

				Map deviationMap_hmF2 = new Map(MapChoice.HMF2_DELTA, 9999.0);
				Map deviationMap_hmF2_percent = new Map(MapChoice.HMF2_DELTA_PERCENT, 9999.0);
				deviationMap_hmF2.setEarthGrid(defaultEarthGrid);
				deviationMap_hmF2_percent.setEarthGrid(defaultEarthGrid);
				
				chars[CharChoice.HMF2.getIndex()] = new Characteristic(CharChoice.HMF2, climateMap_hmF2, 
										climate_hmF2, observations_hmF2, weatherMap_hmF2, weather_hmF2, 
										deviationMap_hmF2, deviationMap_hmF2_percent);
				
				break;

			case B0:

				ExpansionBasis_SphericalCapHarmonicsK6 basis_B0;
				basis_B0 = new ExpansionBasis_SphericalCapHarmonicsK6();				
				basis_B0.setSpatialOrder(6);
	
						
				Coefficients2D coeffs_B0c;
				coeffs_B0c = new Coefficients_B0();
				
				coeffs_B0c.setExpansionBasis(basis_B0);
				
				SynthesizerSCH climate_B0 = new SynthesizerSCH(CharChoice.B0, basis_B0, coeffs_B0c);
				climate_B0.setTimeGrid(defaultTimeGrid);
				climate_B0.setEarthGrid(defaultEarthGrid);

				Map climateMap_B0 = new Map(MapChoice.B0_CLIMATE, 9999.0);
				climateMap_B0.setEarthGrid(defaultEarthGrid);

				LocalData observations_B0 = new LocalData(CharChoice.B0, defaultTimeGrid);				
				
				Map weatherMap_B0 = new Map(MapChoice.B0_WEATHER, 9999.0);
				weatherMap_B0.setEarthGrid(defaultEarthGrid);

				Map deviationMap_B0 = new Map(MapChoice.B0_DELTA, 9999.0);
				Map deviationMap_B0_percent = new Map(MapChoice.B0_DELTA_PERCENT, 9999.0);
				deviationMap_B0.setEarthGrid(defaultEarthGrid);
				deviationMap_B0_percent.setEarthGrid(defaultEarthGrid);
				
				chars[CharChoice.B0.getIndex()] = new Characteristic(CharChoice.B0, climateMap_B0, 
										climate_B0, observations_B0, weatherMap_B0, weather_B0, 
										deviationMap_B0, deviationMap_B0_percent);
				
				break;

			case B1:
				
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B1;
				basis_B1 = new ExpansionBasis_SphericalCapHarmonicsK6();			
				basis_B1.setSpatialOrder(6);
			
				Coefficients2D coeffs_B1c = null;
				
				coeffs_B1c = new Coefficients_B1();					

				coeffs_B1c.setExpansionBasis(basis_B1);

				SynthesizerSCH climate_B1 = new SynthesizerSCH(CharChoice.B1, basis_B1, coeffs_B1c);
				climate_B1.setTimeGrid(defaultTimeGrid);
				climate_B1.setEarthGrid(defaultEarthGrid);

				Map climateMap_B1 = new Map(MapChoice.B1_CLIMATE, 9999.0);
				climateMap_B1.setEarthGrid(defaultEarthGrid);
				
				LocalData observations_B1 = new LocalData(CharChoice.B1, defaultTimeGrid);				

				Map weatherMap_B1 = new Map(MapChoice.B1_WEATHER, 9999.0);
				weatherMap_B1.setEarthGrid(defaultEarthGrid);

				Map deviationMap_B1 = new Map(MapChoice.B1_DELTA, 9999.0);
				Map deviationMap_B1_percent = new Map(MapChoice.B1_DELTA_PERCENT, 9999.0);
				deviationMap_B1.setEarthGrid(defaultEarthGrid);
				deviationMap_B1_percent.setEarthGrid(defaultEarthGrid);
				
				chars[CharChoice.B1.getIndex()] = new Characteristic(CharChoice.B1, climateMap_B1, 
										climate_B1, observations_B1, weatherMap_B1, weather_B1, 
										deviationMap_B1, deviationMap_B1_percent);
				
				break;
			// Every CharChoice needs a case above. A value that lands here leaves its chars slot
			// null, and the reset call below then throws.
			default:
					break;
			}
			
			// Reset each characteristic after it has been created
			chars[cc.getIndex()].reset();

		}
						
	}	// end of Core() constructor
		

	/**
	 * Built lazily by the prepare methods. Until one of them runs, getTEC, getBackgroundTEC and
	 * the slab and delta getters return null.
	 */
	private void setupTecEngine() {
		

		// Every TEC, TEC delta and slab thickness map shares this one grid.
		defaultTecGrid = new EarthGrid(181,360,200.0);

		tec = new TEC(MapChoice.TEC_GPS, -1.0);
		tec.setEarthGrid(defaultTecGrid);
		
		tec_bg = new TEC(MapChoice.TEC_GPS, -1.0);
		tec_bg.setEarthGrid(defaultTecGrid);
		
		tecDeviationMap = new Map(MapChoice.DELTA_TEC_GPS, -1.0);
		tecDeviationMap.setEarthGrid(defaultTecGrid);

		slabThickness = new Map(MapChoice.SLAB_THICKNESS, 9999.0);
		slabThickness.setEarthGrid(defaultTecGrid);

		slabThickness_bg = new Map(MapChoice.SLAB_THICKNESS, 9999.0);
		slabThickness_bg.setEarthGrid(defaultTecGrid);

		tauDeviationMap = new Map(MapChoice.SLAB_THICKNESS_DELTA, 9999.0);
		tauDeviationMap.setEarthGrid(defaultTecGrid);


	}
	
	/**
	 * Gets the time of validity.
	 * @return the time of validity
	 */
	public TimeScale getTimeOfValidity() {
		return timeOfValidity;
	}
	
	/**
	 * Sets the time of validity and rebuilds all characteristics.
	 * @param newTime The new time of validity
	 * @param databaseMode Database mode flags used when rebuilding the characteristics.
	 */
	public void setTimeOfValidity(TimeScale newTime, int databaseMode) {
		// Set before rebuilding because every rebuild step reads the timeOfValidity field.
		timeOfValidity = newTime;
		rebuildChars(databaseMode);
	}
	
	/**
	 * Gets the baseline time.
	 * @return the baseline time
	 */
	public TimeScale getBaselineTime() {
		return baselineTime;
	}
	
	/**
	 * Sets the baseline time.
	 * @param newTime the new baseline time
	 */
	public void setBaselineTime(TimeScale newTime) {
		baselineTime = newTime;
	}
	
	/**
	 * Gets the default time grid.
	 * @return the default time grid
	 */
	public TimeGrid getDefaultTimeGrid() {
		return defaultTimeGrid;
	}
	
	/**
	 * Gets the default earth grid.
	 * @return the default earth grid
	 */
	public EarthGrid getDefaultEarthGrid() {
		return defaultEarthGrid;
	}
	
	/**
	 * Rebuild all the characteristics based on the current tov. Note that we've already
	 * set a new tov; we're rebuilding the coefficients, observations, weather maps, etc.
	 * with the data for the new time window.
	 */
	private void rebuildChars(int databaseMode) {
		System.out.println("["+new TimeScale()+"]"+" Core starts rebuilding characteristics, content "
				+ databaseMode + " for "+this.timeOfValidity.toHumanUT());
		
		// Runs in chars index order. The NmF2 climate comes from the foF2 climate, and
		// prepareSlabThicknessMap rebuilds FOF2 ahead of NMF2 for this reason.
		for (Characteristic c: chars) {
			rebuildOneChar(c, databaseMode);
		}
		
	}
	public void rebuildOneChar(Characteristic c, int databaseMode) {
		System.out.println("["+new TimeScale()+"]"+" Core starts rebuilding "
				+ c.cc.getName() +" content "+databaseMode + " for "+this.timeOfValidity.toHumanUT());

				// The climate is always rebuilt. With a mode that lacks the READ bit, nothing
				// below runs: no weather, no deviation maps, no timeline entries.
				rebuildOneChar_Climate(c);
				// Climate only, unless the database is to be read
				if ((databaseMode & GambitDatabase.READ) == 0) return;
			
			rebuildOneChar_ObservationsAndWeather(c, databaseMode);

			// Both deviation maps need the weather and climate maps for the same tov, so they are
			// built only after both are rebuilt.
			c.deviationMap.buildDeviationMap(c.weatherMap.getMap(), c.climateMap.getMap(), timeOfValidity, null);
			c.deviationMap_percent.buildDeviationMap_percent(c.weatherMap.getMap(), c.climateMap.getMap(), timeOfValidity, null);
			System.out.println("["+new TimeScale().toString()+"]"+" GAMBIT Core: "+c.cc.getName()+" deviation maps computed");
			
			// The timeline's tov is set before the four maps for that time are stored.
			mapsTimeline.setTov(timeOfValidity);
			// addMap stores clones, so later rebuilds that overwrite the Characteristic's maps
			// leave these entries unchanged.
			addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.CLIMATE), c.climateMap);
			addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.WEATHER), c.weatherMap);
			addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.DELTA), c.deviationMap);
			addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc, MapTypeChoice.DELTA_PERCENT), c.deviationMap_percent);

			
	}
	
	public void rebuildOneChar_Climate(Characteristic c) {
		CharChoice cc = c.cc;
		
		if (! cc.isDerived()) {
				
				// The basis time is set before coefficients are loaded and synthesized, so the map
				// is built for the new tov.
				c.climate.getExpansionBasis().setNewTime(timeOfValidity);
				
				// Turns the zero-based Calendar month into 1..12 for the sunspot lookup and the
				// climate file.
				int month = timeOfValidity.get(Calendar.MONTH) + 1;
				double sunspotNumber = SunSpots.get(timeOfValidity.get(Calendar.YEAR), month).getNumber();
				// The climate coefficients are chosen by month and by that month's sunspot number.
				c.climate.getCoefficients().loadFromClimateFile(month, sunspotNumber);
				
				// The map is stamped with timeOfValidity, but it is synthesized at the nearest
				// time grid step.
				int iTime = c.climate.getTimeGrid().findClosestTimeStep(timeOfValidity);
				c.climateMap.setMapValues(c.climate.synthesizeValueMap(iTime), timeOfValidity);
			} else {
				// Derived characteristics load no coefficients of their own. They synthesize from
				// the source climate they were built on.
				int iTime = c.climate.getTimeGrid().findClosestTimeStep(timeOfValidity);
				c.climateMap.setMapValues(c.climate.synthesizeValueMap(iTime), timeOfValidity);
			}

	}

	public abstract void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode);

	public boolean prepareGpsTecMap(TimeScale toTime) {
		
		
		if (defaultTecGrid == null || tec == null) setupTecEngine();
		
		File file = new File(MadrigalClient.getFileNameForGPSTEC(toTime));

		
		// When the file cannot be fetched, tec keeps whatever it held before.
		if (!MadrigalClient.getGpsFile(file, toTime, false))	return false;
		
		tec.readGPSTec_H5(file.getAbsolutePath(), toTime); 	
		
		// The grid values are recalculated only when the reader flags it.
		if (tec.getNeedRecalcGrid()) tec.recalculateGridValues( tec.earthGrid );
		
		
		return true;
	}


	/**
	 * Both times must be fetched. If the background file fails after the current one is read, tec
	 * is already updated but the delta map is not rebuilt.
	 */
	public boolean prepareGpsTecDeltaMap(TimeScale toTime, TimeScale toTime_bg) {
		
		System.out.println("Preparing TEC delta map for "+toTime.toHumanUT()+" minus "+toTime_bg.toHumanUT());

		
		File file = new File(MadrigalClient.getFileNameForGPSTEC(toTime));
		
		if (defaultTecGrid == null || tec == null || tec_bg == null) setupTecEngine();
		
		if (!MadrigalClient.getGpsFile(file, toTime, false))	return false;

		tec.readGPSTec_H5(file.getAbsolutePath(), toTime); 	
		
		if (tec.getNeedRecalcGrid()) tec.recalculateGridValues( tec.earthGrid );

		File file_bg = new File(MadrigalClient.getFileNameForGPSTEC(toTime_bg));

		
		if (!MadrigalClient.getGpsFile(file_bg, toTime_bg, false))	return false;
		
		
		tec_bg.readGPSTec_H5(file_bg.getAbsolutePath(), toTime_bg); 	

		
		if (tec_bg.getNeedRecalcGrid()) tec_bg.recalculateGridValues( tec.earthGrid );
	
		tecDeviationMap.buildDeviationMap(tec.getMap(), tec_bg.getMap(), toTime, toTime_bg);
					
		return true;
	
	}

	public boolean prepareSlabThicknessMap(Map output, TimeScale toTime) {
		
		GeoSynthesizer NmF2, foF2;
		
		// At the time of validity the weather synthesizers are used. At any other time the climate
		// ones are. If the foF2 coefficients are missing, FOF2 is rebuilt before NMF2 because NmF2
		// comes from foF2. NMF2 gets mode 0, so only its climate is rebuilt.
		if (toTime.equals(this.timeOfValidity)) {
			NmF2 = this.getWeather(CharChoice.NMF2);
			foF2 = this.getWeather(CharChoice.FOF2);
			if (foF2.getCoefficients() == null) {
				rebuildOneChar(chars[CharChoice.FOF2.getIndex()], GambitDatabaseReader.READ_COEFFS);
				rebuildOneChar(chars[CharChoice.NMF2.getIndex()], 0);
			}
		}
		else {
			NmF2 = this.getClimate(CharChoice.NMF2);
			foF2 = this.getClimate(CharChoice.FOF2);
			if (foF2.getCoefficients() == null) {
				rebuildOneChar(chars[CharChoice.FOF2.getIndex()], 0);
				rebuildOneChar(chars[CharChoice.NMF2.getIndex()], 0);
			}
		}
	
		
		// First we get the vTEC map. 
		if (!prepareGpsTecMap(toTime)) return false;
		
		EarthGrid grid = tec.getEarthGrid();
		
		// Sized from the TEC grid, which is the grid every TEC and slab thickness map shares, so
		// indexes match tec.getMap_1D().
		double[] tau = new double[grid.getNumLatitudeNodes() * grid.getNumLongitudeNodes()];
		
		// One time step is used for the whole map: the grid step closest to toTime.
		int iTime = NmF2.getTimeGrid().findClosestTimeStep(toTime);

		// The 1D map is stored row by row in latitude: i = iLat * numLon + iLon. With the 360
		// longitude nodes of the TEC grid, i = 725 gives iLat 2 and iLon 5.
		for (int i=0; i<tec.getMap_1D().length; i++) {
			// Cells without TEC get the output map's no-value marker, and NmF2 is not synthesized
			// there.
			if (tec.getMap_1D()[i] == tec.noValue) {
				tau[i] = output.noValue;
			} else {
				int iLat = i/ grid.getNumLongitudeNodes(), iLon = i - iLat * grid.getNumLongitudeNodes();
				double[] latlon = grid.getCoordGeo_degrees(iLat, iLon);
				tau[i] = PlasmaMath.slabThickness_km(
							tec.getMap_1D()[i], 
							NmF2.synthesizeValue(latlon[0], latlon[1], iTime));
			}
		}

		output.setMapValues(tau, toTime);
		

		return true;
	
	}
	public boolean prepareSlabThicknessDeltaMap(TimeScale toTime, TimeScale toTime_bg) {
		
		// The slab thickness maps must exist before they are filled
		if (defaultTecGrid == null || tec == null) setupTecEngine();
		
		// Slab thickness maps for both times
		if (!prepareSlabThicknessMap(slabThickness, toTime)) return false;
		// Each call to prepareSlabThicknessMap reads GPS TEC into the same tec object. After this
		// line, getTEC() holds the background time's data, not toTime's. If the first call fails,
		// the background map is not touched.
		if (!prepareSlabThicknessMap(slabThickness_bg, toTime_bg)) return false;
	
		tauDeviationMap.buildDeviationMap(slabThickness.getMap(), slabThickness_bg.getMap(), toTime, toTime_bg);
					
		return true;
	
	}

	/**
	 * startEndTime[0] is the start and [1] the end. One file is fetched per calendar year, both
	 * ends included, so December 2010 to January 2011 fetches two files.
	 */
	public double[] prepareDSTData(TimeScale[][] dstTimes, TimeScale[] startEndTime) {
		// Download the DST index file for each year in the range
		
		for (int year = startEndTime[0].get(Calendar.YEAR); year <= startEndTime[1].get(Calendar.YEAR); year++) {
			File file = new File(GambitConstants.DST_FOLDER,GeoMagIndexesManager.getIndexFileName(year, GeoMagIndexChoice.DST));
			FileUtils.copyURLToFile("http://data.example/common/GAMBITGetFiles?data_type=dst&year="+year, file);
		}
		
		// The index values are widened to double for callers that work with doubles.
		int[] dst = GeoMagIndexesManager.getDST(startEndTime[0], startEndTime[1], dstTimes, GambitConstants.DST_FOLDER);
		// Convert the int values to doubles
		double[] dstData = new double[dst.length];
		for (int i = 0; i < dstData.length; i++) {
			dstData[i] = dst[i]; 
		}
		return dstData;
	}
	



	
	/**
	 * Returns the Characteristic with the given CharChoice
	 * @param cc The CharChoice to search for
	 * @return cc's Characteristic object
	 */
	public Characteristic getChar(CharChoice cc) {
		return chars[cc.getIndex()];
	}
	
	/**
	 * Returns the Characteristic at index chNo.
	 *  
	 * @param chNo Index of the Characteristic
	 * @return The Characteristic at index chNo
	 */
	public Characteristic getChar(int chNo) {
		return chars[chNo];
	}
	
	/**
	 * Returns all the characteristics.
	 * 
	 * @return An array containing all the characteristics.
	 */
	public Characteristic[] getChars() {
		return chars;
	}
	
	/**
	 * Returns a particular characteristic's climate synthesizer.
	 * 
	 * @param cc The CharChoice of the characteristic to retrieve.
	 * @return The Characteristic's climate synthesizer.
	 */
	public GeoSynthesizer getClimate(CharChoice cc) {
		return chars[cc.getIndex()].climate;
	}
	
	/**
	 * Returns a particular characteristic's local data.
	 * 
	 * @param cc The CharChoice of the characteristic to retrieve.
	 * @return The Characteristic's local data.
	 */
	public LocalData getLocalData(CharChoice cc) {
		return chars[cc.getIndex()].localData;
	}
	
	/**
	 * Returns a particular characteristic's weather synthesizer.
	 * 
	 * @param cc The CharChoice of the characteristic to retrieve.
	 * @return The Characteristic's weather synthesizer.
	 */
	public GeoSynthesizer getWeather(CharChoice cc) {
		return chars[cc.getIndex()].weather;
	}
	
	/**
	 * Returns a particular characteristic's deviation delta map.
	 * 
	 * @param cc The CharChoice of the characteristic to retrieve.
	 * @return The Characteristic's deviation map.
	 */
	public Map getDeviationMap(CharChoice cc) {
		return chars[cc.getIndex()].deviationMap;
	}
	
	/**
	 * Returns a particular characteristic's percent deviation map.
	 * 
	 * @param cc The CharChoice of the characteristic to retrieve.
	 * @return The Characteristic's percent deviation map.
	 */
	public Map getDeviationMap_percent(CharChoice cc) {
		return chars[cc.getIndex()].deviationMap_percent;
	}

	/**
	 * Returns the TEC map.
	 * 
	 * @return The TEC map.
	 */
	public TEC getTEC() {
		return tec;
	}
	/**
	 * Returns the background TEC map.
	 * 
	 * @return Background TEC Map
	 */
	public TEC getBackgroundTEC() {
		return tec_bg;
	}

	/**
	 * Returns the TEC delta map.
	 * 
	 * @return The TEC delta map.
	 */
	public Map getTecDeviationMap() {
		return tecDeviationMap;
	}

	/**
	 * Returns the slab thickness delta map.
	 * 
	 * @return The slab thickness delta map.
	 */
	public Map getTauDeviationMap() {
		return tauDeviationMap;
	}
	/**
	 * Returns the slab thickness map.
	 * 
	 * @return The slab thickness map.
	 */
	public Map getSlabThickness() {
		return slabThickness;
	}
	
	/**
	 * Returns the background slab thickness map.
	 * 
	 * @return The background slab thickness map.
	 */
	public Map getBackgroundSlabThickness() {
		return slabThickness_bg;
	}

	/** Stores a copy of a map in the Core's mapsTimeline RingBuffer, by tov and MapChoice mc.
	 * 
	 * @param tov Tov of the map
	 * @param mc MapChoice of the map
	 * @param m Map
	 */
	public void addMap(TimeScale tov, MapChoice mc, Map m) {
		// A clone is stored, so later changes to m do not alter the timeline entry.
		mapsTimeline.put(tov,mc,m.clone());
	}
	
	/**
	 * Returns the application settings, keyed by setting name.
	 * @return The application settings
	 */
	public static HashMap<String,Setting<?>> getSettings() {
		return settings;
	}
	
	/**
	 * Put a MapChoice preference into the Application Settings.
	 */
	public static void putMapChoice(MapChoice mc) {
		// The key must be present in the defaults, or get returns null and this throws.
		// getMapChoice casts the stored value, so only a MapChoice may be put under this key.
		settings.get("SURFACE_CHOICE").setVal_o(mc);
	}

	/**
	 * Get the Application Settings' MapChoice preference
	 * @return Current default MapChoice
	 */
	public static MapChoice getMapChoice() {
		return (MapChoice) settings.get("SURFACE_CHOICE").getVal();
	}

	/**
	 * Put a SiteChoice preference into the Application Settings.
	 */
	public static void putSitesChoice(SitesChoice sc) {
		// The same rule holds here: the key must exist, and getSitesChoice casts the value to
		// SitesChoice.
		settings.get("SITES_CHOICE").setVal_o(sc);
	}

	/**
	 * Get the Application Settings' SitesChoice preference
	 * @return Current SitesChoice
	 */
	public static SitesChoice getSitesChoice() {
		return (SitesChoice) settings.get("SITES_CHOICE").getVal();
	}

	/**
	 * Sets up the application timer for video playback.
	 * @param anime The AnimationActionListener to be fired by the timer
	 */
	public void startAnimationTimer(AnimationActionListener anime) {
		// Fires every 350 ms on the Swing event dispatch thread.
		movieTimer = new Timer(350,anime);
		movieTimer.start();
	}
	
	/**
	 * Stops the application timer.
	 */
	public void stopAnimationTimer() {
		if (movieTimer != null) {
			movieTimer.stop();
		}
	}
	
	/**
	 * Return a 1-dimensional array of doubles containing values from 
	 * the map specified by mc, created a particular time buildToDate.
	 * 
	 * @param exportEarthGrid
	 * @param buildToDate
	 * @param mc
	 * @return A 1-Dimensional array of doubles. Warning: may be huge!
	 */
	public double[] getMap1D(EarthGrid exportEarthGrid, TimeScale buildToDate, MapChoice mc) {
		// The synthesizers' grids are swapped for the export grid and restored at the end. Any
		// early return added before the restore must also restore both grids.
		CharChoice cc = mc.getCC();
		EarthGrid savedGridClimate = this.getClimate(cc).getEarthGrid();
		EarthGrid savedGridWeather = this.getWeather(cc).getEarthGrid();
		this.getClimate(cc).setEarthGrid(exportEarthGrid);
		this.getWeather(cc).setEarthGrid(exportEarthGrid);
		
		
		// The time step comes from the weather time grid and is used for both climate and weather.
		int iTime = this.getWeather(cc).getTimeGrid().findClosestTimeStep(buildToDate);
				
		Map climateMap = null, weatherMap = null, differenceMap = null;
		if (mc.isClimateMap() || mc.isDeltaMap()) {
			climateMap = new Map(mc, 9999.0);
			climateMap.setEarthGrid(exportEarthGrid);	
			climateMap.setMapValues(this.getClimate(cc).synthesizeValueMap(iTime), buildToDate);
		}
		if (mc.isWeatherMap() || mc.isDeltaMap()) {
			weatherMap = new Map(mc, 9999.0);
			weatherMap.setEarthGrid(exportEarthGrid);	
			weatherMap.setMapValues(this.getWeather(cc).synthesizeValueMap(iTime), buildToDate);
		}
		
		double[] outputValues;
		if (mc.isDeltaMap()) {
			differenceMap = new Map(mc, 9999.0);
			differenceMap.setEarthGrid(exportEarthGrid);
			// The percent or absolute deviation is chosen by the MapChoice. Both source maps were
			// built above because this is a delta map.
			if (mc.isPercentDeltaMap()) differenceMap.buildDeviationMap_percent(weatherMap.getMap(), climateMap.getMap(), buildToDate,null);
			else differenceMap.buildDeviationMap(weatherMap.getMap(), climateMap.getMap(), buildToDate,null);
			outputValues = differenceMap.getMap_1D();
		} else {
			// Only one of climateMap and weatherMap exists here, chosen by the MapChoice.
			outputValues = mc.isClimateMap() ? climateMap.getMap_1D() : weatherMap.getMap_1D();
		}

		this.getClimate(cc).setEarthGrid(savedGridClimate);
		this.getWeather(cc).setEarthGrid(savedGridWeather);
		
		return outputValues;
	}
}
