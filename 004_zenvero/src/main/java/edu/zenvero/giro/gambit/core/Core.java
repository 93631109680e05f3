package edu.zenvero.giro.gambit.core;

import java.util.Calendar;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;
import edu.zenvero.lgdc.geospace.SunSpots;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * supports central algorithm for development purposes and end user display
 */
public abstract class Core {
	/**
	 * The constructor only resets the characteristics. No map reflects this time until
	 * setTimeOfValidity or a rebuild method runs.
	 */
	protected TimeScale timeOfValidity = new TimeScale( 2011, 8, 1, 0, 0, 0 );

	/** user role relative default of GUEST, can be explicitly set to range of roles */
	private UserRole userRole = UserRole.GUEST;

	public AlgorithmVersions VERSIONS;

	/** array indexed by CharChoice.getIndex() having sub-structures to store each ionospheric characteristic */
	protected Characteristic[] chars;

	// default grids available
	protected final EarthGrid defaultEarthGrid = new EarthGrid(46, 45); 
	protected final TimeGrid defaultTimeGrid = new TimeGrid();

	// synthesizers per characteristic
	protected GeoSynthesizer weather_foF2 = null;
	protected GeoSynthesizer climate_foF2 = null;
	protected GeoSynthesizer weather_hmF2 = null;
	protected GeoSynthesizer climate_hmF2 = null;
	protected GeoSynthesizer weather_NmF2 = null;
	protected GeoSynthesizer climate_NmF2 = null;
	protected GeoSynthesizer weather_B0 = null;
	protected GeoSynthesizer weather_B1 = null;

