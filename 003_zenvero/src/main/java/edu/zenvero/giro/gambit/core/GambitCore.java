/*
 * Keeps one weather synthesizer per ionospheric characteristic, built for a chosen algorithm
 * version, and refreshes each characteristic's observations and weather maps from the GAMBIT
 * database. Both constructors create the database reader, load the station locations and then call
 * reconstruct with the first entry of the reader's version list. reconstruct builds an expansion
 * basis, coefficients and synthesizer for each characteristic, installs them in the shared chars
 * array, and resets that characteristic's stored data. rebuildOneChar_ObservationsAndWeather then
 * fills one characteristic at a time. Non-derived characteristics are downloaded. Derived ones are
 * computed from the characteristic they come from, so that one must be rebuilt first.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B0;
import edu.zenvero.giro.gambit.coefficients.Coefficients_B1;
import edu.zenvero.giro.gambit.coefficients.Coefficients_foF2;
import edu.zenvero.giro.gambit.coefficients.Coefficients_hmF2;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.TreeMap;

public class GambitCore extends Core {

	/** Database reader used for downloads */
	private GambitDatabaseReader gambitBase;

	/**
	 * Station locations with an Integer key, read once at construction and handed to every
	 * observation load.
	 */
	public TreeMap<Integer,StationLocation> gambitStationLocations;

	// ---------------------------------------------------------------------------------------------

	public GambitCore() {
		super ();
		gambitBase = new GambitDatabaseReader();
		gambitStationLocations = gambitBase.getAllStationLocs();
		// The first entry of GAMBIT_DB_VERSIONS serves as the default algorithm version.
		reconstruct(gambitBase.GAMBIT_DB_VERSIONS.get(0));
	}

	/**
	 * Same as the no-argument constructor, except that dbErrorHandlingMode is passed to the
	 * database reader.
	 */
	public GambitCore(int dbErrorHandlingMode) {
		super ();
		gambitBase = new GambitDatabaseReader(dbErrorHandlingMode);
		gambitStationLocations = gambitBase.getAllStationLocs();
		reconstruct(gambitBase.GAMBIT_DB_VERSIONS.get(0));
	}

	/**
	 * Replaces the synthesizer of every CharChoice and clears its stored data. VERSIONS is
	 * assigned only after the loop, so an exception partway through leaves the previous VERSIONS
	 * in place.
	 */
	public void reconstruct(AlgorithmVersions versions) {

		for (CharChoice cc : CharChoice.values()) {

			switch (cc) {

			case FOF2:
				ExpansionBasis2D basis_foF2 = null;
				Coefficients2D coeffs_foF2w;

				coeffs_foF2w = new Coefficients_foF2();

				// expansionBasisName must exactly match one of the two names tested here.
				// Otherwise basis_foF2 stays null and the setup call below throws
				// NullPointerException.
				if (versions.expansionBasisName.equals("JonesGallet"))
				{
					basis_foF2 = new ExpansionBasis_JonesGallet();
				}

				if (versions.expansionBasisName.equals("JonesGallet_LinTrend"))
				{
					basis_foF2 = new ExpansionBasis_JonesGalletWithTrend();
				}

				// Every characteristic's basis gets the same three setup arguments.
				basis_foF2.setup(6,8,11);
				basis_foF2.setExpansionBasisName(versions.expansionBasisName);

				coeffs_foF2w.setExpansionBasis(basis_foF2);

				// Instantiate weather synthesizer, given everything now ready for him
				weather_foF2 = new GeoSynthesizer(CharChoice.FOF2, basis_foF2, coeffs_foF2w, null);
				// The grids are the defaults held by the parent class.
				weather_foF2.setTimeGrid(defaultTimeGrid);
				weather_foF2.setEarthGrid(defaultEarthGrid);

				// Version strings
				weather_foF2.setAssimilationMethodName( versions.assimilationName );
				weather_foF2.setIrtamVersionIdent( versions.versionID );

				// update in characteristic data storage unit
				chars[CharChoice.FOF2.getIndex()].setNewWeatherSynthesizer(weather_foF2);
				break;

			case NMF2:
				// NmF2 has no coefficients of its own. It shares foF2's expansion basis and is
				// given weather_foF2 as its source, so weather_foF2 must already be assigned,
				// either by the FOF2 case earlier in this loop or by an earlier reconstruct.
				GeoSynthesizer weather_NmF2 = new GeoSynthesizer(CharChoice.NMF2,
						weather_foF2.getExpansionBasis(),
						null,
						weather_foF2);

				// update in characteristic data storage unit
				chars[CharChoice.NMF2.getIndex()].setNewWeatherSynthesizer(weather_NmF2);
				break;

			case HMF2:
				ExpansionBasis2D basis_hmF2 = null;
				Coefficients_hmF2 coeffs_hmF2w;

				coeffs_hmF2w = new Coefficients_hmF2();

				if (versions.expansionBasisName.equals("JonesGallet"))
				{
					basis_hmF2 = new ExpansionBasis_JonesGallet();
				}

				if (versions.expansionBasisName.equals("JonesGallet_LinTrend"))
				{
					basis_hmF2 = new ExpansionBasis_JonesGalletWithTrend();
				}

				basis_hmF2.setup(6,8,11);
				basis_hmF2.setExpansionBasisName(versions.expansionBasisName);

				coeffs_hmF2w.setExpansionBasis(basis_hmF2);

				// Instantiate weather synthesizer, given everything now ready for him
				weather_hmF2 = new GeoSynthesizer(CharChoice.HMF2, basis_hmF2, coeffs_hmF2w, null);
				weather_hmF2.setTimeGrid(defaultTimeGrid);
				weather_hmF2.setEarthGrid(defaultEarthGrid);

				// Version strings
				weather_hmF2.setAssimilationMethodName( versions.assimilationName );
				weather_hmF2.setIrtamVersionIdent    ( versions.versionID );

				// update in characteristic data storage unit
				chars[CharChoice.HMF2.getIndex()].setNewWeatherSynthesizer(weather_hmF2);
				break;

			case B0:
				// Unlike foF2 and hmF2, the B0 and B1 synthesizers are held only in chars, not in
				// fields.
				GeoSynthesizer weather_B0;
				ExpansionBasis2D basis_B0 = null;
				Coefficients2D coeffs_B0w;

				coeffs_B0w = new Coefficients_B0();

				if (versions.expansionBasisName.equals("JonesGallet"))
				{
					basis_B0 = new ExpansionBasis_JonesGallet();
				}

				if (versions.expansionBasisName.equals("JonesGallet_LinTrend"))
				{
					basis_B0 = new ExpansionBasis_JonesGalletWithTrend();
				}

				basis_B0.setup(6,8,11);
				basis_B0.setExpansionBasisName(versions.expansionBasisName);

				coeffs_B0w.setExpansionBasis(basis_B0);

				weather_B0 = new GeoSynthesizer(CharChoice.B0, basis_B0, coeffs_B0w, null);
				weather_B0.setTimeGrid(defaultTimeGrid);
				weather_B0.setEarthGrid(defaultEarthGrid);

				// Version strings
				weather_B0.setAssimilationMethodName( versions.assimilationName );
				weather_B0.setIrtamVersionIdent    ( versions.versionID );

				// update in characteristic data storage unit
				chars[CharChoice.B0.getIndex()].setNewWeatherSynthesizer(weather_B0);
				break;

			case B1:
				GeoSynthesizer weather_B1;
				ExpansionBasis2D basis_B1 = null;
				Coefficients2D coeffs_B1w;

				coeffs_B1w = new Coefficients_B1();

				if (versions.expansionBasisName.equals("JonesGallet"))
				{
					basis_B1 = new ExpansionBasis_JonesGallet();
				}

				if (versions.expansionBasisName.equals("JonesGallet_LinTrend"))
				{
					basis_B1 = new ExpansionBasis_JonesGalletWithTrend();
				}

				basis_B1.setup(6,8,11);
				basis_B1.setExpansionBasisName(versions.expansionBasisName);

				coeffs_B1w.setExpansionBasis(basis_B1);

				weather_B1 = new GeoSynthesizer(CharChoice.B1, basis_B1, coeffs_B1w, null);
				weather_B1.setTimeGrid(defaultTimeGrid);
				weather_B1.setEarthGrid(defaultEarthGrid);

				// Version strings
				weather_B1.setAssimilationMethodName( versions.assimilationName );
				weather_B1.setIrtamVersionIdent    ( versions.versionID );

				// update in characteristic data storage unit
				chars[CharChoice.B1.getIndex()].setNewWeatherSynthesizer(weather_B1);
				break;

			// A CharChoice constant without a case here makes construction fail.
			default:
				// design error
				throw new RuntimeException( "design error: overlooked characteristic, " + cc.getName() );

			}

			// update in characteristic data storage unit
			chars[cc.getIndex()].reset();
		}

		// Remember the new versions
		VERSIONS = versions;
	}

	/**
	 * databaseMode is a bit set: the value 2 requests observations and the value 1 requests
	 * weather. Either or both can be set.
	 */
	@Override
	public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) {
		final LocalData localData = c.localData;
		// The local time grid is set to timeOfValidity before any data is loaded or derived.
		localData.getTimeGrid().setUTs(timeOfValidity);
		final CharChoice cc = c.cc;

		// databaseMode bit 2 requests observations, bit 1 requests weather coefficients
		if (cc.isDerived()) {

			localData.deriveClimateValues(c.climate);

			if ((databaseMode & 2) != 0) {
				// Reads the source characteristic's local data as it currently stands, so the
				// source must be rebuilt for this timeOfValidity first.
				localData.deriveFrom(chars[cc.getDerivedFrom()].localData);
				if (DebugParam.debug || DebugParam.verboseLevel >= 4) {
					Console.showMsg("GAMBIT Core: " + cc.getName() + " observations derived from " + chars[cc.getDerivedFrom()].cc.getName());
				}

			}
			if ((databaseMode & 1) != 0) {
				// Uses the last diurnal step of the source's time grid, not the step closest to
				// timeOfValidity. With 96 diurnal steps, iTime is 95.
				final int iTime = chars[cc.getDerivedFrom()].weather.getTimeGrid().getNumDiurnalSteps() - 1;
				c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), timeOfValidity);
				for (int i=0; i<localData.totalLocations; i++)
				{
					localData.sites[i].deriveGlobalWeatherValues(c.weather);
					localData. sites[i].calculateO2GWdifferences();
				}
				return;
			}
		} else {

			/* take the non-derived characteristics */
			final Coefficients<?> coeffs = c.weather.getCoefficients();

			try {

				// Download the requested values
				InputStream[] streams = gambitBase.download(c.weather, localData, timeOfValidity, databaseMode);

				if ((databaseMode & 2) != 0) {
					if (streams[1] != null) {
						// The read limit is the number of bytes available now, so the reset after
						// loading can rewind the stream to its start.
						streams[1].mark(streams[1].available()); // allow rewinding after loading

						// Load downloaded file into arrays
						localData.loadFromInputStream(timeOfValidity, streams[1], gambitStationLocations, VERSIONS);
						// Climate values are filled after the raw load and before processing, so
						// processRawData sees them.
						localData.fillClimateValues(c.climate);

						// Process the data
						localData.processRawData(timeOfValidity);

						streams[1].reset();     // rewind to the mark

						if (DebugParam.debug || DebugParam.verboseLevel >= 3) {
							Console.showMsg("GAMBIT Core: " + cc.getName() + " observations downloaded and processed");
						}
					} else {
						// A missing observation stream is only logged, and the local data keeps
						// whatever it held before.
						System.err.println("GambitCore-ERROR: no observations found... database stream is empty");
					}
				}

				if ((databaseMode & 1) != 0) {
					if (streams[0] != null) {
						streams[0].mark(streams[0].available()); // allow rewinding after loading

						// Load downloaded file into arrays
						coeffs.loadFromInputStream(streams[0]);
						streams[0].reset();     // rewind to the mark
						
						if(DebugParam.debug || DebugParam.verboseLevel>=3)
							Console.showMsg("GAMBIT Core: " + cc.getName() + " coefficients downloaded");

						// The basis time must be updated before synthesizing, so that the map
						// reflects timeOfValidity.
						c.weather.getExpansionBasis().setNewTime(timeOfValidity);

						// Non-derived characteristics synthesize at the grid step nearest
						// timeOfValidity.
						final int iTime = c.weather.getTimeGrid().findClosestTimeStep(timeOfValidity);
						c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), timeOfValidity);
						for (int i=0; i<localData.totalLocations; i++) {
							localData.sites[i      ].fillGlobalWeatherValues(c.weather);
							localData. sites[i      ].calculateO2GWdifferences();
						}
					} else {
						// If the coefficient stream is missing, the weather map and the site
						// values are left unchanged.
						System.err.println("GambitCore-ERROR: no weather coefficients found... database stream is empty");
					}
				}
			} catch (SQLException e) {
				// Database and stream errors are printed and swallowed, so the caller gets no
				// signal that the rebuild failed.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Get the number of days of data buffered for an observation
	 *
	 * @return Integer signifying the number of days
	 */
	public static int getTotalBufferedDays() {
		// getValIfSelected may return null, for example when the setting is not selected. In that
		// case the buffer is reported as 0 days.
		Integer nd = (Integer)settings.get( "NUM_BUFFERED_DAYS" ).getValIfSelected();

		return nd == null ? 0 : nd.intValue();
	}

	/**
	 * Returns the reader created in the constructor, the same one used for every download.
	 */
	public GambitDatabaseReader getGambitDatabaseReader() {
		return gambitBase;
	}

}
