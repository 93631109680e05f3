package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.TreeMap;

/**
 * Core of GAMBIT. Manages the retrieval of data from the {@link GambitDatabase}
 * and the maintenance of internal data structures.
 */
public class GambitCore extends Core {

	private GambitDatabaseReader gambitBase;
	public TreeMap<Integer, StationLocation> gambitStationLocations;

	/**
	 * Constructor for the GAMBIT Core, which reconstructs its characteristic
	 * managers with the first version listed by the GAMBIT database.
	 */
	public GambitCore() {
		super();
		this.gambitBase = new GambitDatabaseReader();
		// Station locations are read once, before reconstruct. Later calls to reconstruct do not
		// refresh this map.
		this.gambitStationLocations = gambitBase.getAllStationLocs();
		// The core starts with the first version the database lists. Other versions are installed
		// through reconstruct.
		reconstruct(gambitBase.GAMBIT_DB_VERSIONS.get(0));
	}

	/**
	 * Rebuild the scientific algorithm and the structures required to compute GAMBIT
	 * with the selected versions.
	 * 
	 * @param versions
	 *            contains the versions of different algorithm parts.
	 */
	public void reconstruct(AlgorithmVersions versions) {
		Coefficients2D coeffs_foF2w;
		ExpansionBasis2D basis_foF2;
		Coefficients_hmF2 coeffs_hmF2w;
		ExpansionBasis2D basis_hmF2;
		GeoSynthesizer weather_NmF2;
		Coefficients2D coeffs_B0w;
		ExpansionBasis2D basis_B0;
		GeoSynthesizer weather_B0;
		Coefficients2D coeffs_B1w;
		ExpansionBasis2D basis_B1;
		GeoSynthesizer weather_B1;

		// NMF2 reuses the foF2 synthesizer that the FOF2 case stores in this.weather_foF2, so FOF2
		// must come before NMF2 in CharChoice declaration order. Otherwise NMF2 would wrap the
		// synthesizer left from an earlier call.
		for (CharChoice cc : CharChoice.values()) {
			switch (cc) {
				case FOF2:
						coeffs_foF2w = new Coefficients_foF2();
						basis_foF2 = null;
						if (versions.expansionBasisName.equals("JonesGallet")) {
							basis_foF2 = new ExpansionBasis_JonesGallet();
						}
						if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
							basis_foF2 = new ExpansionBasis_JonesGalletWithTrend();
						}
						// All four characteristics use identical setup arguments. Change them
						// together, since NMF2 also inherits foF2's basis.
						basis_foF2.setup(6, 8, 11);
						basis_foF2.setExpansionBasisName(versions.expansionBasisName);
						coeffs_foF2w.setExpansionBasis(basis_foF2);
						this.weather_foF2 = new GeoSynthesizer(CharChoice.FOF2, basis_foF2, coeffs_foF2w, null);

						this.weather_foF2.setTimeGrid(this.defaultTimeGrid);
						this.weather_foF2.setEarthGrid(this.defaultEarthGrid);
						this.weather_foF2.setAssimilationMethodName(versions.assimilationName);
						this.weather_foF2.setIrtamVersionIdent(versions.versionID);
						chars[CharChoice.FOF2.getIndex()].setNewWeatherSynthesizer(weather_foF2);
					break;
				case NMF2:
						// NMF2 gets no coefficients of its own. It shares foF2's expansion basis
						// and takes weather_foF2 as its source synthesizer.
						weather_NmF2 = new GeoSynthesizer(CharChoice.NMF2, weather_foF2.getExpansionBasis(), null, weather_foF2);
						chars[CharChoice.NMF2.getIndex()].setNewWeatherSynthesizer(weather_NmF2);
					break;
				case HMF2:
						coeffs_hmF2w = new Coefficients_hmF2();
						basis_hmF2 = null;
						if (versions.expansionBasisName.equals("JonesGallet")) {
							basis_hmF2 = new ExpansionBasis_JonesGallet();
						}
						if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
							basis_hmF2 = new ExpansionBasis_JonesGalletWithTrend();
						}
						basis_hmF2.setup(6, 8, 11);
						basis_hmF2.setExpansionBasisName(versions.expansionBasisName);
						coeffs_hmF2w.setExpansionBasis(basis_hmF2);
						this.weather_hmF2 = new GeoSynthesizer(CharChoice.HMF2, basis_hmF2, coeffs_hmF2w, null);

						this.weather_hmF2.setTimeGrid(this.defaultTimeGrid);
						this.weather_hmF2.setEarthGrid(this.defaultEarthGrid);
						this.weather_hmF2.setAssimilationMethodName(versions.assimilationName);
						this.weather_hmF2.setIrtamVersionIdent(versions.versionID);
						chars[CharChoice.HMF2.getIndex()].setNewWeatherSynthesizer(weather_hmF2);
					break;
				case B0:
						coeffs_B0w = new Coefficients_B0();
						basis_B0 = null;
						if (versions.expansionBasisName.equals("JonesGallet")) {
							basis_B0 = new ExpansionBasis_JonesGallet();
						}
						if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
							basis_B0 = new ExpansionBasis_JonesGalletWithTrend();
						}
						basis_B0.setup(6, 8, 11);
						basis_B0.setExpansionBasisName(versions.expansionBasisName);
						coeffs_B0w.setExpansionBasis(basis_B0);
						weather_B0 = new GeoSynthesizer(CharChoice.B0, basis_B0, coeffs_B0w, null);