	/** constructor instantiates and initializes all arrays and reset them to prepare for operation */
	public Core() {
		chars = new Characteristic[CharChoice.SIZE];

		// default time grid at 15-minute uts
		defaultTimeGrid.setUTs(new TimeScale("1932.01.01"), 15);

		// Enum order matters here: the NMF2 case reads climate_foF2, which only the FOF2 case
		// assigns, so FOF2 must come before NMF2 or construction fails with a
		// NullPointerException.
		for ( CharChoice cc : CharChoice.values() ) {
			switch ( cc ) {
			case FOF2: {
				ExpansionBasis_JonesGallet basis_foF2 = new ExpansionBasis_JonesGallet();
				basis_foF2.setup( 6, 8, 11 );
				Coefficients2D coeffs_foF2c = new Coefficients_foF2();
				coeffs_foF2c.setExpansionBasis( basis_foF2 );
				climate_foF2 = new GeoSynthesizer( CharChoice.FOF2, basis_foF2, coeffs_foF2c, null );
				climate_foF2.setTimeGrid( defaultTimeGrid );
				climate_foF2.setEarthGrid( defaultEarthGrid );
				Geomap climateMap_foF2 = new Geomap( MapChoice.FOF2_CLIMATE, 999.9 );
				climateMap_foF2.setEarthGrid( defaultEarthGrid );
				LocalData observations_foF2 = new LocalData( CharChoice.FOF2, defaultTimeGrid );
				Geomap weatherMap_foF2 = new Geomap( MapChoice.FOF2_WEATHER, 999.9 );
				weatherMap_foF2.setEarthGrid( defaultEarthGrid );
				Geomap deviationMap_foF2 = new Geomap( MapChoice.FOF2_DELTA, 999.9 );
				Geomap deviationMap_foF2_percent = new Geomap( MapChoice.FOF2_DELTA_PERCENT, 999.9 );
				deviationMap_foF2.setEarthGrid( defaultEarthGrid );
				deviationMap_foF2_percent.setEarthGrid( defaultEarthGrid );
				// The weather_* fields are passed by value while still null, so assigning those
				// fields later does not reach the Characteristic; its weather has to be set on the
				// Characteristic itself.
				chars[CharChoice.FOF2.getIndex()] = new Characteristic( CharChoice.FOF2, climateMap_foF2,
						climate_foF2, observations_foF2, weatherMap_foF2, weather_foF2, deviationMap_foF2,
						deviationMap_foF2_percent );
				break;
			}
			// NmF2 has no coefficients of its own. It shares the foF2 expansion basis object and
			// takes its values through climate_foF2, so any time or coefficients set on foF2 also
			// apply here.
			case NMF2: {
				// NmF2 climate synthesizer depends on current foF2 climate
				GeoSynthesizer climate_NmF2 = new GeoSynthesizer( CharChoice.NMF2,
						climate_foF2.getExpansionBasis(), null, climate_foF2 );
				Geomap climateMap_NmF2 = new Geomap( MapChoice.NMF2_CLIMATE, -1.0 );
				climateMap_NmF2.setEarthGrid( defaultEarthGrid );
				LocalData observations_NmF2 = new LocalData( CharChoice.NMF2, defaultTimeGrid );
				Geomap weatherMap_NmF2 = new Geomap( MapChoice.NMF2_WEATHER, -1.0 );
				weatherMap_NmF2.setEarthGrid( defaultEarthGrid );
				Geomap deviationMap_NmF2 = new Geomap( MapChoice.NMF2_DELTA, 9999.0 );
				Geomap deviationMap_NmF2_percent = new Geomap( MapChoice.NMF2_DELTA_PERCENT, 9999.0 );
				deviationMap_NmF2.setEarthGrid( defaultEarthGrid );
				deviationMap_NmF2_percent.setEarthGrid( defaultEarthGrid );
				chars[CharChoice.NMF2.getIndex()] = new Characteristic( CharChoice.NMF2, climateMap_NmF2,
						climate_NmF2, observations_NmF2, weatherMap_NmF2, weather_NmF2, deviationMap_NmF2,
						deviationMap_NmF2_percent );
				break;
			}
			case HMF2: {
				ExpansionBasis_JonesGallet basis_hmF2 = new ExpansionBasis_JonesGallet();
				basis_hmF2.setup( 6, 8, 11 );
				Coefficients_hmF2 coeffs_hmF2c = new Coefficients_hmF2();
				coeffs_hmF2c.setExpansionBasis( basis_hmF2 );
				GeoSynthesizer climate_hmF2 = new GeoSynthesizer( CharChoice.HMF2, basis_hmF2, coeffs_hmF2c,
						null );
				climate_hmF2.setTimeGrid( defaultTimeGrid );
				climate_hmF2.setEarthGrid( defaultEarthGrid );
				Geomap climateMap_hmF2 = new Geomap( MapChoice.HMF2_CLIMATE, 9999.0 );
				climateMap_hmF2.setEarthGrid( defaultEarthGrid );
				LocalData observations_hmF2 = new LocalData( CharChoice.HMF2, defaultTimeGrid );
				Geomap weatherMap_hmF2 = new Geomap( MapChoice.HMF2_WEATHER, 9999.0 );
				weatherMap_hmF2.setEarthGrid( defaultEarthGrid );
				Geomap deviationMap_hmF2 = new Geomap( MapChoice.HMF2_DELTA, 9999.0 );
				Geomap deviationMap_hmF2_percent = new Geomap( MapChoice.HMF2_DELTA_PERCENT, 9999.0 );
				deviationMap_hmF2.setEarthGrid( defaultEarthGrid );
				deviationMap_hmF2_percent.setEarthGrid( defaultEarthGrid );
				chars[CharChoice.HMF2.getIndex()] = new Characteristic( CharChoice.HMF2, climateMap_hmF2,
						climate_hmF2, observations_hmF2, weatherMap_hmF2, weather_hmF2, deviationMap_hmF2,
						deviationMap_hmF2_percent );
				break;
			}
			case B0: {
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B0 = new ExpansionBasis_SphericalCapHarmonicsK6();
				basis_B0.setSpatialOrder( 6 );
				Coefficients2D coeffs_B0c = new Coefficients_B0();
				coeffs_B0c.setExpansionBasis( basis_B0 );
				SynthesizerSCH climate_B0 = new SynthesizerSCH( CharChoice.B0, basis_B0, coeffs_B0c );
				climate_B0.setTimeGrid( defaultTimeGrid );
				climate_B0.setEarthGrid( defaultEarthGrid );
				Geomap climateMap_B0 = new Geomap( MapChoice.B0_CLIMATE, 9999.0 );
				climateMap_B0.setEarthGrid( defaultEarthGrid );
				LocalData observations_B0 = new LocalData( CharChoice.B0, defaultTimeGrid );
				Geomap weatherMap_B0 = new Geomap( MapChoice.B0_WEATHER, 9999.0 );
				weatherMap_B0.setEarthGrid( defaultEarthGrid );
				Geomap deviationMap_B0 = new Geomap( MapChoice.B0_DELTA, 9999.0 );
				Geomap deviationMap_B0_percent = new Geomap( MapChoice.B0_DELTA_PERCENT, 9999.0 );
				deviationMap_B0.setEarthGrid( defaultEarthGrid );
				deviationMap_B0_percent.setEarthGrid( defaultEarthGrid );
				chars[CharChoice.B0.getIndex()] = new Characteristic( CharChoice.B0, climateMap_B0, climate_B0,
						observations_B0, weatherMap_B0, weather_B0, deviationMap_B0, deviationMap_B0_percent );
				break;
			}
			case B1: {
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B1 = new ExpansionBasis_SphericalCapHarmonicsK6();
				basis_B1.setSpatialOrder( 6 );
				Coefficients2D coeffs_B1c = new Coefficients_B1();
				coeffs_B1c.setExpansionBasis( basis_B1 );
				SynthesizerSCH climate_B1 = new SynthesizerSCH( CharChoice.B1, basis_B1, coeffs_B1c );
				climate_B1.setTimeGrid( defaultTimeGrid );
				climate_B1.setEarthGrid( defaultEarthGrid );
				Geomap climateMap_B1 = new Geomap( MapChoice.B1_CLIMATE, 9999.0 );
				climateMap_B1.setEarthGrid( defaultEarthGrid );
				LocalData observations_B1 = new LocalData( CharChoice.B1, defaultTimeGrid );
				Geomap weatherMap_B1 = new Geomap( MapChoice.B1_WEATHER, 9999.0 );
				weatherMap_B1.setEarthGrid( defaultEarthGrid );
				Geomap deviationMap_B1 = new Geomap( MapChoice.B1_DELTA, 9999.0 );
				Geomap deviationMap_B1_percent = new Geomap( MapChoice.B1_DELTA_PERCENT, 9999.0 );
				deviationMap_B1.setEarthGrid( defaultEarthGrid );
				deviationMap_B1_percent.setEarthGrid( defaultEarthGrid );
				chars[CharChoice.B1.getIndex()] = new Characteristic( CharChoice.B1, climateMap_B1, climate_B1,
						observations_B1, weatherMap_B1, weather_B1, deviationMap_B1, deviationMap_B1_percent );
				break;
			}
			// Any CharChoice added without a case here makes every construction throw.
			default:
				throw new RuntimeException( "design error: overlooked characteristic, " + cc.getName() );
			}

			// Relies on the case above having filled chars at this index; a case that skips the
			// assignment fails here.
			chars[cc.getIndex()].reset();
		}
	} // constructor

