package edu.zenvero.giro.irtam.core;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Characteristic;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.Map;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.display.MinMaxForDisplay;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.irtam.analyzers.Analyzer;
import edu.zenvero.giro.irtam.analyzers.Analyzer2D;
import edu.zenvero.giro.irtam.analyzers.Analyzer_JonesGallet;
import edu.zenvero.giro.irtam.analyzers.Analyzer_JonesGalletFromSCH;
import edu.zenvero.giro.irtam.analyzers.Analyzer_JonesGalletWithTrend_Iterative;
import edu.zenvero.giro.irtam.database.DIDBaseReader;
import edu.zenvero.giro.irtam.database.GambitDatabaseWriter;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * IRTAM core: assimilates DIDBase observations into the GAMBIT weather maps.
 */
public class IrtamCore extends GambitCore {
   
   public DIDBaseReader didbaseReader = new DIDBaseReader(); 
   public GambitDatabaseWriter gambitDbWriter = new GambitDatabaseWriter();
   protected Analyzer[] analyzers;

   private String[] controlSites = null; 

   /**
    * Only FOF2, HMF2, B0 and B1 get a basis and an analyzer; every other entry stays null. FOF2
    * must keep an analyzer because setMyVersions reads it.
    */
   public IrtamCore() {
      super();
      
      //- set up the analyzers; chars without an analyzer get null
      analyzers = new Analyzer[CharChoice.SIZE];

      for (CharChoice cc : CharChoice.values()) {
         switch (cc) {
         case FOF2:
         case HMF2:
         case B0:
         case B1:
            //Setup the Jones-Gallet basis
            ExpansionBasis_JonesGalletWithTrend weatherBasis = new ExpansionBasis_JonesGalletWithTrend();
            weatherBasis.setup(6, 8, 11);
            weatherBasis.setEarthGrid(chars[cc.getIndex()].weather.getEarthGrid());
            weatherBasis.setTimeGrid(chars[cc.getIndex()].weather.getTimeGrid());
            // The basis starts at the time of validity the core holds at construction.
            weatherBasis.setNewTime(timeOfValidity);
            chars[cc.getIndex()].weather.setBasis(weatherBasis);
            chars[cc.getIndex()].weather.getCoefficients().reset();

            if (cc.equals(CharChoice.B0) || cc.equals(CharChoice.B1)) {
               // B0 and B1 use the basis already stored in their weather object, while FOF2 and
               // HMF2 pass the new basis to the iterative trend analyzer.
               analyzers[cc.getIndex()] = new Analyzer_JonesGalletFromSCH(cc, chars[cc.getIndex()].weather.getExpansionBasis(),
                     chars[cc.getIndex()].weather.getCoefficients());

            } else {
               analyzers[cc.getIndex()] = new Analyzer_JonesGalletWithTrend_Iterative(cc, weatherBasis,
                     chars[cc.getIndex()].weather.getCoefficients());
            }
            
            break;
         default:
            analyzers[cc.getIndex()] = null;
         }
      }
      
      setMyVersions();
   }
   
   /**
    * The recorded grid size and term counts describe the FOF2 analyzer only. The casts require its
    * basis to be an ExpansionBasis2D.
    */
   public void setMyVersions() {
      VERSIONS.name = "IRTAM v0.2A"; 
      VERSIONS.assimilationName = "NECTAR v0.2A";
      
      VERSIONS.nLats = analyzers[CharChoice.FOF2.getIndex()].getEarthGrid().getNumLatitudeNodes();
      VERSIONS.nLons = analyzers[CharChoice.FOF2.getIndex()].getEarthGrid().getNumLongitudeNodes();
      VERSIONS.expansionBasisName = analyzers[CharChoice.FOF2.getIndex()].getExpansionBasis().getName(); 
      
      VERSIONS.temporalExpansionTerms = ((ExpansionBasis2D) analyzers[CharChoice.FOF2.getIndex()].getExpansionBasis()).getTemporalBasisLength();
      VERSIONS.spatialExpansionTerms = ((ExpansionBasis2D) analyzers[CharChoice.FOF2.getIndex()].getExpansionBasis()).getCompactSpatialBasisLength();
      
   }
   
   @Override
   public void rebuildOneChar_ObservationsAndWeather(Characteristic c, int databaseMode) {
      //- without the DIDBase flag (8) the base class handles the rebuild
      if ( (databaseMode & 8) == 0) {
         super.rebuildOneChar_ObservationsAndWeather(c, databaseMode);
         return;
      }
      
      LocalData localData = c.localData;
      localData.getTimeGrid().setUTs(timeOfValidity); //align the local time grid with the time of validity

      CharChoice cc = c.cc;

      if (!cc.isDerived()) {
         //- load observations from DIDBase
         didbaseReader.download(chars, timeOfValidity);
         System.out.println("[" + new TimeScale().toString() + "] IRTAM Core: " + cc.getName() + " observations downloaded and processed"); 
         
         //fill climate values prior to preprocessing
         localData.fillClimateValues(c.climate);
         // Runs after the climate fill, as the comment above requires.
         localData.processRawData(timeOfValidity);
         
         //assimilate values at discrete sites
         analyzers[cc.getIndex()].assimilate(timeOfValidity, localData, c.climate);
         
         //get values from Weather grid at the sites
         for (int i=0; i<localData.totalLocations; i++) {
            // Runs after assimilation, so the observation-minus-weather differences use the
            // updated weather.
            localData.sites[i].fillGlobalWeatherValues(c.weather);
            localData.sites[i].calculateO2GWdifferences();
         }
         
         int iTime = c.weather.getTimeGrid().findClosestTimeStep(timeOfValidity);
         c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), timeOfValidity);
         
