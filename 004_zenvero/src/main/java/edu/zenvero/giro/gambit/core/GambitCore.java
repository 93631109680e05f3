/*
 * Builds each characteristic's model for a chosen algorithm version and refreshes its data from a
 * database reader. The constructor opens the reader, caches the station locations and calls
 * reconstruct with the first listed version. reconstruct gives every characteristic a
 * GeoSynthesizer, with its own coefficients and expansion basis or, for NMF2, a link to the foF2
 * synthesizer. rebuildOneChar_ObservationsAndWeather then fills a characteristic's LocalData,
 * coefficients and weather map for the current timeOfValidity, either from downloaded streams or
 * from the characteristic it derives from. transformMap shifts map columns along latitude by modip
 * and fills the gaps by linear interpolation.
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
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;
import edu.zenvero.lgdc.geospace.MapChoice;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.TreeMap;

/**
 * Fills and reads inherited state such as chars, timeOfValidity, defaultTimeGrid,
 * defaultEarthGrid, weather_foF2, weather_hmF2 and VERSIONS.
 */
public class GambitCore extends Core {
	
    /**
     * Supplies station locations, algorithm versions and the per-characteristic data streams;
     * getInstance checks its isGood state.
     */
    private GambitDatabaseReader gambitBase;
    /**
     * Loaded once in the constructor and passed to every observation load, so this instance keeps
     * the locations as they were at construction.
     */
    public TreeMap<Integer, StationLocation> gambitStationLocations;
    

    /**
     * Option values for transformMap and transformAllMaps; transformMap compares against the
     * literals 1 and 2, which match these.
     */
    public static final int TRANSFORM_MAPS_DEMAG = 1;
    public static final int TRANSFORM_MAPS_REMAG = 2;
    

    //---------------------------------------------------------------------------
    public GambitCore(int dbErrorHandlingMode) {
        super();
        // The reader must exist before the station locations and versions can be read from it;
        // reconstruct runs even if the reader is not good.
        gambitBase = new GambitDatabaseReader(dbErrorHandlingMode);
        gambitStationLocations = gambitBase.getAllStationLocs();
        reconstruct(gambitBase.GAMBIT_DB_VERSIONS.get(0));
    }
    
    
    //---------------------------------------------------------------------------
    public static GambitCore getInstance(int dbErrorHandlingMode) {
        GambitCore gambitCore = new GambitCore(dbErrorHandlingMode);
        // A core whose reader reports a failure is dropped and null is returned, so callers must
        // check the result for null.
        if (gambitCore.gambitBase.isGood()){
            return gambitCore;
        }
        else {
            return null;
        }
    }

    //---------------------------------------------------------------------------
    public void reconstruct(AlgorithmVersions versions) {
        // build a weather synthesizer for each characteristic as specified by the versions

        for (CharChoice cc: CharChoice.values()) {
        	// Reused by each case; it is the single basis shared by that characteristic's
        	// coefficients and its synthesizer.
        	ExpansionBasis2D expBasis;
        	switch(cc) {
        	case FOF2:
                Coefficients2D coeffs_foF2w = new Coefficients_foF2();
                expBasis = null;
                // The basis class is chosen by versions.expansionBasisName, "JonesGallet" or
                // "JonesGallet_LinTrend", and the same choice is repeated in each primary case.
                if (versions.expansionBasisName.equals("JonesGallet")) {
                    expBasis = new ExpansionBasis_JonesGallet();
                }
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
                    expBasis = new ExpansionBasis_JonesGalletWithTrend();
                }
                // Every primary characteristic gets the same setup arguments, so all of them
                // expand on the same basis dimensions.
                expBasis.setup(6, 8, 11);
                expBasis.setExpansionBasisName(versions.expansionBasisName);
                coeffs_foF2w.setExpansionBasis(expBasis);
                // Stored in the weather_foF2 field rather than a local, because the NMF2 case
                // reads it.
                weather_foF2 = new GeoSynthesizer(CharChoice.FOF2, expBasis, coeffs_foF2w, null);
                weather_foF2.setTimeGrid(defaultTimeGrid);
                weather_foF2.setEarthGrid(defaultEarthGrid);
                weather_foF2.setAssimilationMethodName(versions.assimilationName );
                weather_foF2.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.FOF2.getIndex()].setNewWeatherSynthesizer(weather_foF2);
                break;
                
        	case NMF2:
                // NmF2 has no coefficients of its own: it shares foF2's basis and takes
                // weather_foF2 as its source, so FOF2 must come before NMF2 in CharChoice.values()
                // for it to pick up the synthesizer just built. It is given no time or earth grid
                // here.
                GeoSynthesizer weather_NmF2 = new GeoSynthesizer(CharChoice.NMF2, weather_foF2.getExpansionBasis(), null, weather_foF2);
                chars[CharChoice.NMF2.getIndex()].setNewWeatherSynthesizer(weather_NmF2);
                break;

        	case HMF2:
                Coefficients_hmF2 coeffs_hmF2w = new Coefficients_hmF2();
                expBasis = null;
                if (versions.expansionBasisName.equals("JonesGallet")) {
                    expBasis = new ExpansionBasis_JonesGallet();
                }
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
                    expBasis = new ExpansionBasis_JonesGalletWithTrend();
                }
                
