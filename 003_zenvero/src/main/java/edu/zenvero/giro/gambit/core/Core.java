/*
 * Builds, for each characteristic in CharChoice, a climate synthesizer and a set of climate,
 * weather and deviation maps on a shared 46×45 earth grid, then rebuilds them whenever the time of
 * validity changes. setTimeOfValidity drives rebuildChars. For every characteristic that path
 * synthesizes the climate map, asks the subclass for observations and weather through
 * rebuildOneChar_ObservationsAndWeather, derives absolute and percent deviation maps, and stores
 * copies in the mapsTimeline ring buffer. A separate, lazily created 181×360 grid holds GPS TEC
 * read from downloaded files, which is combined with synthesized NmF2 to give slab thickness maps
 * and their differences between two times. The settings and the default grids are static, so every
 * instance shares them.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.database.MadrigalClient;
import edu.zenvero.giro.gambit.display.AnimationActionListener;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.lgdc.appuserdb.api.UserRole;
import edu.zenvero.lgdc.datatype.RingBuffer;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.geospace.GeoMagIndexChoice;
import edu.zenvero.lgdc.geospace.GeoMagIndexesManager;
import edu.zenvero.lgdc.geospace.MapTypeChoice;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.SunSpots;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

import javax.swing.Timer;

public abstract class Core {

	// SETTINGS
	protected static HashMap<String, Setting<?>> settings = GambitSettings
			.getDefaulSettings();

	// TIME and GRID
	protected TimeScale timeOfValidity = new TimeScale(2011, 8, 1, 0, 0, 0);
	/**
	 * Only read and written through getBaselineTime and setBaselineTime; the rebuild path uses
	 * timeOfValidity instead.
	 */
	protected TimeScale baselineTime = new TimeScale(2011, 7, 30, 0, 0, 0);
	/**
	 * Indexed by CharChoice.getIndex(); the constructor fills one slot per enum constant, and
	 * every accessor below assumes that index range.
	 */
	protected Characteristic[] chars;
	/**
	 * Static, so the synthesizers and maps of every instance refer to this same grid object;
	 * getMap1D swaps a different grid in only for the length of one call.
	 */
	protected static final EarthGrid defaultEarthGrid = new EarthGrid(46, 45);

	/**
	 * Also static, so each constructor call resets the UTs of the grid already held by earlier
	 * instances.
	 */
	protected static final TimeGrid defaultTimeGrid = new TimeGrid();

	/**
	 * Null until setupTecEngine runs; the TEC methods and getSlabThickness test it for null to
	 * create the TEC maps on first use.
	 */
	private static EarthGrid defaultTecGrid = null;

	/**
	 * Keyed by time and MapChoice, with a step taken from the default time grid; rebuildOneChar
	 * moves the buffer's time of validity and then adds its four maps.
	 */
	public RingBuffer<Maps> mapsTimeline;

	// ALGORITHM VERSIONS
	public AlgorithmVersions VERSIONS;

	// GPS TEC DATA and MAPS
	private TEC tec;
	/**
	 * Second TEC holder, so a delta map can subtract a background time from toTime with both grids
	 * loaded at once.
	 */
	private TEC tec_bg; // TEC for background
	/**
	 * Filled by prepareSlabThicknessDeltaMap for toTime; slabThickness_bg holds the toTime_bg
	 * result.
	 */
	private Map slabThickness;
	private Map slabThickness_bg;
	private Map tecDeviationMap;
	private Map tauDeviationMap;

	// GAMBIT MODEL LIVE IMPLEMENTATION
	protected GeoSynthesizer weather_foF2 = null;
	/**
	 * The weather_* fields are never assigned here and are handed as null into each
	 * Characteristic. getWeather reads the Characteristic's own weather field, so whatever fills
	 * weather must set it there.
	 */
	protected GeoSynthesizer climate_foF2 = null;

	protected GeoSynthesizer weather_hmF2 = null;
	protected GeoSynthesizer climate_hmF2 = null;

	protected GeoSynthesizer weather_NmF2 = null;
	protected GeoSynthesizer climate_NmF2 = null;

	protected GeoSynthesizer weather_B0 = null;
	protected GeoSynthesizer weather_B1 = null;

	// TIMER
	private Timer movieTimer;

	/** user role set by a library caller (GambitReaderExample); none for the programs that set no role */
	private UserRole userRole;

	// Constructor
	public Core() {
		// One slot per enum constant; the loop below fills each slot before resetting it.
		chars = new Characteristic[CharChoice.SIZE];

		// Set the default UTs
		defaultTimeGrid.setUTs(new TimeScale("1932.01.01")); 

		// Create the Maps timeline
		mapsTimeline = new RingBuffer<Maps>(Maps.class,
				defaultTimeGrid.getTimeStep_min(), 0);

		// The loop relies on enum order: the NMF2 case builds on climate_foF2, which only the FOF2
		// case sets. If NMF2 were visited first, climate_foF2 would still be null and
		// getExpansionBasis would throw a NullPointerException.
		for (CharChoice cc : CharChoice.values()) {
			switch (cc) {
			case FOF2:
				ExpansionBasis_JonesGallet basis_foF2 = new ExpansionBasis_JonesGallet();
				basis_foF2.setup(6, 8, 11); // 6 is M1 value
				// The coefficients receive the basis before the synthesizer is built from both.
				Coefficients2D coeffs_foF2c = new Coefficients_foF2();
				coeffs_foF2c.setExpansionBasis(basis_foF2);
				// Last argument null: this synthesizer works from its own coefficients, whereas
				// NMF2 below passes null coefficients and climate_foF2 in this position.
				climate_foF2 = new GeoSynthesizer(CharChoice.FOF2, basis_foF2,
						coeffs_foF2c, null);
				climate_foF2.setTimeGrid(defaultTimeGrid);
				climate_foF2.setEarthGrid(defaultEarthGrid);
				// The second Map argument is the no-value marker, as getOneMap passes
				// climateMap.getNoValue() in that position; foF2 maps use 999.9, NmF2 climate and
				// weather maps use -1.0, and the rest use 9999.0.
				Map climateMap_foF2 = new Map(MapChoice.FOF2_CLIMATE, 999.9);
				climateMap_foF2.setEarthGrid(defaultEarthGrid);
				LocalData observations_foF2 = new LocalData(CharChoice.FOF2,
						defaultTimeGrid);
				Map weatherMap_foF2 = new Map(MapChoice.FOF2_WEATHER, 999.9);
				weatherMap_foF2.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				Map deviationMap_foF2 = new Map(MapChoice.FOF2_DELTA, 999.9);
				Map deviationMap_foF2_percent=new Map(MapChoice.FOF2_DELTA_PERCENT,999.9);
				// @formatter:on
				deviationMap_foF2.setEarthGrid(defaultEarthGrid);
				deviationMap_foF2_percent.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				chars[CharChoice.FOF2.getIndex()] = new Characteristic(CharChoice.FOF2,climateMap_foF2, climate_foF2, observations_foF2, weatherMap_foF2,weather_foF2, deviationMap_foF2,deviationMap_foF2_percent);
				// @formatter:on
				break;

			case NMF2:
				// Built from foF2's expansion basis with climate_foF2 as its source and no
				// coefficients, so NmF2 climate values are derived from foF2.
				GeoSynthesizer climate_NmF2 = new GeoSynthesizer(
						CharChoice.NMF2, climate_foF2.getExpansionBasis(), null,
						climate_foF2);
				Map climateMap_NmF2 = new Map(MapChoice.NMF2_CLIMATE, -1.0);
				climateMap_NmF2.setEarthGrid(defaultEarthGrid);
				LocalData observations_NmF2 = new LocalData(CharChoice.NMF2,
						defaultTimeGrid);
				Map weatherMap_NmF2 = new Map(MapChoice.NMF2_WEATHER, -1.0);
				weatherMap_NmF2.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				Map deviationMap_NmF2 = new Map(MapChoice.NMF2_DELTA, 9999.0);
				Map deviationMap_NmF2_percent=new Map(MapChoice.NMF2_DELTA_PERCENT,9999.0);
				// @formatter:on
				deviationMap_NmF2.setEarthGrid(defaultEarthGrid);
				deviationMap_NmF2_percent.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				chars[CharChoice.NMF2.getIndex()] = new Characteristic(CharChoice.NMF2,climateMap_NmF2, climate_NmF2, observations_NmF2, weatherMap_NmF2,weather_NmF2, deviationMap_NmF2,deviationMap_NmF2_percent);
				// @formatter:on
				break;

			case HMF2:
				ExpansionBasis_JonesGallet basis_hmF2 = new ExpansionBasis_JonesGallet();
				basis_hmF2.setup(6, 8, 11); // 6 is M1 value

				// Coefficients will be calculated each rebuild
				Coefficients_hmF2 coeffs_hmF2c = new Coefficients_hmF2();
				coeffs_hmF2c.setExpansionBasis(basis_hmF2);

				// Everything for maps and observations 
				GeoSynthesizer climate_hmF2 = new GeoSynthesizer(CharChoice.HMF2,
						basis_hmF2, coeffs_hmF2c, null);
				climate_hmF2.setTimeGrid(defaultTimeGrid);
				climate_hmF2.setEarthGrid(defaultEarthGrid);

				Map climateMap_hmF2 = new Map(MapChoice.HMF2_CLIMATE, 9999.0);
				climateMap_hmF2.setEarthGrid(defaultEarthGrid);

				LocalData observations_hmF2 = new LocalData(CharChoice.HMF2,
						defaultTimeGrid);

				Map weatherMap_hmF2 = new Map(MapChoice.HMF2_WEATHER, 9999.0);
				weatherMap_hmF2.setEarthGrid(defaultEarthGrid);


				Map deviationMap_hmF2 = new Map(MapChoice.HMF2_DELTA,9999.0);
				Map deviationMap_hmF2_percent=new Map(MapChoice.HMF2_DELTA_PERCENT,9999.0);
				
				deviationMap_hmF2.setEarthGrid(defaultEarthGrid);
				deviationMap_hmF2_percent.setEarthGrid(defaultEarthGrid);
				
				chars[CharChoice.HMF2.getIndex()] = new Characteristic(CharChoice.HMF2,
						climateMap_hmF2, climate_hmF2, observations_hmF2,
						weatherMap_hmF2, weather_hmF2, deviationMap_hmF2,deviationMap_hmF2_percent);
				break;
			case B0:
				// B0 and B1 use a spherical cap harmonics basis of spatial order 6 and a
				// SynthesizerSCH, which takes no source synthesizer.
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B0 = new ExpansionBasis_SphericalCapHarmonicsK6();
				basis_B0.setSpatialOrder(6);
				Coefficients2D coeffs_B0c = new Coefficients_B0();
				coeffs_B0c.setExpansionBasis(basis_B0);
				SynthesizerSCH climate_B0 = new SynthesizerSCH(CharChoice.B0,basis_B0,coeffs_B0c);
				climate_B0.setTimeGrid(defaultTimeGrid);
				climate_B0.setEarthGrid(defaultEarthGrid);
				Map climateMap_B0 = new Map(MapChoice.B0_CLIMATE, 9999.0);
				climateMap_B0.setEarthGrid(defaultEarthGrid);
				LocalData observations_B0 = new LocalData(CharChoice.B0,defaultTimeGrid);
				Map weatherMap_B0 = new Map(MapChoice.B0_WEATHER, 9999.0);
				weatherMap_B0.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				Map deviationMap_B0 = new Map(MapChoice.B0_DELTA, 9999.0);
				Map deviationMap_B0_percent=new Map(MapChoice.B0_DELTA_PERCENT,9999.0);
				// @formatter:on
				deviationMap_B0.setEarthGrid(defaultEarthGrid);
				deviationMap_B0_percent.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				chars[CharChoice.B0.getIndex()] = new Characteristic(CharChoice.B0, climateMap_B0, climate_B0, observations_B0, weatherMap_B0,weather_B0, deviationMap_B0,deviationMap_B0_percent);
				// @formatter:on
				break;
			case B1:
				ExpansionBasis_SphericalCapHarmonicsK6 basis_B1 = new ExpansionBasis_SphericalCapHarmonicsK6();
				basis_B1.setSpatialOrder(6);
				Coefficients2D coeffs_B1c = new Coefficients_B1();
				coeffs_B1c.setExpansionBasis(basis_B1);
				SynthesizerSCH climate_B1 = new SynthesizerSCH(CharChoice.B1,basis_B1,coeffs_B1c);
				climate_B1.setTimeGrid(defaultTimeGrid);
				climate_B1.setEarthGrid(defaultEarthGrid);
				Map climateMap_B1 = new Map(MapChoice.B1_CLIMATE, 9999.0);
				climateMap_B1.setEarthGrid(defaultEarthGrid);
				LocalData observations_B1 = new LocalData(CharChoice.B1,defaultTimeGrid);
				Map weatherMap_B1 = new Map(MapChoice.B1_WEATHER, 9999.0);
				weatherMap_B1.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				Map deviationMap_B1 = new Map(MapChoice.B1_DELTA, 9999.0);
				Map deviationMap_B1_percent=new Map(MapChoice.B1_DELTA_PERCENT,9999.0);
				// @formatter:on
				deviationMap_B1.setEarthGrid(defaultEarthGrid);
				deviationMap_B1_percent.setEarthGrid(defaultEarthGrid);
				// @formatter:off
				chars[CharChoice.B1.getIndex()] = new Characteristic(CharChoice.B1, climateMap_B1, climate_B1, observations_B1, weatherMap_B1,weather_B1, deviationMap_B1,deviationMap_B1_percent);
			// @formatter:on
				break;

			// Reached only by a CharChoice constant without a case above, so adding a
			// characteristic needs a new case here.
			default:
				throw new RuntimeException(
						"design error: overlooked characteristic, "
								+ cc.getName());
			}
			// Runs after the case has stored the Characteristic, so the slot is already non-null;
			// a case that forgot the assignment would fail here with a NullPointerException.
			chars[cc.getIndex()].reset();
		}
	}

	/**
	 * Creates every TEC and slab thickness map on one new 181×360 grid; a repeat call replaces all
	 * of them and drops their contents.
	 */
	private void setupTecEngine() {
		defaultTecGrid = new EarthGrid(181, 360, 200.0);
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

	// Time
	public TimeScale getTimeOfValidity() {
		return timeOfValidity;
	}

	/**
	 * A null userRole skips the access check. Otherwise, when diffIn(11, newTime) measured from
	 * the current time is below 48, an error is shown and a RuntimeException is thrown before
	 * timeOfValidity changes, so nothing is rebuilt. On success every characteristic is rebuilt
	 * for newTime.
	 */
	public void setTimeOfValidity(TimeScale newTime, int databaseMode) {
		// If user lacks access to recent data, block attempts to build a map for recent times
		if (userRole != null && !userRole.getRealTimeAccess()
				&& new TimeScale().diffIn(11, newTime) < 48.0) {
			Console.showError("User Role " + userRole.getName() +
					" does not include access to recent data, please upgrade");
			throw new RuntimeException("Data access level exceeds user registration role");
		}
		timeOfValidity = newTime;
		rebuildChars(databaseMode);
	}

	public TimeScale getBaselineTime() {
		return baselineTime;
	}

	public void setBaselineTime(TimeScale newTime) {
		baselineTime = newTime;
	}

	// Grids
	public TimeGrid getDefaultTimeGrid() {
		return defaultTimeGrid;
	}

	public EarthGrid getDefaultEarthGrid() {
		return defaultEarthGrid;
	}

	/**
	 * Passes the same databaseMode to every characteristic; the start message is printed only when
	 * debugging or at verbosity 1 or more.
	 */
	private void rebuildChars(int databaseMode) {
		if (DebugParam.debug || DebugParam.verboseLevel >= 1)
			Console.showMsg("Core starts rebuilding characteristics, content "
					+ databaseMode + " for " + timeOfValidity.toHumanUT());

		for (Characteristic c : chars) {
			rebuildOneChar(c, databaseMode);
		}

	}

	/**
	 * The climate map is always rebuilt; the rest depends on databaseMode. prepareSlabThicknessMap
	 * relies on this, passing 1 to get foF2 weather and 0 to get climate only.
	 */
	public void rebuildOneChar(Characteristic c, int databaseMode) {
		if (DebugParam.debug || DebugParam.verboseLevel >= 3)
			Console.showMsg("Core starts rebuilding " + c.cc.getName()
					+ " content " + databaseMode + " for "
					+ timeOfValidity.toHumanUT());

		rebuildOneChar_Climate(c);

		// Only the two low bits are tested: mode 0 or 4 stops after the climate map, while 1, 2 or
		// 3 go on to observations, weather, deviation maps and the timeline.
		if ((databaseMode & 0x03) == 0)
			return;

		rebuildOneChar_ObservationsAndWeather(c, databaseMode);

		// Both deviation maps compare weather against climate at timeOfValidity; there is no
		// background time, hence the null.
		c.deviationMap.buildDeviationMap(c.weatherMap.getMap(),
				c.climateMap.getMap(), timeOfValidity, null);

		c.deviationMap_percent.buildDeviationMap_percent(c.weatherMap.getMap(),
				c.climateMap.getMap(), timeOfValidity, null);

		if (DebugParam.debug || DebugParam.verboseLevel >= 4)
			Console.showMsg("GAMBIT Core: " + c.cc.getName()
					+ " deviation maps computed");

		// add all maps to timeline
		mapsTimeline.setTov(timeOfValidity);
		addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc,
				MapTypeChoice.CLIMATE), c.climateMap);
		addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc,
				MapTypeChoice.WEATHER), c.weatherMap);
		addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc,
				MapTypeChoice.DELTA), c.deviationMap);
		addMap(timeOfValidity, MapChoice.getSurfaceChoice(c.cc,
				MapTypeChoice.DELTA_PERCENT), c.deviationMap_percent);

	}

	/**
	 * Non-derived characteristics move their basis to timeOfValidity and load coefficients for the
	 * month and sunspot number. Derived ones such as NmF2 skip loading and synthesize from their
	 * source. Both paths synthesize at the time step closest to timeOfValidity.
	 */
	public void rebuildOneChar_Climate(Characteristic c) {

		CharChoice cc = c.cc;
		int iTime;

		if (!cc.isDerived()) { // the characteristic is geophysical
			c.climate.getExpansionBasis().setNewTime(timeOfValidity);
			// Calendar.MONTH is zero-based, so August gives 7 and month becomes 8; this 1-based
			// value is used for both the sunspot lookup and the climate file.
			int month = 1 + timeOfValidity.get(Calendar.MONTH);
			double sunspotNumber = SunSpots.get(timeOfValidity
					.get(Calendar.YEAR), month).getNumber();

			c.climate.getCoefficients().loadFromClimateFile(month,
					sunspotNumber); // stage 1 complete

			iTime = c.climate.getTimeGrid().findClosestTimeStep(timeOfValidity);
			c.climateMap.setMapValues(c.climate.synthesizeValueMap(iTime),
					timeOfValidity);

		} else {
			// In case of specialized operation, monthly_coeffs are not available
			iTime = c.climate.getTimeGrid().findClosestTimeStep(timeOfValidity);
			c.climateMap.setMapValues(c.climate.synthesizeValueMap(iTime),
					timeOfValidity);
		}

	}

	/**
	 * Implemented by subclasses to fill c's observations and weather map for the current
	 * timeOfValidity. It is called only when the low two bits of databaseMode are not both zero.
	 */
	public abstract void rebuildOneChar_ObservationsAndWeather(
			Characteristic c, int databaseMode);

	/**
	 * Returns false, leaving tec's contents unchanged, when the GPS file for toTime can't be
	 * obtained. Grid values are recalculated only when the freshly read TEC reports that it needs
	 * it.
	 */
	public boolean prepareGpsTecMap(TimeScale toTime) {
		if (defaultTecGrid == null || tec == null) {
			setupTecEngine();
		}
		File file = new File(MadrigalClient.getFileNameForGPSTEC(toTime));
		if (!MadrigalClient.getGpsFile(file, toTime, false)) {
			return false;
		}
		tec.readGPSTec_H5(file.getAbsolutePath(), toTime);
		if (tec.getNeedRecalcGrid())
			tec.recalculateGridValues(tec.earthGrid);
		return true;
	}

	/**
	 * Fills tec for toTime and tec_bg for toTime_bg, then sets tecDeviationMap to their
	 * difference. If the first fetch fails, both holders keep their old data. If the second fails,
	 * tec already holds toTime while the deviation map keeps its old values.
	 */
	public boolean prepareGpsTecDeltaMap(TimeScale toTime, TimeScale toTime_bg) {
		System.out.println("Preparing TEC delta map for " + toTime.toHumanUT()
				+ " minus " + toTime_bg.toHumanUT());
		File file = new File(MadrigalClient.getFileNameForGPSTEC(toTime));
		if (defaultTecGrid == null || tec == null || tec_bg == null) {
			setupTecEngine();
		}
		if (!MadrigalClient.getGpsFile(file, toTime, false)) {
			return false;
		}
		tec.readGPSTec_H5(file.getAbsolutePath(), toTime);
		if (tec.getNeedRecalcGrid())
			tec.recalculateGridValues(tec.earthGrid);

		File file_bg = new File(MadrigalClient.getFileNameForGPSTEC(toTime_bg));
		if (!MadrigalClient.getGpsFile(file_bg, toTime_bg, false))
			return false;
		tec_bg.readGPSTec_H5(file_bg.getAbsolutePath(), toTime_bg);
		if (tec_bg.getNeedRecalcGrid())
			tec_bg.recalculateGridValues(tec.earthGrid);

		tecDeviationMap.buildDeviationMap(tec.getMap(), tec_bg.getMap(),
				toTime, toTime_bg);
		return true;
	}

	/**
	 * Uses weather NmF2 only when toTime equals timeOfValidity and climate NmF2 for any other
	 * time. Missing foF2 coefficients trigger a rebuild of foF2 and NmF2 first. Each node with TEC
	 * gets a slab thickness from its TEC and from NmF2 synthesized at that node and at the time
	 * step nearest toTime. Nodes without TEC get output's no-value marker.
	 */
	public boolean prepareSlabThicknessMap(Map output, TimeScale toTime) {
		GeoSynthesizer NmF2;
		if (toTime.equals(timeOfValidity)) {
			NmF2 = getWeather(CharChoice.NMF2);
			GeoSynthesizer foF2 = getWeather(CharChoice.FOF2);
			// make sure the weather coefficients exist
			if (foF2.getCoefficients() == null) {
				rebuildOneChar(chars[CharChoice.FOF2.getIndex()], 1);
				rebuildOneChar(chars[CharChoice.NMF2.getIndex()], 0);
			}
		} else {
			NmF2 = getClimate(CharChoice.NMF2);
			GeoSynthesizer foF2 = getClimate(CharChoice.FOF2);

			if (foF2.getCoefficients() == null) {
				// make sure the climate coefficients exist
				rebuildOneChar(chars[CharChoice.FOF2.getIndex()], 0);
				rebuildOneChar(chars[CharChoice.NMF2.getIndex()], 0);
			}
		}
		if (!prepareGpsTecMap(toTime))
			return false;
		EarthGrid grid = tec.getEarthGrid();
		// One entry per grid node; on the 181×360 TEC grid that is 65160.
		double[] tau = new double[grid.getNumLatitudeNodes()
				* grid.getNumLongitudeNodes()];
		// calculate NmF2 output--2D array, syntheize at a single timeStep
		int iTime = NmF2.getTimeGrid().findClosestTimeStep(toTime);
		double[] latlon;
		for (int i = 0; i < tec.getMap_1D().length; i++) {
			if (tec.getMap_1D()[i] == tec.noValue) {
				tau[i] = output.noValue;
			} else {
				// get the lat lon
				int iLat = i / grid.getNumLongitudeNodes();
				int iLon = i - iLat * grid.getNumLongitudeNodes();
				latlon = grid.getCoordGeo_degrees(iLat, iLon);
				tau[i] = PlasmaMath.slabThickness_km(tec.getMap_1D()[i],
						NmF2.synthesizeValue(latlon[0], latlon[1], iTime));
			}
		}
		output.setMapValues(tau, toTime);
		return true;
	}

	/**
	 * Both slab thickness maps go through prepareSlabThicknessMap, which reloads the shared tec
	 * each time, so after a true return tec holds toTime_bg data. Returns false if the GPS file
	 * for either time can't be obtained.
	 */
	public boolean prepareSlabThicknessDeltaMap(TimeScale toTime,
			TimeScale toTime_bg) {
		if (defaultTecGrid == null || tec == null) setupTecEngine();
		if (!prepareSlabThicknessMap(slabThickness, toTime))
			return false;
		if (!prepareSlabThicknessMap(slabThickness_bg, toTime_bg))
			return false;
		tauDeviationMap.buildDeviationMap(slabThickness.getMap(),
				slabThickness_bg.getMap(), toTime, toTime_bg);
		return true;
	}

	/**
	 * Fetches one DST file per calendar year from the start year to the end year inclusive, so
	 * 2010 to 2011 downloads two, and then reads values for dstTimes. A null from getDST, which
	 * marks a missing file, becomes a null return; otherwise each int is widened to a double.
	 */
	public double[] prepareDSTData(TimeScale[][] dstTimes,
			TimeScale[] startEndTime) {
		// download the DST files, for all possible years that dstTime covers
		for (int year = startEndTime[0].get(Calendar.YEAR); year <= startEndTime[1]
				.get(Calendar.YEAR); year++) {
			File file = new File(GambitConstants.DST_FOLDER,
					GeoMagIndexesManager.getIndexFileName(year,
							GeoMagIndexChoice.DST));
			FileUtils
					.copyURLToFile(
							GambitConstants.DATA_URL + "GAMBITGetFiles?data_type=dst&year="
									+ year, file);
		}
		int[] dst = GeoMagIndexesManager.getDST(startEndTime[0],
				startEndTime[1], dstTimes, GambitConstants.DST_FOLDER);
		if (dst == null) return null; // a DST file is missing
		double[] dstData = new double[dst.length];
		// convert int to double array
		for (int i = 0; i < dstData.length; i++)
			dstData[i] = dst[i];

		return dstData;
	}

	/**
	 * These accessors return the live objects held in chars, so changes made by a caller show up
	 * in later rebuilds and in getOneMap.
	 */
	public Characteristic getChar(CharChoice cc) {
		return chars[cc.getIndex()];
	}

	public Characteristic getChar(int index) {
		return chars[index];
	}

	public Characteristic[] getChars() {
		return chars;
	}

	public GeoSynthesizer getClimate(CharChoice cc) {
		return chars[cc.getIndex()].climate;
	}

	public LocalData getLocalData(CharChoice cc) {
		return chars[cc.getIndex()].localData;
	}

	public GeoSynthesizer getWeather(CharChoice cc) {
		return chars[cc.getIndex()].weather;
	}

	public Map getDeviationMap(CharChoice cc) {
		return chars[cc.getIndex()].deviationMap;
	}

	public Map getDeviationMap_percent(CharChoice cc) {
		return chars[cc.getIndex()].deviationMap_percent;
	}

	public TEC getTEC() {
		return tec;
	}

	public TEC getBackgroundTEC() {
		return tec_bg;
	}

	public Map getTecDeviationMap() {
		return tecDeviationMap;
	}
	
	public Map getTauDeviationMap(){
		return tauDeviationMap;
	}
	
	/**
	 * Only this getter creates the TEC engine on demand. The other TEC and slab thickness getters
	 * return null until a prepare method or this getter has run setupTecEngine.
	 */
	public Map getSlabThickness(){
		if (defaultTecGrid == null || tec == null) setupTecEngine();
		return slabThickness;
	}
	
	public Map getBackgroundSlabThickness(){
		return slabThickness_bg;
	}
	
	/**
	 * Stores map.clone() rather than the live map, which the next rebuild overwrites.
	 */
	public void addMap(TimeScale time, MapChoice choice, Map map){
		mapsTimeline.put(time,choice,map.clone());
	}

	/**
	 * The returned map is chosen by the SURFACE_CHOICE setting, not by refTime, which is used only
	 * for a GK map. Climate, weather, delta and percent-delta choices return the characteristic's
	 * live map. GK builds a new map from the climate basis's spatial function mc.parameter(). Any
	 * other choice returns null.
	 */
	public Map getOneMap(TimeScale refTime) { // a slice in space at a given
												// time
		// only one map can be show - C, W, D, DP, G
		MapChoice mc = getMapChoice();
		CharChoice cc = mc.getCC();
		if (mc.isClimateMap()) {
			return getChar(cc.getIndex()).climateMap;
		}
		if (mc.isWeatherMap())
			return getChar(cc.getIndex()).weatherMap;
		if (mc.isDeltaMap())
			return getDeviationMap(cc);
		if (mc.isPercentDeltaMap())
			return getDeviationMap_percent(cc);
		if (mc.equals(MapChoice.GK)) {
			ExpansionBasis2D basis = (ExpansionBasis2D) getClimate(cc)
					.getExpansionBasis();
			double[][] gridValues = synthesizeGk(basis, mc.parameter(),
					basis.getEarthGrid());
			Map dataMap = new Map(mc, getChar(cc.getIndex()).climateMap
					.getNoValue());
			dataMap.setEarthGrid(basis.getEarthGrid());
			dataMap.setMapValues(gridValues, refTime);
			return dataMap;
		}
		return null;
	}

	/**
	 * Fills a latitude-by-longitude array with the k-th spatial basis function at each node. Only
	 * the node counts come from grid; the values come from the basis by node index.
	 */
	public static double[][] synthesizeGk(ExpansionBasis2D basis, int k,
			EarthGrid grid) {
		double[][] valueGrid = new double[grid.getNumLatitudeNodes()][grid
				.getNumLongitudeNodes()];
		for (int iLat = 0; iLat < grid.getNumLatitudeNodes(); iLat++)
			for (int iLon = 0; iLon < grid.getNumLongitudeNodes(); iLon++) {
				valueGrid[iLat][iLon] = basis.getSpatialBasisFunctionValue(k,
						iLat, iLon);
			}
		return valueGrid;
	}

	public static HashMap<String, Setting<?>> getSettings() {
		return settings;
	}

	/**
	 * The SURFACE_CHOICE entry is assumed to hold a MapChoice; the generic cast is unchecked.
	 */
	public static void putMapChoice(MapChoice choice) {
		((Setting<MapChoice>) settings.get("SURFACE_CHOICE"))
				.setVal_o(choice);
		
	}

	public static MapChoice getMapChoice() {
		return ((Setting<MapChoice>) settings.get("SURFACE_CHOICE"))
				.getVal();
	}

	public static void putSitesChoice(SitesChoice choice) {
		((Setting<SitesChoice>) settings.get("SITES_CHOICE"))
		.setVal_o(choice);
	}

	public static SitesChoice getSitesChoice() {
		return ((Setting<SitesChoice>) settings.get("SITES_CHOICE"))
				.getVal();
	}

	public void setUserRole( UserRole userRole ) {
		this.userRole = userRole;
	}

	/**
	 * Fires anime every 350 ms on the Swing event thread. A second call replaces movieTimer
	 * without stopping the earlier timer, so stopAnimationTimer then stops only the latest one.
	 */
	public void startAnimationTimer(AnimationActionListener anime) {
		movieTimer = new Timer(350, anime);
		movieTimer.start();
	}

	public void stopAnimationTimer() {
		if (movieTimer != null)
			movieTimer.stop();
	}

	/**
	 * Synthesizes climate, weather or their difference for mc on exportEarthGrid at buildToDate
	 * and returns it flattened. The synthesizers' grids and basis times are changed for the call
	 * and then restored, with the time reset to timeOfValidity, so later rebuilds see the live
	 * state. An exception in between leaves them unrestored.
	 */
	public double[] getMap1D(EarthGrid exportEarthGrid, TimeScale buildToDate,
			MapChoice mc) {
		double[] outputValues;

		CharChoice cc = mc.getCC();

		EarthGrid savedGridClimate = getClimate(cc).getEarthGrid();
		EarthGrid savedGridWeather = getWeather(cc).getEarthGrid();

		getClimate(cc).setEarthGrid(exportEarthGrid);
		getClimate(cc).getExpansionBasis().setNewTime(buildToDate);
		getWeather(cc).setEarthGrid(exportEarthGrid);
		getWeather(cc).getExpansionBasis().setNewTime(buildToDate);

		// The step index comes from the weather time grid and is used for climate as well.
		int iTime = getWeather(cc).getTimeGrid()
				.findClosestTimeStep(buildToDate);

		Map climateMap = null;
		Map weatherMap = null;
		Map differenceMap = null;

		// A delta choice needs both climate and weather, so this block and the next also run for
		// delta maps.
		if (mc.isClimateMap() || mc.isDeltaMap()) {
			climateMap = new Map(mc, 9999.0);
			climateMap.setEarthGrid(exportEarthGrid);
			climateMap.setMapValues(getClimate(cc).synthesizeValueMap(iTime),
					buildToDate);
		}

		if (mc.isWeatherMap() || mc.isDeltaMap()) {
			weatherMap = new Map(mc, 9999.0);
			weatherMap.setEarthGrid(exportEarthGrid);
			weatherMap
					.setMapValues(getWeather(cc).synthesizeValueMap(iTime),
							buildToDate);
		}

		if (mc.isDeltaMap()) {
			differenceMap = new Map(mc, 9999.0);
			differenceMap.setEarthGrid(exportEarthGrid);
			if (mc.isPercentDeltaMap())
			differenceMap.buildDeviationMap_percent(weatherMap.getMap(),
					climateMap.getMap(), buildToDate, null);
			else
			differenceMap.buildDeviationMap(weatherMap.getMap(),
					climateMap.getMap(), buildToDate, null);

			outputValues = differenceMap.getMap_1D();

		} else {
			outputValues = mc.isClimateMap() ? climateMap.getMap_1D()
					: weatherMap.getMap_1D();

		}
		
		getClimate(cc).setEarthGrid(savedGridClimate);
		getClimate(cc).getExpansionBasis().setNewTime(timeOfValidity);
		getWeather(cc).setEarthGrid(savedGridWeather);
		getWeather(cc).getExpansionBasis().setNewTime(timeOfValidity);

		return outputValues;
	}

}