	/** @return a reference to the time of application of the model, which may be current or some past time */
	public TimeScale getTimeOfValidity() {
		return timeOfValidity;
	}

	/** sets the time of application for the model and rebuilds all characteristics for it
	 * @param newTime = time to set for building map
	 * @param controldatabaseMode to select only climate or also with weather
	 */
	public void setTimeOfValidity( TimeScale newTime, int controldatabaseMode ) {
		TimeScale now = new TimeScale();
		
		// Both checks run before the assignment, so a rejected time leaves timeOfValidity and
		// every map unchanged.
		if (newTime.diffIn(13, now) > 75.0) {
			throw new RuntimeException("Attempt to set future time " + newTime + " as validity time" );
		}
		// If user lacks access to recent data, block attempts to build a map for recent times
		if (!userRole.getRealTimeAccess() 
				&& now.diffIn(11, newTime) < 48.0) {
			// Reported to the user before throwing; the exception still stops the rebuild.
			Console.showError("User Role " + userRole.getName() + 
					" does not include access to recent data, please upgrade");			
			throw new RuntimeException("Data access level exceeds user registration role");
		}
		// Must be stored before rebuilding, since every rebuild step reads this field rather than
		// a parameter.
		this.timeOfValidity = newTime;
		rebuildChars( controldatabaseMode );
	} // setTimeOfValidity