						weather_B0.setTimeGrid(this.defaultTimeGrid);
						weather_B0.setEarthGrid(this.defaultEarthGrid);
						weather_B0.setAssimilationMethodName(versions.assimilationName);
						weather_B0.setIrtamVersionIdent(versions.versionID);
						chars[CharChoice.B0.getIndex()].setNewWeatherSynthesizer(weather_B0);
					break;
				case B1:
						coeffs_B1w = new Coefficients_B1();
						basis_B1 = null;

						if (versions.expansionBasisName.equals("JonesGallet")) {
							basis_B1 = new ExpansionBasis_JonesGallet();
						}
						if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
							basis_B1 = new ExpansionBasis_JonesGalletWithTrend();
						}
						basis_B1.setup(6, 8, 11);
						basis_B1.setExpansionBasisName(versions.expansionBasisName);
						coeffs_B1w.setExpansionBasis(basis_B1);
						weather_B1 = new GeoSynthesizer(CharChoice.B1, basis_B1, coeffs_B1w, null);
	
						weather_B1.setTimeGrid(this.defaultTimeGrid);
						weather_B1.setEarthGrid(this.defaultEarthGrid);
						weather_B1.setAssimilationMethodName(versions.assimilationName);
						weather_B1.setIrtamVersionIdent(versions.versionID);
						chars[CharChoice.B1.getIndex()].setNewWeatherSynthesizer(weather_B1);
					break;
			}
			// Each characteristic is reset right after its new synthesizer is installed, so no
			// values from the previous version survive.
			chars[cc.getIndex()].reset();
		}
		// VERSIONS is assigned only after every characteristic is rebuilt. Later observation loads
		// pass it to loadFromInputStream.
		this.VERSIONS = versions;
	}

	/**
	 * Updates the observations and weather coefficients for one passed
	 * characteristic.
	 */
	@Override
	public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) {
		LocalData localData = c.localData;
		// The time grid is moved to timeOfValidity before any derivation or download reads it.
		// With databaseMode 0 this is the only effect.
		localData.getTimeGrid().setUTs(timeOfValidity);
		CharChoice cc = c.cc;

		// If this characteristic is derived, derive its values from the source characteristic.
		if (cc.isDerived()) {
			// Climate values are derived on every call, whatever bits databaseMode has.
			localData.deriveClimateValues(c.climate);
			// If the bit OBSERVATIONS is set in databaseMode.
			if ((databaseMode & GambitDatabase.READ_OBSERVATIONS) != 0) {
				localData.deriveFrom(chars[cc.getDerivedFrom()].localData);
				System.out.println("[" + new TimeScale().toString() + "]" + " GAMBIT Core: " + cc.getName() + " observations derived from " + chars[cc.getDerivedFrom()].cc.getName());
			}
			
			// If the bit COEFFICIENTS is set in databaseMode.
			if ((databaseMode & GambitDatabase.READ_COEFFS) != 0) {
				// A derived characteristic uses the last diurnal step of its source's time grid,
				// not the step closest to timeOfValidity as the non-derived path does. With 24
				// steps this is index 23.
				int iTime = chars[cc.getDerivedFrom()].weather.getTimeGrid().getNumDiurnalSteps() - 1;
				// c.weather synthesizes with the source's basis and coefficients, so the source
				// characteristic must have loaded coefficients first.
				c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), this.timeOfValidity);
				for (int i = 0; i < localData.totalLocations; i++) {
					localData.sites[i].deriveGlobalWeatherValues(c.weather);
					localData.sites[i].calculateO2GWdifferences();
				}
				return;
			}
		}
		else {
			// Gets the weather coefficients from the weather synthesizer.
			Coefficients<?> coeffs = c.weather.getCoefficients();

			try {
				// Downloads the coefficients [0] and observations [1] from the Gambit database.
				InputStream[] is = gambitBase.download(c.weather, localData, this.timeOfValidity, databaseMode);
				// If the bit OBSERVATIONS of databaseMode is set.
				if ((databaseMode & GambitDatabaseReader.READ_OBSERVATIONS) != 0) {
					// If is has observations.
					if (is[1] != null) {
						// Sets the reset point on the input stream.
						is[1].mark(is[1].available());
						// Loads the observations using the station locations and algorithm versions.
						localData.loadFromInputStream(this.timeOfValidity, is[1], this.gambitStationLocations, this.VERSIONS);
						// Fills the climatological values.
						localData.fillClimateValues(c.climate);
						// Processes the raw data from the database.
						localData.processRawData(this.timeOfValidity);
						// Returns the inputStream to the saved position.
						is[1].reset();

						System.out.println("[" + new TimeScale().toString() + "]" + " GAMBIT Core: " + cc.getName() + " observations downloaded and processed");
					}
					else {
						System.err.println("GambitCore-ERROR: attempt to read observation from an empty database stream");
					}
				}

				// If the bit COEFFICIENTS of databaseMode is set.
				if ((databaseMode & GambitDatabase.READ_COEFFS) != 0) {
					// If is has coefficients.
					if (is[0] != null) {
						// Sets the reset point on the input stream.
						is[0].mark(is[0].available());
						// Loads the coefficients from the database stream.
						coeffs.loadFromInputStream(is[0]);
						// Returns the istream to the saved position.
						is[0].reset();
						
						System.out.println("[" + new TimeScale().toString() + "]" + " GAMBIT Core: " + cc.getName() + " coefficients downloaded");
						// The basis must be moved to timeOfValidity before synthesizing, or the
						// map is built for the previous time.
						c.weather.getExpansionBasis().setNewTime(this.timeOfValidity);
						// Finds the time step closest to the time of validity.
						int iTime = c.weather.getTimeGrid().findClosestTimeStep(this.timeOfValidity);
						// Synthesizes a single value map for a given global coefficients set and time of day.
						c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), this.timeOfValidity);
						// Fills the global weather values for each site.
						for (int i = 0; i < localData.totalLocations; i++) {
							localData.sites[i].fillGlobalWeatherValues(c.weather);
							localData.sites[i].calculateO2GWdifferences();
						}
					}
					else {
						System.err.println("GambitCore-ERROR: attempt to read weather coefficients from an empty database stream");
					}
				}
			}
			catch (SQLException e1) {
				e1.printStackTrace();
			}
			catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Gets the total number of days where observations are buffered into GAMBIT.
	 * 
	 * @return the number of days where observations are buffered into GAMBIT.
	 */
	public static int getTotalBufferedDays() {
		// A setting that is not selected yields null, which is reported as 0 buffered days.
		Integer nd = (Integer) settings.get("NUM_BUFFERED_DAYS").getValIfSelected();
		return nd == null ? 0 : nd;
	}
	
	public GambitDatabaseReader getGambitDatabaseReader() {
		return this.gambitBase;
	}
}