         //- write to GAMBIT database tables
         if ( (databaseMode & 4) != 0 ) gambitDbWriter.writeDB(this, getTimeOfValidity(), cc, true); 

      } else {
         //- process one of the derived characteristics

         //derive local observations -- PART 1
         localData.deriveClimateValues(c.climate);
         
         //derive local data from the source characteristic
         localData.deriveFrom(chars[cc.getDerivedFrom()].localData);
         
         System.out.println("[" + new TimeScale().toString() + "] GAMBIT Core: " + cc.getName() + " observations derived from "+ 
                            chars[cc.getDerivedFrom()].cc.getName());

         // The step index comes from the source's time grid but is applied to c.weather, so both
         // must share a time grid.
         int iTime = chars[cc.getDerivedFrom()].weather.getTimeGrid().findClosestTimeStep(timeOfValidity);
         c.weatherMap.setMapValues(c.weather.synthesizeValueMap(iTime), timeOfValidity);
      }
   }
   
   
   
   
   //read the sites excluded from assimilation from the command line
   public void setupParams(String[] args) {
      CommandLineParam commandLineParam = new CommandLineParam(args);

      SiteControl.setExcludedSites(commandLineParam); 
   }
   
   
   
   @Override
   public Map getOneMap(TimeScale refTime) {
      //the base class returns null when it has no map for the current choice; then look for the IRTAM-specific maps
      Map result = super.getOneMap(refTime);
      if (result != null) return result;
      
      MapChoice mapChoice = getMapChoice();
      CharChoice cc = mapChoice.getCC();
      
      //- remaining handling is for Interpolation Step, Fitted Step and Fit Error
      int harmonic = mapChoice.parameter()/10;
      int step = mapChoice.parameter() % 10;

      ExpansionBasis2D basis = (ExpansionBasis2D)getWeather(cc).getExpansionBasis();
       
      if (mapChoice.isInterpolationStep()) {
         //- get the step map that's stored within the Interpolator
         Map dataMap = new Map(mapChoice, 9999.0);
         dataMap.setEarthGrid(basis.getEarthGrid());
         // Interpolation-step maps require an Analyzer2D for this characteristic.
         double[][] gridValues = ((Analyzer2D) analyzers[cc.getIndex()]).getInterpolator().getStoredMap(harmonic, step);
         dataMap.setMapValues(gridValues, refTime);
         MinMaxForDisplay.setSurfaceMetrics(dataMap);
         return dataMap;
         
      } else if (mapChoice.isFittedStep() || mapChoice.isFitError()) {
         //- get a map that corresponds to the sum of the basis functions applied to the fitted harmonic coefficients
         Map dataMap = new Map(mapChoice, getChar(cc.getIndex()).weatherMap.getNoValue());
         dataMap.setEarthGrid(basis.getEarthGrid());
         
         // Fitted and fit-error maps require an Analyzer_JonesGallet for this characteristic.
         double[][] fittedCoeffs = ((Analyzer_JonesGallet)analyzers[cc.getIndex()]).getFittedDeltaCoeffs();
         double[][] gridValues = synthesizeFittedMap(basis, fittedCoeffs, harmonic);
          
         if (mapChoice.isFitError()) {
            // compare the last interpolation versus the resulting fitted map
            double[][] gridValuesPrior = ((Analyzer2D) analyzers[cc.getIndex()]).getInterpolator().getLastStoredMap(harmonic);
            // Fit error is the fitted map minus the last interpolation for the same harmonic. The
            // stored map must be at least as large as the fitted grid.
            for (int iLat=0; iLat<gridValuesPrior.length; iLat++) {
               for (int iLon=0; iLon<gridValuesPrior[0].length; iLon++) {
                  gridValues[iLat][iLon] -= gridValuesPrior[iLat][iLon];
               }
            }
         }
         
         dataMap.setMapValues(gridValues, refTime);
          
         MinMaxForDisplay.setSurfaceMetrics(dataMap);
         return dataMap;
      }
      
      return null;
   }
   
   
   /**
    * coeffs are indexed [spatial term][harmonic]. They need at least getCompactSpatialBasisLength
    * rows, and harmonic must be a valid column. Returns a new array sized to the basis earth grid.
    */
   public static double[][] synthesizeFittedMap(ExpansionBasis2D basis, double[][] coeffs, int harmonic) {
      EarthGrid grid = basis.getEarthGrid();
      double[][] valueGrid = new double[grid.getNumLatitudeNodes()][grid.getNumLongitudeNodes()];
      
      for (int iLat=0; iLat<grid.getNumLatitudeNodes(); iLat++) {
         for (int iLon=0; iLon<grid.getNumLongitudeNodes(); iLon++) {
           
            //sum the spatial basis function values weighted by the coeffs of the given harmonic
            double value = 0.0;
            for (int k=0; k<basis.getCompactSpatialBasisLength(); k++) {
               value += coeffs[k][harmonic] * basis.getSpatialBasisFunctionValue(k, iLat, iLon);
            }
            valueGrid[iLat][iLon] = value;
         }
      }
      return valueGrid;
   }
   
}