	/** @return standard time grid for de-bugging or web-tool display */
	public TimeGrid getDefaultTimeGrid() {
		return defaultTimeGrid;
	}

	/** @return standard earth grid for de-bugging or web-tool display */
	public EarthGrid getDefaultEarthGrid() {
		return defaultEarthGrid;
	}

	/** rebuild all characteristics in array chars
	 * @param controldatabaseMode = controlDatabaseNone, controlDatabaseClimate, ControlDatabaseWeather
	 */
	private void rebuildChars( int controldatabaseMode ) {
		// Rebuilds in array index order. NmF2 reads the foF2 synthesizer's current state, so it
		// sees this rebuild's foF2 coefficients only if the foF2 index is lower.
		for ( Characteristic c : chars ) {
			rebuildOneChar( c, controldatabaseMode );
		}
	}

	/** rebuild one characteristic, normally called after changes in the time of validity
	 * @param c = which characteristic to act upon
	 * @param controldatabaseMode = controlDatabaseNone, controlDatabaseClimate, ControlDatabaseWeather
	 */
	public void rebuildOneChar( Characteristic c, int controldatabaseMode ) {
		// Lets rebuildChars pass over empty slots in chars.
		if (c == null) return; // ignore requests not for a characteristic

		rebuildOneChar_Climate( c );

		// Only the two low bits of the mode are tested. Any mode with both bits clear, e.g. 0 or
		// 4, builds climate maps only and leaves the weather and deviation maps as they were.
		if ( (controldatabaseMode & 3) == 0 ) {
			// demand only climate maps, no weather or diff maps
			return;
		}

		// otherwise demand import of newly fetched historical data, recalibrate and rebuild weather map
		rebuildOneChar_ObservationsAndWeather( c, controldatabaseMode );

		// Built after both the fresh climate map and the subclass's weather rebuild, so the two
		// maps compared refer to the same time.
		c.deviationMap.buildDeviationMap( c.weatherMap.getMap(), c.climateMap.getMap(), timeOfValidity, null );
		c.deviationMap_percent.buildDeviationMap_percent( c.weatherMap.getMap(), c.climateMap.getMap(), timeOfValidity, null );

	} // rebuildOneChar

	/**
	 * c must not be null. Unlike rebuildOneChar, this reads c.cc without a check.
	 */
	public void rebuildOneChar_Climate( Characteristic c ) {
		// trivial implementation of rebuildOneChar for only climate, weather is ignored and would need to be overridden for this.
		CharChoice cc = c.cc;

		// rebuild selected characteristic

		// before each climate map synthesis, must ensure that climate coefficients are set up properly
		switch ( cc ) {
		case FOF2:
		case HMF2:
		case B0:
		case B1: {
			// The basis time is set before the coefficients load and the synthesis, so both use
			// timeOfValidity.
			c.climate.getExpansionBasis().setNewTime( timeOfValidity );

			// Calendar.MONTH is zero-based: August gives 7, so month1 is 8, the 1..12 form passed
			// on to SunSpots and the climate file.
			int month1 = timeOfValidity.get( Calendar.MONTH ) + 1;
			double sunspotNumber = SunSpots.get(
					timeOfValidity.get( Calendar.YEAR ),
					month1
					).getNumber();
			c.climate.getCoefficients().loadFromClimateFile( month1, sunspotNumber );

			int iTime = c.climate.getTimeGrid().findClosestTimeStep( timeOfValidity );

			c.climateMap.setMapValues( c.climate.synthesizeValueMap( iTime ), timeOfValidity );
			break;
		}
		// No coefficients are loaded here. NmF2 reflects whatever time and coefficients the FOF2
		// rebuild last set on the shared basis and synthesizer.
		case NMF2: {
			int iTime = c.climate.getTimeGrid().findClosestTimeStep( timeOfValidity );
			c.climateMap.setMapValues( c.climate.synthesizeValueMap( iTime ), timeOfValidity );
			break;
		}
		// Other characteristics keep their previous climate map.
		default:
			break;
		} // cc to build

	} // rebuildOneChar_Climate
	