                expBasis.setup(6, 8, 11);
                expBasis.setExpansionBasisName(versions.expansionBasisName);
                coeffs_hmF2w.setExpansionBasis(expBasis);
                // Kept in the weather_hmF2 field like foF2; the B0 and B1 synthesizers are
                // reachable only through chars.
                weather_hmF2 = new GeoSynthesizer(CharChoice.HMF2, expBasis, coeffs_hmF2w, null);
                weather_hmF2.setTimeGrid(defaultTimeGrid);
                weather_hmF2.setEarthGrid(defaultEarthGrid);
                weather_hmF2.setAssimilationMethodName( versions.assimilationName);
                weather_hmF2.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.HMF2.getIndex()].setNewWeatherSynthesizer(weather_hmF2);
        		break;
        		
        	case B0:
                Coefficients2D coeffs_B0w = new Coefficients_B0();
                expBasis = null;
                if (versions.expansionBasisName.equals("JonesGallet")) {
                    expBasis = new ExpansionBasis_JonesGallet();
                }
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
                    expBasis = new ExpansionBasis_JonesGalletWithTrend();
                }
                expBasis.setup(6, 8, 11);
                expBasis.setExpansionBasisName(versions.expansionBasisName);
                coeffs_B0w.setExpansionBasis(expBasis);
                GeoSynthesizer weather_B0 = new GeoSynthesizer(CharChoice.B0, expBasis, coeffs_B0w, null);
                weather_B0.setTimeGrid(defaultTimeGrid);
                weather_B0.setEarthGrid(defaultEarthGrid);
                weather_B0.setAssimilationMethodName(versions.assimilationName );
                weather_B0.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.B0.getIndex()].setNewWeatherSynthesizer(weather_B0);
        		break;
        		
        	case B1:
                Coefficients2D coeffs_B1w = new Coefficients_B1();
                expBasis = null;
                if (versions.expansionBasisName.equals("JonesGallet")) {
                    expBasis = new ExpansionBasis_JonesGallet();
                }
                if (versions.expansionBasisName.equals("JonesGallet_LinTrend")) {
                    expBasis = new ExpansionBasis_JonesGalletWithTrend();
                }
                expBasis.setup(6, 8, 11);
                expBasis.setExpansionBasisName(versions.expansionBasisName);
                coeffs_B1w.setExpansionBasis(expBasis);
                GeoSynthesizer weather_B1 = new GeoSynthesizer(CharChoice.B1, expBasis, coeffs_B1w, null);
                weather_B1.setTimeGrid(defaultTimeGrid);
                weather_B1.setEarthGrid(defaultEarthGrid);
                weather_B1.setAssimilationMethodName(versions.assimilationName );
                weather_B1.setIrtamVersionIdent(versions.versionID);
                chars[CharChoice.B1.getIndex()].setNewWeatherSynthesizer(weather_B1);
            	break;
            	
        	default:
        		// Fails at once if CharChoice gains a value that has no case here.
        		throw new RuntimeException("design error: overlooked characteristic, " + cc.getName());
        	}
                
            // Each characteristic is reset straight after its new synthesizer is installed.
            chars[cc.getIndex()].reset();
        }

        // Set only after every synthesizer exists; the rebuild passes VERSIONS on to the
        // observation loader.
        VERSIONS = versions;
    }

    //---------------------------------------------------------------------------
    /* rebuildOneChar_ObservationsAndWeather()
     * This builds the Characteristic's 
     *   LocalData (sweep and site observations), 
     *   weather coefficients, and 
     *   Weather maps 
     * for the previously selected timeOfValidity.
     * 
     * For the GambitCore, the data are downloaded from the database.
     *   
     *   ARGUMENT
     *    c: the Characteristic that has already set the weather Model 
     *    databaseMode: what type of data to download + synthesize (2 = observations, 1 = weather)
     */
    @Override
    public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) 
    {
        // databaseMode is a bit set: 2 loads observations and 1 loads weather, so a mode of 3 does
        // both.
        LocalData localData = c.localData;

        // set local data to nearest neighbor in time
        localData.getTimeGrid().setUTs(this.timeOfValidity, 15);

        CharChoice cc = c.cc;
        // Derived characteristics download nothing; they read chars[cc.getDerivedFrom()], which
        // must already have been rebuilt for the same timeOfValidity.
        if (cc.isDerived()) {
            // derived characteristics are built from the characteristic they derive from
            localData.deriveClimateValues(c.climate);
            if ((databaseMode & 2) != 0) {
                localData.deriveFrom(chars[cc.getDerivedFrom()].localData);
            }
            if ((databaseMode & 1) != 0) {
                // Uses the last diurnal step of the source's time grid, not the step closest to
                // timeOfValidity as the primary branch does.
                int iTime = chars[cc.getDerivedFrom()].weather.getTimeGrid().getNumDiurnalSteps() - 1;
                c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), this.timeOfValidity);
                // Each site first gets its derived weather value, then its
                // observation-minus-weather difference, which needs both in place.
                for (int i = 0; i < localData.totalLocations; i++) {
                    localData.sites[i].deriveGlobalWeatherValues(c.weather);
                    localData.sites[i].calculateO2GWdifferences();
                }
            }
        } else {
            // Taken before the download and filled from stream 0 below.
            Coefficients<?> coeffs = c.weather.getCoefficients();
            try {
                // The returned array is indexed by kind, and either entry may be null.
                InputStream[] is = gambitBase.download( c.weather, localData, this.timeOfValidity, databaseMode);
                // stream 0 holds the weather coefficients, stream 1 the observations
                if ((databaseMode & 2) != 0) {
                    if (is[1] != null){
                    	// The read limit is the number of bytes available now, so reset can return
                    	// the stream to its start after the whole load.
                    	is[1].mark(is[1].available() );  // rewound after reading
                        // Raw values are loaded against the cached station locations, then climate
                        // values are filled, then the raw data are processed for timeOfValidity.
                        localData.loadFromInputStream(this.timeOfValidity, is[1], gambitStationLocations, VERSIONS);
                        localData.fillClimateValues(c.climate);
                        localData.processRawData(this.timeOfValidity);
                        is[1].reset();
                    }
                    else {
                    	// A missing stream is only logged; no observations are loaded in this
                    	// call.
                    	System.err.println("GambitCore-ERROR: no observations found... database stream is empty");
                    }
                }
                // Observations are handled first, so sites loaded in this call get weather values
                // in the loop below; with mode 1 alone, the loop works on the sites as they were
                // loaded before.
                if ((databaseMode & 1) != 0) {
                    if (is[0] != null){
                    	is[0].mark(is[0].available() );  // rewound after reading
                        coeffs.loadFromInputStream(is[0]);
                        is[0].reset();
                    	
                        // set expansion basis to get spatial basis functions for the new epoch
                        c.weather.getExpansionBasis().setNewTime(timeOfValidity);


                        // synthesize the weather map
                        int iTime = c.weather.getTimeGrid().findClosestTimeStep(this.timeOfValidity);
                        // The map is stamped with timeOfValidity even though it is synthesized at
                        // the nearest grid step.
                        c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), this.timeOfValidity);
 
                        // fill (or overwrite) global weather values at each site
                        for (int i = 0; i < localData.totalLocations; i++) {
                            localData.sites[i].fillGlobalWeatherValues(c.weather);
                            // Recomputed after every weather fill, because the differences depend
                            // on the new weather values.
                            localData.sites[i].calculateO2GWdifferences();
                        }  // at this point, the global weather components have been added into the localData objects
                        
                    }
                    else {
                    	System.err.println("GambitCore-ERROR: no weather coefficients found... database stream is empty");
                    }
                            
 
                }
            } catch (SQLException e) {
                // Both exceptions are printed and swallowed: the caller gets no signal, and any
                // steps that finished before the failure, such as loaded observations, stay in
                // place.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    //---------------------------------------------------------------------------
    public GambitDatabaseReader getGambitDatabaseReader() {
        return gambitBase;
    }
    //---------------------------------------------------------------------------
    public void transformOneMap(Geomap map, int option) {            
    }
    //---------------------------------------------------------------------------
    public void transformAllMaps(int option) {
        // Four maps per characteristic, and transformMap skips null ones; with option 2 each
        // characteristic's weather is therefore rebuilt once per map.
        for (Characteristic c: chars) {
            transformMap(c.climateMap, option);
            transformMap(c.weatherMap, option);
            transformMap(c.deviationMap, option);
            transformMap(c.deviationMap_percent, option);
        }
    }


    //---------------------------------------------------------------------------
    public void transformMap(Geomap map, int option)
    {
        if (map == null) {
            return;
        }

        // One latitude grid, from chars[0]'s climate basis, is used for every map, so all maps
        // must share that earth grid; the cast throws if that basis is not an
        // ExpansionBasis_JonesGallet.
        ExpansionBasis_JonesGallet basis = (ExpansionBasis_JonesGallet) chars[0].climate.getExpansionBasis();
        double buffer[];
        // Holds one longitude column and is reused for every column.
        buffer= new double[basis.getEarthGrid().getNumLatitudeNodes()];

        // Map modip from [-pi/2, pi/2] to [0, latitudes-1] and translate to an index in latitude
        int newLatIndices[];

        newLatIndices= new int [ basis.getEarthGrid().getNumLatitudeNodes() ];

        if (option == 1) {
            for (int j = 0; j < basis.getEarthGrid().getNumLongitudeNodes(); j++) {
                for (int i = 0; i < newLatIndices.length; i++) {
                  double modip; modip = basis.getModip(i,j);
                  // With 181 latitude nodes: modip -π/2 gives 0, 0 gives (π/2)·180/π = 90, π/2
                  // gives 180; the cast truncates toward zero.
                  newLatIndices[i] = (int) ((modip + Math.PI / 2) * (newLatIndices.length - 1) / Math.PI);
                }
                moveDemagValues( map,j,newLatIndices,buffer);
            }
            // Columns are moved one longitude at a time, then the 1D copy is rebuilt from the 2D
            // map.
            Geomap.compute1Dfrom2D(map.getMap_1D(),map.getMap());
        }

        if (option == 2) { // rebuild the weather of the map's characteristic
            MapChoice mapChoice = map.getMapChoice();
            CharChoice cc = mapChoice.getCC();
            Characteristic c = getChar(cc);
            // This does not move values back; it rebuilds the weather of the map's characteristic
            // with mode 1, whichever of its maps was passed in.
            this.rebuildOneChar(c, 1);
        }
    }


    //---------------------------------------------------------------------------
    private void moveDemagValues(Geomap map, int iLon, int newLatIndices[], double buffer[]) {
        if (map == null){
            return;
        }
        // Starts with every entry at noValue, so latitudes that no source lands on show up as
        // gaps.
        for (int j = 0; j < buffer.length; j++){
            buffer[j] = map.getNoValue();
        }

        boolean emptyMap = true;
        for (int i = 0; i < buffer.length; i++) {
            int newLatIndex = newLatIndices[i];
            // Indices outside the column are dropped; when two source rows map to the same index,
            // the later row wins.
            if (newLatIndex >= 0 && newLatIndex < buffer.length) {
                double value = map.getMap()[i][iLon];
                buffer[newLatIndex] = value;
                if (value != map.getNoValue()){
                	emptyMap = false;
                }
            }
        }
        // If no real value landed, the column is left exactly as it was.
        if (emptyMap) return;

        // linearly interpolate across the gaps left by the remapping
        int j1 = 0;
        for (int i = 0; i < buffer.length; i++) {
            // Index 0 has no left neighbour, so it is left as found.
            if (buffer[i] == map.getNoValue() && i > 0) {
                j1 = i + 1;
                while (j1 < buffer.length && buffer[j1] == map.getNoValue()) {
                    j1++;
                }
                // A gap that runs to the end of the column is filled with the last value before
                // it.
                if (j1 >= buffer.length) {
                    for (int j2 = i; j2 < buffer.length; j2++){
                        buffer[j2] = buffer[i - 1];
                    }
                    break;
                }
                // Example: buffer[2]=10, buffer[3] and buffer[4] empty, buffer[5]=16 gives i=3,
                // j1=5, slope=(16-10)/3=2, so buffer[3]=12 and buffer[4]=14.
                double slope = (buffer[j1] - buffer[i - 1]) / (j1 - i + 1);
                for (int j2 = i; j2 < j1; j2++){
                    buffer[j2] = buffer[i - 1] + slope * (j2 - i + 1);
                }
            }
        }

        // Both stores are written; in the 1D array each longitude's column is contiguous, at
        // iLon·nLat + i.
        for (int i = 0; i < buffer.length; i++) {
            map.getMap()[i][iLon] = buffer[i];
            map.getMap_1D()[iLon*buffer.length + i] = buffer[i];
        }
    }


}