	abstract public void rebuildOneChar_ObservationsAndWeather( Characteristic c, int controldatabaseMode );

	//	---------------------------- ACCESS METHODS FROM HERE ON
	// most of these are public for the GambitGUI or PanelDisplay to conveniently contribute to the plot
	// others are for support of development and debugging

	// ==============================  ACCESS SIMPLE REFERENCE DATA OBJECTS ==============================
	// critical: all objects returned by access methods are true pointers rather than clones, 
	// to support programming without repeated re-fetching of data to display.

	/** @return a reference to one of the characteristic storage "silos" */
	public Characteristic getChar( CharChoice cc ) {
		return chars[ cc.getIndex() ];
	}

	// see method "getChar(CharChoice)" above for suitable argument

	/** @return a reference to one of the characteristic storage "silos" */
	public Characteristic getChar( int index ) {
		// An index outside 0..CharChoice.SIZE-1 throws ArrayIndexOutOfBoundsException.
		return chars[ index ];
	}

	/** @return a reference to the entire array of characteristics */
	public Characteristic[] getChars() {
		return chars;
	}

	/** @return a reference to one of the characteristics silos that includes climate data */
	public GeoSynthesizer getClimate( CharChoice cc ) {
		return chars[ cc.getIndex() ].climate;
	}

	/** @return a reference to one of the characteristics silos that includes local data */
	public LocalData getLocalData( CharChoice cc ) {
		return chars[ cc.getIndex() ].localData;
	}

	/** @return a reference to one of the characteristics silos that includes weather data */
	public GeoSynthesizer getWeather( CharChoice cc ) {
		return chars[ cc.getIndex() ].weather;
	}

	/** @return a reference to one of the characteristics silos that includes a deviationMap */
	public Geomap getDeviationMap( CharChoice cc ) {
		return chars[ cc.getIndex() ].deviationMap;
	}

	/** @return a reference to one of the characteristics silos that includes a deviationMap_percent */
	public Geomap getDeviationMap_percent( CharChoice cc ) {
		return chars[ cc.getIndex() ].deviationMap_percent;
	}

	/**
	 * synthesize G(k) basis for developer
	 * @param basis expansion basis object
	 * @param k basis function number desired
	 * @param grid of spatial grid at which to synthesize
	 * @return a 2D array like a geomap
	 */
	public static double[][] synthesizeGk( ExpansionBasis2D basis, int k, EarthGrid grid ) {

		// Rows are latitude nodes and columns are longitude nodes; the node indices go straight to
		// the basis.
		double[][] valueGrid = new double[grid.getNumLatitudeNodes()][grid.getNumLongitudeNodes()];
		for ( int iLat = 0; iLat < grid.getNumLatitudeNodes(); iLat++ ) {
			for ( int iLon = 0; iLon < grid.getNumLongitudeNodes(); iLon++ ) {
				valueGrid[ iLat ][ iLon ] = basis.getSpatialBasisFunctionValue( k, iLat, iLon );
			}
		}
		return valueGrid;

	} // synthesizeGk

	/**
	 * synthesize map for any arguments representing current weather map value
	 * @param exportEarthGrid grid of export map
	 * @param buildToDate time for building the map
	 * @param mc which kind of map and which characteristic
	 * @return 1D array of current map values
	 */
	public double[] synthesizeCurrentMap_1D( EarthGrid exportEarthGrid, TimeScale buildToDate, MapChoice mc ) {

		Geomap currentMap = synthesizeCurrentMap( exportEarthGrid, buildToDate, mc );
		double[] map = currentMap.getMap_1D();

		return map;

	} // synthesizeCurrentMap_1D

	/**
	 * synthesize map for any arguments representing current weather map value
	 * @param exportEarthGrid grid of export map
	 * @param buildToDate time for building the map
	 * @param mc which kind of map and which characteristic
	 * @return map of current values
	 */
	public Geomap synthesizeCurrentMap( EarthGrid exportEarthGrid, TimeScale buildToDate, MapChoice mc ) {

		CharChoice cc = mc.getCC();

		// The climate and weather synthesizers are the ones held by the stored characteristic.
		// Their grid and time are switched for this call and restored at the end, and both must be
		// non-null for cc.
		EarthGrid savedGridClimate = getClimate( cc ).getEarthGrid();
		EarthGrid savedGridWeather = getWeather( cc ).getEarthGrid();
		// change all the synthesis objects to the requested grid and to the buildToDate
		getClimate( cc ).setEarthGrid( exportEarthGrid );
		getClimate( cc ).getExpansionBasis().setNewTime( buildToDate );
		getWeather( cc ).setEarthGrid( exportEarthGrid );
		getWeather( cc ).getExpansionBasis().setNewTime( buildToDate );

		// One time step, taken from the weather time grid, serves both climate and weather
		// synthesis.
		int iTime = getWeather( cc ).getTimeGrid().findClosestTimeStep( buildToDate );

		// ASSUMPTION: climate and weather are already prepared to make whatever map was requested, 
		// so the rest is trivial if the mc kind was successfully loaded at application entry

		Geomap climateMap = null;
		Geomap weatherMap = null;
		Geomap differenceMap = null;
		// A delta map needs both operands, so it builds both the climate map and the weather map.
		if ( mc.isClimateMap() || mc.isDeltaMap() ) {
			climateMap = new Geomap( mc, 9999.0 );
			climateMap.setEarthGrid( exportEarthGrid );

			climateMap.setMapValues( getClimate( cc ).synthesizeValueMap( iTime ), buildToDate );
		}

		if ( mc.isWeatherMap() || mc.isDeltaMap() ) {
			weatherMap = new Geomap( mc, 9999.0 );
			weatherMap.setEarthGrid( exportEarthGrid );

			weatherMap.setMapValues( getWeather( cc ).synthesizeValueMap( iTime ), buildToDate );
		}

		Geomap outputMap;
		if ( mc.isDeltaMap() ) {
			differenceMap = new Geomap( mc, 9999.0 );
			differenceMap.setEarthGrid( exportEarthGrid );

			if ( mc.isPercentDeltaMap() ) {
				differenceMap.buildDeviationMap_percent( weatherMap.getMap(), climateMap.getMap(), buildToDate, null );
			} else {
				differenceMap.buildDeviationMap( weatherMap.getMap(), climateMap.getMap(), buildToDate, null );
			}

			outputMap = differenceMap;

		} else if ( mc.isClimateMap() ) {
			outputMap = climateMap;
		} else {
			outputMap = weatherMap;
		}

		// put all sythesis objects back to the original synthesis grid
		getClimate( cc ).setEarthGrid( savedGridClimate );
		// The time is restored to timeOfValidity, matching what the rebuilds set, not to whatever
		// the basis held before. For NMF2 this also resets the basis that foF2 shares.
		getClimate( cc ).getExpansionBasis().setNewTime( timeOfValidity );
		getWeather( cc ).setEarthGrid( savedGridWeather );
		getWeather( cc ).getExpansionBasis().setNewTime( timeOfValidity );

		return outputMap;
	} // synthesizeCurrentMap

	public UserRole getUserRole() {
		return userRole;
	}

	/**
	 * Must not be null: setTimeOfValidity calls getRealTimeAccess on it.
	 */
	public void setUserRole( UserRole userRole ) {
		this.userRole = userRole;
	}

} // class Core
