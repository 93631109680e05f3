/*
 * Builds and exports ionospheric map and site reports for a GUI application, with statistics and
 * correlation helpers for batch use. runReport switches on a ReportChoice and calls the export,
 * slice, local-time, distance, DST and model-resolution routines below. Many paths call
 * core.setTimeOfValidity before reading maps or local data, so they move the shared Core to other
 * times; only some set it back afterwards. The SURFACE_CHOICE setting picks the characteristic and
 * map type, and RECALCULATE adds the DIDBase assimilation flag to each read.
 * reportStatisticsPeriods walks time in 15-minute steps, feeds each site's data to
 * reportStatistics_interval and writes the collected statistics to files from time to time.
 */
package edu.zenvero.giro.gambit.reports;

import edu.zenvero.giro.gambit.apps.GambitUserApp;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataElements;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.DataFunctions;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.display.Chart;
import edu.zenvero.giro.gambit.display.ChartCurves;
import edu.zenvero.giro.gambit.display.DisplayDataBuilder;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.display.WWindowManager;
import edu.zenvero.giro.gambit.gui.FromDateToDateFrame;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.gui.GeoSectorFrame;
import edu.zenvero.giro.gambit.gui.SitesSelectFrame;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.GroundSolar;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.layers.RenderableLayer;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.JOptionPane;

/**
 * Holds the Core the reports read from and the application frame that some reports draw on; the
 * static helpers take what they need as arguments.
 */
public class Reports {
    /**
     * reportStatisticsPeriods counts minutes in 15-minute steps and compares them with this value
     * times 60, so 24 means a save after 1440 accumulated minutes.
     */
    public static final int HOURS_BEFORE_SAVE_STATISTICS = 24; // how often to save data statistics for reports
    /**
     * Chart scale limits indexed by CharChoice.getIndex(), so the index of every characteristic
     * charted must be below five.
     */
    public static final double[] USER_MAX_GRAPH = new double[]{14, 2.5e6, 500, 250, 7};
    public static final EarthGrid EXPORT_EARTH_GRID = new EarthGrid(73, 72); // grid for exported maps
    public static final EarthGrid IONEX_EARTH_GRID = new EarthGrid(73, 72); // grid for exported IONEX maps

    /**
     * Reused on every IONEX export: the two pole rows are dropped and each remaining latitude row
     * gets one extra closing value, so every row runs from -180 to +180 inclusive.
     */
    private static double[] outputIonexValues = new double[(IONEX_EARTH_GRID.getNumLatitudeNodes()-2) * (IONEX_EARTH_GRID.getNumLongitudeNodes()+1)];  // global maps of CHAR with "+1" additional points for every latitude

    protected GambitUserApp.AppFrame gambitFrame;
    protected Core core;

    public Reports(Core core){
        this.core = core;
    }

    /**
     * Must be called before runReport handles SAME_LT_ALL_LONG or SITES_IN_SECTOR, because both of
     * those dereference gambitFrame.
     */
    public void setFrame(GambitUserApp.AppFrame gambitFrame){
        this.gambitFrame = gambitFrame;
    }

    /**
     * Runs one report picked from the menu. Progress is set to 0 here and to 100 at the end,
     * including when a case stops early because a dialog returned nothing.
     */
    public void runReport(ReportChoice rc,
                          HashMap<String, String[]> controlSites)
    {
        // Read once and used both for the suggested file names and for the map that is built.
        MapChoice srfChc = (MapChoice)((Setting)Core.getSettings().get("SURFACE_CHOICE")).getVal();

        TimeScale time = core.getTimeOfValidity();
        // Grid for local-time maps; the 24 longitude nodes match the 24 time-zone columns that
        // calculateGridValues_LT fills.
        int[] latlonN = new int[]{46, 24};  //for local time maps
        rc.setProgress(0);

        switch(rc){
            case EXPORT_DATAGRID_TXT:
                // This is only the suggested name shown in the file chooser; a null selection
                // skips the export.
                String filename = GambitConstants.OUTPUT_FOLDER+"grid"+"_"+srfChc.getCC().getName()+"_"+srfChc.getType().toString()+"_"+time.toFilenameOption()+".dat";
                File selectedFile = GAMBITExplorerControlPanel.getFileSelection(filename);
                if(selectedFile!=null){
                    outputGridValues(core, selectedFile, time, latlonN);
                }
                break;

                // ----- IONEX output --------------------------------------------------------
            case EXPORT_DATAGRID_IONEX:
                filename = GambitConstants.OUTPUT_FOLDER+"ionex"+"_"+srfChc.getCC().getName()+"_"+srfChc.getType().toString()+"_"+time.toFilenameOption()+".dat";
                selectedFile = GAMBITExplorerControlPanel.getFileSelection(filename);
                if(selectedFile!=null){
                    boolean written = outputGridValues_ionex(core, selectedFile, time, new int[]{46,72});
                    // A false return from the IONEX writer only produces this dialog; the details
                    // are printed to the console.
                    if(!written){
                        JOptionPane.showMessageDialog(null, "Map was not created. Check out console output for information.",
                                "Map was not created", JOptionPane.INFORMATION_MESSAGE);
                    }
                }
                break;

                // ---------------------------------------------------------------------------
            case EXPORT_ALL_SITES:
                // times[0] is the start and times[1] the end of the interval; a null result leaves
                // the switch with nothing exported.
                TimeScale[] times = FromDateToDateFrame.getDates();
                if(times==null){
                    break;
                }

                double stTimeMinutes = times[0].getTimeInMinutes();
                double endTimeMinutes = times[1].getTimeInMinutes();
                // The folder name joins the start and end hours in the "yyyy-MM-dd.HH" format with
                // "..", so exporting the same interval again reuses the same folder.
                String subfolder = "FullSiteExport"+File.separator+times[0].toFormatUT("yyyy-MM-dd.HH")+".."+times[1].toFormatUT("yyyy-MM-dd.HH");
                File checkDir = new File(GambitConstants.OUTPUT_FOLDER+subfolder);
                // A folder that already exists is emptied so files from an earlier run of the same
                // interval are not mixed in; if emptying fails, the trace is printed and the
                // export goes on.
                if(!checkDir.exists()){
                    checkDir.mkdirs();
                } else {
                    try {
                        FileUtils.cleanDirectory(checkDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                boolean rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
                // ---- loop over all chars and export all sites for specified times ----
                for(CharChoice cc:CharChoice.values()){
                    if(cc.isDerived()){
                        continue;
                    }
                    // Each characteristic steps at its own grid cadence; for example, a 15-minute
                    // step over a one-hour interval exports 5 times, because the end time is
                    // included.
                    int timeStep = core.getLocalData(cc).getTimeGrid().getTimeStep_min();
                    for(double timeMinutes=stTimeMinutes; timeMinutes<=endTimeMinutes; timeMinutes+=timeStep){
                        TimeScale toTime = new TimeScale(timeMinutes);
                        // The core is moved to each export time before its local data is read, and
                        // it stays at the last exported time after the loop.
                        core.setTimeOfValidity(toTime, GambitDatabase.READ);
                        SiteDataExporter.exportOneTimeOneCharAllSites(core.getLocalData(cc), toTime, subfolder, rerunIRTAM);
                    }
                }
                break;

            case SAME_LT_ALL_LONG:
                rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
                EarthGrid ltGrid = new EarthGrid(latlonN[0], latlonN[1]);
                // Row 0 holds the map at time and row 24 the map 24 hours earlier;
                // calculateGridValues_LT accepts only exactly 25 rows.
                double[][] hourlyValues = new double[25][];
                for(int iHour=0; iHour<hourlyValues.length; iHour++){
                    TimeScale hourTime = new TimeScale(time.getTimeInMillis()-iHour*60*60*1000L);
                    core.setTimeOfValidity(hourTime, GambitDatabase.READ_COEFFS+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
                    hourlyValues[iHour] = core.getMap1D(ltGrid, hourTime, srfChc);
                }
                // Puts the core back at the report time once the hourly maps have been read with
                // READ_COEFFS.
                core.setTimeOfValidity(time, GambitDatabase.READ+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
                // The minute of time is passed as the offset, so each hourly sample keeps the same
                // minute past the hour.
                double[] ltValues = calculateGridValues_LT(hourlyValues, time, rc, time.get(Calendar.MINUTE), latlonN[0], core.getWeather(srfChc.getCC()).getTimeGrid());
                if(ltValues==null){
                    break;
                }
                gambitFrame.getGambitLayers().redrawSurfaceValues(ltValues, ltGrid);
                break;

            case LONG_SLICE:
                // Longitudes above 180 appear as negative in the file name, for example 270
                // becomes -90; outputLonSlice applies the same conversion.
                filename = GambitConstants.OUTPUT_FOLDER+"LonSlice"+"_at_"+(rc.getParameter()>180?rc.getParameter()-360:rc.getParameter())+"_"+srfChc.getCC().getName()+"_"+time.toFilenameOption()+".dat";
                selectedFile = GAMBITExplorerControlPanel.getFileSelection(filename);
                if(selectedFile!=null){
                    double lon = rc.getParameter();
                    outputLonSlice(selectedFile, time, lon);
                }
                break;

            case SITES_IN_SECTOR:
                double[] sector = GeoSectorFrame.getSector();
                if(sector==null){
                    break;
                }
                // From the message printed below, sector holds lat_min, lat_max, lon_min and
                // lon_max in that order.
                TreeMap<Integer, StationLocation> locations_sector = DataFunctions.getSitesInSector(((GambitCore)core).getGambitDatabaseReader().getAllStationLocs(), sector[0], sector[1], sector[2], sector[3]);
                System.out.println("Sites in sector lat_min = "+sector[0]+"; lat_max = "+sector[1]+"; lon_min = "+sector[2]+"; lon_max = "+sector[3]+" are:");
                for(Integer ident:locations_sector.keySet()){
                    StationLocation loc = locations_sector.get(ident);
                    System.out.println(locations_sector.get(ident).ursi+" "+FC.DoubleToString(loc.lat, 7, 2) +" "+FC.DoubleToString(loc.lon, 7, 2));
                }
                RenderableLayer newLayer = GambitLayers.buildSitesInSectorLayer(locations_sector, time);
                // The layer is added to the globe only when it contains at least one renderable.
                if(newLayer.getRenderables().iterator().hasNext()){
                    newLayer = (RenderableLayer)WWindowManager.refreshLayer(newLayer.getName(), newLayer, gambitFrame.getWwd());
                }
                gambitFrame.removeReportIconLayer();
                break;

            case SITES_DISTANCES:
                selectedFile = GAMBITExplorerControlPanel.getFileSelection(GambitConstants.OUTPUT_FOLDER+"distances.txt");
                if(selectedFile==null){
                    break;
                }
                // If the station query fails, ursis stays null and is still passed to the
                // selection dialog; a null selection ends the case.
                String[] ursis = null;
                try {
                    ursis = ((GambitCore)core).getGambitDatabaseReader().getStationUrsiCodes();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                String[] checkedUrsis = SitesSelectFrame.getCheckedSites(ursis);
                if(checkedUrsis!=null){
                    outputDistanceMatrix(selectedFile, checkedUrsis, ((GambitCore)core).getGambitDatabaseReader().getAllStationLocs());
                }
                break;

                // ------ Plot DST index ---------------------------------------------------------------------
            case PLOT_DST:
                times = FromDateToDateFrame.getDates();
                if(times==null){
                    break;
                }
                // One-element holder that prepareDSTData fills with the times of the returned
                // values; dstTimes[0] then serves as the chart's time axis.
                TimeScale[][] dstTimes = new TimeScale[1][];  //needed for function getting all dates for TimeScale data arrays
                ChartCurves plotData = new ChartCurves();
                double[] dstData = core.prepareDSTData(dstTimes, times);
                if(dstData==null){
                    break; // a DST file is missing
                }
                plotData.add(ChartCurves.Attributes.DST, dstData);

                Chart graph = new Chart(null, null, plotData, dstTimes[0], times[1], null, null, "DST nT");
                graph.plot(true,"DST_index");
                break;
                //----------------------------------------------------------------------------------------------

            case MODEL_RESOLUTION:
                // Starts as an empty array so that a failed station query ends the case at the
                // length check below.
                checkedUrsis = new String[0];
                try {
                    checkedUrsis = SitesSelectFrame.getCheckedSites(((GambitCore)core).getGambitDatabaseReader().getStationUrsiCodes());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if(checkedUrsis==null || checkedUrsis.length==0){
                    break;
                }
                if(checkedUrsis.length>1){
                    JOptionPane.showMessageDialog(null, "Please select a single station", "Selection problem", JOptionPane.INFORMATION_MESSAGE);
                    break;
                }
                selectedFile = GAMBITExplorerControlPanel.getFileSelection(GambitConstants.OUTPUT_FOLDER+"model_resolution.txt");
                if(selectedFile==null){
                    // With no file selected the chart is still drawn, and the logging step further
                    // down is skipped.
                    JOptionPane.showMessageDialog(null, "No file selected, only chart will be shown", "", JOptionPane.INFORMATION_MESSAGE);
                }
                CharChoice cc = srfChc.getCC();
                LocalDataOneSiteAllTimes site = core.getLocalData(cc).getSite(checkedUrsis[0]);
                ChartCurves chartData = DisplayDataBuilder.prepareChartCurves(site);
                // The climate-error, local-weather-error and global-weather curves are dropped,
                // and the global values are added back as the single-run curve.
                chartData.curves.remove(ChartCurves.Attributes.ERROR_CLIMATE);
                chartData.curves.remove(ChartCurves.Attributes.ERROR_LOCAL_WEATHER);
                chartData.curves.remove(ChartCurves.Attributes.WEATHER_GLOBAL);
                chartData.add(ChartCurves.Attributes.WEATHER_SINGLE_RUN, site.getGlobalWeatherValues());
                double[] observations = site.getObservations();
                StationLocation location = site.getLocation();

                // prepareWeatherHistory moves the core through a whole diurnal day and returns it
                // to time; its array is in chronological order and ends at time.
                double[] weatherHistory = prepareWeatherHistory(time, (HashMap<String, String[]>)null, checkedUrsis[0]);
                int len = weatherHistory.length;
                double[] weatherHistoryErrors = new double[len];
                boolean available = false;
                // Entries are paired by index, so observations must have at least len entries.
                // 9999 marks a missing value: for example, obs 7.2 with history 6.9 gives an error
                // of 0.3, and a 9999 on either side gives 9999.
                for(int iTime=0; iTime<len; iTime++){
                    if(weatherHistory[iTime] != 9999 && observations[iTime] != 9999){
                        weatherHistoryErrors[iTime] = observations[iTime] - weatherHistory[iTime];
                        available = true;
                    } else {
                        weatherHistoryErrors[iTime] = 9999;
                    }
                }
                if(!available){
                    JOptionPane.showMessageDialog(null, checkedUrsis[0]+" site data are not available for this interval", "", JOptionPane.INFORMATION_MESSAGE);
                    break;
                }
                chartData.add(ChartCurves.Attributes.WEATHER_ALL_RUNS, weatherHistory);
                chartData.add(ChartCurves.Attributes.ERROR_WEATHER_HISTORY, weatherHistoryErrors);
                // Aligns the time grid's UTs with the report time so the chart's x axis ends at
                // time.
                core.getLocalData(cc).getTimeGrid().setUTs(time);
                Chart reportplotMulti = new Chart(core, cc, chartData, core.getLocalData(cc).getTimeGrid().getUTs(),  time, location, USER_MAX_GRAPH[cc.getIndex()], cc.getName()+" "+cc.getUnits());
                reportplotMulti.plot(true,"Model resolution plot. "+location.name);
                if(selectedFile!=null){
                    try {
                        // Only a trailing ".txt" is stripped to form the base name, so
                        // "model_resolution.txt" becomes "model_resolution".
                        ChartCurves.logPlotData(selectedFile.getAbsolutePath().replaceFirst("\\.txt$", ""), chartData, reportplotMulti.getXData(), location, core.getClimate(cc), core.getWeather(cc));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                System.err.println("Report "+rc+" is not available");
        }

        rc.setProgress(100);
    }

    /**
     * Calculate grid values of the input matrix for each values.length time steps
     * for the local time lt. Returns array of local time values, grid lat = latN,
     * grid lon - 24 (time zones).
     *
     * @param values - input matrix of values 25 time steps (for every 1 h)
     * @param endTime - end time
     * @param offset - time offset in minutes for the input values (if any)
     * @param timeGrid - input values TimeGrid
     */
    public static double[] calculateGridValues_LT(double[][] values,
                                                  TimeScale endTime,
                                                  ReportChoice rc,
                                                  int offset,
                                                  int latN,
                                                  TimeGrid timeGrid)
    {
        // Builds one map for the local time rc.getParameter(): for each hourly sample it copies
        // only the longitude column where local time equals lt at that UT. Columns that no sample
        // reaches stay 0.
        int lt = rc.getParameter();
        int lonNodes = 24;  // every 15 degrees for time zones (24)

        if(values.length!=25){
            System.out.println("Input matrix of values must contain 24 set of gridData (values.length = 24).");
            return null;
        }
        if(lt<0 || lt>=24){
            System.out.println("Local time should be between 0 and 23 inclusively");
            return null;
        }

        // Changes the caller's endTime in place; runReport passes endTime's own minute, so there
        // the call changes nothing.
        endTime.set(Calendar.MINUTE, offset);
        double time_min = endTime.getTimeInMinutes();
        int lonStep = 360/lonNodes;
        double[] values_lt = new double[latN*lonNodes];

        // Runs from the oldest sample (24 h back) to the newest; the samples 24 h apart land in
        // the same column, so the newest one wins.
        for(int iTime=values.length-1; iTime>=0; iTime--){
            TimeScale time = new TimeScale(time_min-iTime*60);  // every 1 hours step back from endTime
            double correction = timeGrid.isTimeOffseted(time, offset) ? offset : 0;
            // lon = (lt - UT hours + correction/60) * 15. For example, lt = 12 at UT 10 gives 30°,
            // which maps to column round(210/15) = 14; lt = 0 at UT 23 gives -345°, which becomes
            // 15° and column 13.
            double lon = (lt - (time.getTimeSinceMidnightIn(Calendar.HOUR_OF_DAY) - correction/60))*360/lonNodes;
            lon = lon<-180.?360+lon:lon;
            // Values above 180 are wrapped by the modulo: 345° gives round(525/15) = 35, and 35 %
            // 24 = 11.
            int iLon = ((int)Math.round((lon+180.)/lonStep))%lonNodes;
            for(int iLat=0; iLat<latN; iLat++){
                // Both arrays are row-major, latN rows by 24 columns, like the EarthGrid(46, 24)
                // used by runReport.
                values_lt[iLat*lonNodes+iLon] = values[iTime][iLat*lonNodes+iLon];
            }
        }
        return values_lt;
    }

    /**
     * Produces ASCII output of longitude slice of 2-D map of values of the given lon
     * between +/- 90 deg for latitude and at endTime computed for the given surface
     * choice (characteristic and map type).
     * @param lon - longitude of slice
     * @return values of the slice for every latitude node
     */
    public double[] outputLonSlice(File selectedFile, TimeScale endTime, double lon){
        // Brings the longitude into -180..180, so 270 becomes -90.
        if(lon>180.){
            lon -= 360;
        }
        // Builds the current surface at endTime, so the slice follows whatever surface choice the
        // core is showing.
        double[] values = DisplayDataBuilder.buildSurface(core, endTime);
        EarthGrid grid = core.getDefaultEarthGrid();
        double[] slice = new double[grid.getNumLatitudeNodes()];
        // Snaps to the nearest grid longitude; for example, with a 5° step, 12.4 rounds to 10.
        double gridLon = Math.round(lon/grid.getLongitudeStep())*grid.getLongitudeStep();
        if(gridLon!=lon){
            System.out.println("Longitude specified does not match the grid. Slice is calculated for longitude = "+gridLon);
        }
        // The modulo sends +180 to the same column as -180.
        int iLon = (int)Math.round(((gridLon+180)/grid.getLongitudeStep()))%grid.getNumLongitudeNodes();
        // Rows run from north to south, so row iLat is written with latitude 90 - iLat * latStep.
        for(int iLat=0; iLat<grid.getNumLatitudeNodes(); iLat++){
            slice[iLat] = values[iLat*grid.getNumLongitudeNodes()+iLon];
        }
        try {
            // PrintWriter replaces the file's contents; only its constructor can throw here, so
            // output errors raised after opening do not reach this catch.
            PrintWriter writer = new PrintWriter(selectedFile.getAbsolutePath());
            writer.write("       Lat"+"     Values"+"\n");

            for(int iLat=0; iLat<grid.getNumLatitudeNodes(); iLat++){
                writer.write(FC.DoubleToString(90 - iLat*grid.getLatitudeStep(),10, 6)+" "+FC.DoubleToString(slice[iLat],10, 6)+"\n");
            }

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The slice is returned even when writing the file failed.
        return slice;
    }

    /**
     * Update detailed statistics with the last records from the sites of data
     * and write the collected data to the subfolder.
     */
    public static Statistics reportStatistics_interval(Statistics stat, LocalData data, TimeScale toTime, String subfolder){
        // With no sites, stat is returned unchanged and nothing is written.
        if(data.totalLocations<1){
            System.out.println("Sites should contain at least one record.");
            return stat;
        }
        LocalDataOneSiteAllTimes[] sites = data.sites;

        // All sites must share the number of diurnal steps, the step length and the
        // characteristic, because the first site's grid indexes every site below; any mismatch
        // throws.
        for(int iSite=0; iSite<data.totalLocations-1; iSite++){
            if((sites[iSite].getTimeGrid().getNumDiurnalSteps() != sites[iSite + 1].getTimeGrid().getNumDiurnalSteps()) ||
                    (sites[iSite].getTimeGrid().getTimeStep_min() != sites[iSite + 1].getTimeGrid().getTimeStep_min()) ||
                    (sites[iSite].getCharChoice() != sites[iSite+1].getCharChoice()))
            {
                throw new RuntimeException("Check time steps and char names in sites[].");
            }
        }
        int charIndex = sites[0].getCharChoice().getIndex();
        int timeStep = sites[0].getTimeGrid().getTimeStep_min();
        int numTimes = sites[0].getTimeGrid().getNumDiurnalSteps();
        // backcastPhase[i] is the grid phase closest to toTime minus i hours, for i from 0 to 6,
        // so seven hourly points back to toTime - 6 h are examined.
        int nowPhase = sites[0].getTimeGrid().timeToDiurnalPhaseIndex(toTime);  // find closest diurnal time phase
        double minutes = toTime.getTimeInMinutes();
        int[] backcastPhase = new int[7];
        for(int i=0; i<7; i++){
            // find closest diurnal phase for the backcasting hours i
            backcastPhase[i] = sites[0].getTimeGrid().timeToDiurnalPhaseIndex(new TimeScale(minutes-i*60));
        }
        if(nowPhase!=backcastPhase[0]){
            throw new RuntimeException("Check diurnal phase.");
        }
        double rtamErrorNow,iriErrorNow, iriNow, rtamNow, rtamError24H;
        int conf, timeIndexSunset, timeIndexSunrise, sunsetPhase, sunrisePhase;
        GroundSolar gs;
        TimeScale sunset, sunrise;
        double iri,rtam,obs;

        // updating stats using all sites for the interval [toTime...toTime-7h]
        // stat could contain some data from the past
        for(int iStation=0; iStation<data.totalLocations; iStation++){
            // The URSI code is trimmed before lookup, so stat keys do not depend on padding.
            String ursi = sites[iStation].getLocation().ursi.trim();
            // Returns the row of this site in stat's per-site arrays, looked up by URSI code,
            // coordinates and time.
            int siteIndexStat = stat.getSitesInd(ursi, sites[iStation].getLocation().lat, sites[iStation].getLocation().lon, toTime);

            for(int i=0; i<7; i++){  // looping over hourly time phases
                iri = sites[iStation].getClimateValues()[backcastPhase[i]];
                rtam = sites[iStation].getGlobalWeatherValues()[backcastPhase[i]];
                obs = sites[iStation].getObservations()[backcastPhase[i]];
                // The stored differences must equal obs - iri and obs - rtam exactly, compared as
                // doubles; any mismatch stops the run with an exception.
                if((sites[iStation].getObs2Climate()[backcastPhase[i]]!=obs-iri) ||
                        (sites[iStation].getObs2GlobalWeather()[backcastPhase[i]]!=obs-rtam))
                {
                    throw new RuntimeException("Check model and observation data; differences do not match");
                }
                // Only values whose flag is accepted as is feed the average errors and the
                // local-time and regional statistics; control points also feed a separate set of
                // averages.
                if(IonogramScaling.isAcceptedAsIs(sites[iStation].getFlags()[backcastPhase[i]])){
                    stat.updateAverageErrors(stat.averageError, charIndex, siteIndexStat, i, obs, rtam, iri);
                    stat.updateLTStat(charIndex,siteIndexStat,ursi,toTime,obs,rtam,iri);
                    stat.updateLTStat_regions(charIndex,ursi,toTime,obs,rtam,iri);
                    if(sites[iStation].isControlPoint()){
                        stat.updateAverageErrors(stat.averageErrorControl, charIndex, siteIndexStat, i, obs, rtam, iri);
                    }
                }
                // Manually scaled values are counted in their own averages, whatever their flag.
                if(IonogramScaling.isManual(sites[iStation].getConfidenceScores()[backcastPhase[i]])){
                    stat.updateAverageErrors(stat.averageErrorManual, charIndex, siteIndexStat, i, obs, rtam, iri);
                }
                // The histogram takes every phase in the window, whatever the flag or confidence.
                stat.updateHistogram(charIndex, siteIndexStat, i, obs, rtam, iri);
            }

            // updating single values for now-phase
            stat.updateData(charIndex,
                    siteIndexStat,
                    sites[iStation].getClimateValues()[nowPhase],
                    sites[iStation].getGlobalWeatherValues()[nowPhase],
                    sites[iStation].getObservations()[nowPhase],
                    sites[iStation].getFlags()[nowPhase],
                    sites[iStation].getLocation().lat,
                    sites[iStation].getLocation().lon);

            rtamErrorNow = sites[iStation].getObs2GlobalWeather()[nowPhase];
            iriErrorNow = sites[iStation].getObs2Climate()[nowPhase];
            iriNow = sites[iStation].getClimateValues()[nowPhase];
            rtamNow = sites[iStation].getGlobalWeatherValues()[nowPhase];
            conf = sites[iStation].getFlags()[nowPhase];
            // The phase after nowPhase is the oldest record in the diurnal array; for example,
            // with 96 steps, nowPhase 95 wraps to 0.
            rtamError24H = sites[iStation].getObs2GlobalWeather()[(nowPhase+1)%numTimes];  // oldest diurnal record
            // reset average 24 hours checking the last update
            if(stat.timeUpdated[charIndex][siteIndexStat]!=null &&
                    toTime.getTimeInMinutes()-stat.timeUpdated[charIndex][siteIndexStat].getTimeInMinutes()>timeStep*3)
            {
                stat.average24Hours[charIndex][siteIndexStat][0]=0;
            }
            // A zero sum is rebuilt from the whole diurnal array, with the sum of absolute errors
            // in [0] and the running maximum in [2]; otherwise the sliding average adds the newest
            // error and removes the oldest.
            if(stat.average24Hours[charIndex][siteIndexStat][0]==0){
                for(int iTime=0; iTime<numTimes; iTime++){
                    stat.average24Hours[charIndex][siteIndexStat][0] += Math.abs(sites[iStation].getObs2GlobalWeather()[iTime]);
                    stat.average24Hours[charIndex][siteIndexStat][2] = Math.max(sites[iStation].getObs2GlobalWeather()[iTime],stat.average24Hours[charIndex][siteIndexStat][2]);
                }
            } else {
                stat.updateSlidingAverage(toTime, charIndex, ursi, rtamErrorNow, rtamError24H, iriErrorNow, rtamNow, iriNow, conf, subfolder);
            }
            // Only the first numTimes errors are copied, so the backcast statistic gets the day up
            // to toTime and not the original array.
            stat.updateBackcastStatistic(Arrays.copyOf(sites[iStation].getObs2GlobalWeather(), numTimes), nowPhase, charIndex, siteIndexStat); // the day up to toTime, not the forecast

            gs = new GroundSolar(sites[iStation].getLocation().lat, sites[iStation].getLocation().lon, 300, toTime);
            sunrise = gs.getSunriseTimeUT();
            sunset = gs.getSunsetTimeUT();
            sunsetPhase = 0;
            sunrisePhase = 0;
            // When sunrise or sunset is null, both phases stay 0 and the sunset/sunrise block
            // below is skipped.
            if(sunrise!=null && sunset!=null) {
                sunsetPhase = sites[iStation].getTimeGrid().timeToDiurnalPhaseIndex(sunset);  // find closest diurnal time phase
                sunrisePhase = sites[iStation].getTimeGrid().timeToDiurnalPhaseIndex(sunrise);  // find closest diurnal time phase
            }

            // ------ Arrays for sunset/sunrise time calculations ----------------------------------------------
            // Every diurnal time step is indexed relative to the sunset and sunrise phases.
            // -----------------------------------------------------------------------------------------------
            if((sunrise!=null && sunset!=null) && (Math.abs(sunrise.getTimeInMinutes()-sunset.getTimeInMinutes()) > 60)){  // sunrise should not be equal to sunset
                // Runs only when both events exist and are more than 60 minutes apart.
                for(int iTime=0; iTime<numTimes; iTime++){
                    iri = sites[iStation].getClimateValues()[iTime];
                    rtam = sites[iStation].getGlobalWeatherValues()[iTime];
                    obs = sites[iStation].getObservations()[iTime];
                    sunset = sites[iStation].getTimeGrid().snapToClosestGrid(sunset);    // make sure we have "sunset minute" exactly on the time grid
                    timeIndexSunset = (iTime-sunsetPhase);  // Refers to iTime
                    // Wraps the relative index into 0..numTimes-1; for example, with 96 steps,
                    // iTime 10 and sunsetPhase 80 give -70 + 96 = 26.
                    timeIndexSunset = (timeIndexSunset+numTimes)%numTimes;
                    stat.updateSunsetSunrise(stat.sunset, charIndex, siteIndexStat, timeIndexSunset, obs, rtam, iri);
                    timeIndexSunrise = (iTime-sunrisePhase);
                    timeIndexSunrise = (timeIndexSunrise+numTimes)%numTimes;
                    stat.updateSunsetSunrise(stat.sunrise, charIndex, siteIndexStat, timeIndexSunrise, obs, rtam, iri);
                    // Only the current phase is added to the _now arrays, so they hold one sample
                    // per call.
                    if(iTime==nowPhase){
                        stat.updateSunsetSunrise(stat.sunset_now, charIndex, siteIndexStat, timeIndexSunset, obs, rtam, iri);
                    }
                    if(iTime==nowPhase){
                        stat.updateSunsetSunrise(stat.sunrise_now, charIndex, siteIndexStat, timeIndexSunrise, obs, rtam, iri);
                    }
                }
            }
        }

        // The subfolder is joined to "AllData_" with no separator, so the file goes inside the
        // folder only when subfolder ends with one.
        String filename = GambitConstants.OUTPUT_FOLDER+subfolder+"AllData_"+CharChoice.getByIndex(charIndex).getName()+".txt";
        try {
            // A write failure is printed and stat is returned anyway, so the caller keeps
            // accumulating.
            stat.writeData(toTime, filename, charIndex, subfolder);
        } catch (IOException ex) {
            System.out.println(" Problem opening/closing file "+filename);
            ex.printStackTrace();
        }
        return stat;
    }
    /**
     * Adds the correlations of obs-minus-climate differences for every pair of sites in each
     * group. [0] holds a sum and [1] a count, so that results from several calls add up; for
     * example, 0.8 and 0.6 on two days give [1.4, 2].
     */
    public static double[][][][] findCorrelation(double[][][][] corr, LocalDataOneSiteAllTimes[] sites, TimeScale toTime, String[][] groups, boolean shift){
        // A supplied corr must have the same shape as groups, and all rows within a group must be
        // the same length.
        if(corr!=null && corr.length!=groups.length){
            throw new RuntimeException("Check length for correlation and group arrays");
        }
        if(corr!=null){
            for(int iG=0; iG<groups.length; iG++){
                if(corr[iG].length != groups[iG].length){
                    throw new RuntimeException("Check length for correlation and group arrays");
                }
                for(int iS=0; iS<corr[iG].length-1; iS++){
                    if(corr[iG][iS].length != corr[iG][iS+1].length){
                        throw new RuntimeException("Check length for correlation arrays within group number " + iG);
                    }
                }
            }
        }
        int[][] indexes = new int[groups.length][];
        // With a non-null corr the same array is updated and returned; otherwise a new one is
        // made.
        double[][][][] correlation = corr==null ? new double[groups.length][][][] : corr;  // local copy if corr input is null
        for(int iG=0; iG< groups.length; iG++){
            indexes[iG] = new int[groups[iG].length];
            for(int iS=0; iS<groups[iG].length; iS++){
                // -1 marks a URSI code that matches none of the given sites.
                indexes[iG][iS] = -1;
            }
        }

        // Only a newly created array is initialised: -2 in [0] marks a pair that has never been
        // seen, and [1] starts at 0.
        if(corr!=correlation){
            // create the new array only if user didn't provide a non-null array
            for(int iG=0; iG< groups.length; iG++){
                correlation[iG] = new double[groups[iG].length][groups[iG].length][2];
                for(int iS=0; iS<groups[iG].length; iS++){
                    for(int jS=0; jS<groups[iG].length; jS++){
                        correlation[iG][iS][jS][0] = -2;
                        correlation[iG][iS][jS][1] = 0;
                    }
                }
            }
        }
        for(int iSite=0; iSite<sites.length; iSite++){
            if(sites[iSite]==null){continue;}
            for(int iG=0; iG< groups.length; iG++){
                for(int iS=0; iS<groups[iG].length; iS++){
                    // The URSI codes are compared exactly, without trimming; if two sites share a
                    // code, the later index is kept.
                    if(groups[iG][iS].equals(sites[iSite].getLocation().ursi)){
                        indexes[iG][iS] = iSite;   // found corresponding site index for ursi code iS
                    }
                }
            }
        }
        for(int iG=0; iG< groups.length; iG++){
            for(int iS=0; iS<groups[iG].length; iS++){
                for(int jS=0; jS<groups[iG].length;jS++){
                    // A pair is skipped when either site is missing, so its sentinel and count
                    // stay unchanged; pairs of a site with itself are included.
                    if(indexes[iG][iS]==-1 || indexes[iG][jS]==-1){
                        continue;  //skip if site does not exist for specified day
                    }
                    double[] coords1 = new double[]{sites[indexes[iG][iS]].getLocation().lat, sites[indexes[iG][iS]].getLocation().lon};
                    double[] coords2 = new double[]{sites[indexes[iG][jS]].getLocation().lat, sites[indexes[iG][jS]].getLocation().lon};
                    // The sentinel becomes 0 as soon as both sites exist, even if the correlation
                    // below gives no result, which leaves a sum of 0 with a count of 0.
                    if(correlation[iG][iS][jS][0]==-2) correlation[iG][iS][jS][0] = 0;
                    double correl = DataFunctions.findCorrelation_cyclic(sites[indexes[iG][iS]].getObs2Climate(), sites[indexes[iG][jS]].getObs2Climate(), sites[indexes[iG][iS]].getConfidenceScores(), sites[indexes[iG][jS]].getConfidenceScores(), coords1, coords2, shift);
                    // The cyclic correlation returns -2 when it has no result; such a pair is
                    // neither added nor counted.
                    if(correl!=-2.0){
                        correlation[iG][iS][jS][0] += correl;
                        correlation[iG][iS][jS][1] += 1;
                    }
                }
            }
        }
        return correlation;
    }
    /**
     * Writes a square table of distances between the chosen stations; a null sites array means
     * every station in allLoc.
     */
    public static void outputDistanceMatrix(File selectedFile, String[] sites, TreeMap<Integer, StationLocation> allLoc){
        // Stations are kept in a TreeMap by integer key, so the order follows the keys rather than
        // the order of sites, and duplicate names collapse into one entry.
        TreeMap<Integer, StationLocation> locations = new TreeMap<Integer, StationLocation>();
        if(sites!=null){
            for(int iS=0; iS<sites.length; iS++){
                for(Integer iL:allLoc.keySet()){
                    if(sites[iS].equals(allLoc.get(iL).ursi)){
                        locations.put(iL, allLoc.get(iL));
                    }
                }
            }
        }else{
            locations = allLoc;
        }
        // Rows and columns of dist are taken to follow the key order of locations, because the
        // rows below are written by walking the keys with the counter iiS.
        double[][] dist = DataFunctions.getDistanceMatrix(locations);
        try {
            PrintWriter writer = new PrintWriter(selectedFile.getAbsolutePath());
            String ursis = "     ";
            String row = "";
            for(Integer iS:locations.keySet()){
                ursis += "      "+locations.get(iS).ursi;
            }
            writer.write(ursis+" "+"\n");
            int iiS=0;
            for(Integer iS:locations.keySet()){
                row = locations.get(iS).ursi;
                // Each row is the URSI code followed by every distance, 9 characters wide with 2
                // decimals.
                for(int jS=0; jS<locations.size(); jS++){
                    row += "  "+ FC.DoubleToString(dist[iiS][jS], 9, 2);
                }
                writer.write(row+'\n');
                iiS++;
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ----- Export charts of all sites using GUI options for char and map type ------------
    // Arguments: rc - report choice for progress bar;
    //            time - time of validity for the charts
    // ---------------------------------------------------------------------------------
    public static void exportAllCharts(Core core, ReportChoice rc, TimeScale time){
        // Charts one PNG-style plot per site for the characteristic of the current surface choice
        // at the given time.
        CharChoice cc = ((MapChoice)((Setting)Core.getSettings().get("SURFACE_CHOICE")).getVal()).getCC();
        boolean rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
        // The core is moved to the chart time, and not restored, before its local data is read.
        core.setTimeOfValidity(time, GambitDatabase.READ+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
        LocalData localData = core.getLocalData(cc);
        // Site attributes must be filled before prepareChartCurves builds each site's curves.
        DisplayDataBuilder.fillSiteAttributes(localData);
        LocalDataOneSiteAllTimes[] sites = localData.sites;
        for(int iSite=0; iSite<localData.totalLocations; iSite++){
            StationLocation location = sites[iSite].getLocation();
            ChartCurves plotData = DisplayDataBuilder.prepareChartCurves(sites[iSite]);
            Chart reportplotMulti = new Chart(core, cc, plotData, localData.getTimeGrid().getUTs(), time, location, USER_MAX_GRAPH[cc.getIndex()], cc.getName()+" "+cc.getUnits());
            reportplotMulti.plot(false,location.name+location.ursi.toString());
            // Progress is the share of the sites array done; for example, site 10 of 40 gives 25.
            rc.setProgress((int)(100.0*iSite/sites.length));
        }
        rc.setProgress(100);
    }

    /**
     * Writes the chosen map on EXPORT_EARTH_GRID as text: a header, then one line of latitude,
     * longitude and value per node, leaving out both pole rows.
     */
    public static void outputGridValues(Core core, File fileS, TimeScale buildToDate, int[] latlonN){
        MapChoice mc = (MapChoice)((Setting)Core.getSettings().get("SURFACE_CHOICE")).getVal();
        CharChoice cc = mc.getCC();
        // Percent-delta maps are labelled "%"; all other maps use the characteristic's own units.
        String units = mc.isPercentDeltaMap() ? "%" : cc.getUnits();

        // ---- IRTAM/IRI map for the buildToDate time --------------------
        boolean rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
        // The core is reloaded only when the time differs from its current one or recalculation is
        // requested, which avoids a second read of the same time.
        if(!buildToDate.equals(core.getTimeOfValidity()) || rerunIRTAM){
            core.setTimeOfValidity(buildToDate, GambitDatabase.READ_COEFFS+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
        }
        double[] outputValues = core.getMap1D(EXPORT_EARTH_GRID, buildToDate, mc);

        try {
            PrintWriter writer = new PrintWriter(fileS.getAbsolutePath());
            writer.write(GambitConstants.EXPORT_START_HEADER);
            writer.write("# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)"+"\n");
            writer.write("# observatory.example"+"\n");
            writer.write("#"+"\n");
            writer.write("# IRI-based Real-Time Assimilative Model (IRTAM)"+"\n");
            writer.write("#"+"\n");
            // The time stamp in the header is the time of writing, not the time of validity.
            writer.write("# 2D MAP EXPORT generated by GAMBIT v0.9.01beta at "+(new TimeScale().toFormatISO8601())+"\n");
            writer.write("#"+"\n");
            writer.write("# Ionospheric Characteristic : "+cc.getName()+", "+mc.getDescription()+"\n");
            writer.write("# Time of validity           : "+buildToDate.toFormatISO8601()+"\n");
            writer.write("#"+"\n");
            writer.write("#-- Lat, deg --- Lon, deg ---  Value, "+units+" --"+"\n");
            writer.write("#"+"\n");
            writer.write(GambitConstants.EXPORT_END_HEADER);

            int lonNodes = EXPORT_EARTH_GRID.getNumLongitudeNodes();
            int latNodes = EXPORT_EARTH_GRID.getNumLatitudeNodes();
            double latStep = EXPORT_EARTH_GRID.getLatitudeStep();
            double lonStep = EXPORT_EARTH_GRID.getLongitudeStep();
            double lat_degrees, lon_degrees;

            // the pole rows (first and last) are not written
            for(int i=lonNodes; i<outputValues.length-lonNodes; i++){
                // Latitude comes from the row and longitude from the column; for example, with
                // 2.5° steps, i = 3 * lonNodes + 5 gives 82.5° and 5 * lonStep - 180.
                lat_degrees = 90 - ((int)(i/lonNodes))*latStep;
                lon_degrees = i%lonNodes*lonStep - 180;
                writer.write(FC.DoubleToString(lat_degrees,10,2)+"    "+FC.DoubleToString(lon_degrees,10,2)+"    "+FC.DoubleToString(outputValues[i],10, 6)+"\n");
            }

            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // ---- IONEX output ------------------------------------------------------------------------
    public static boolean outputGridValues_ionex(Core core, File fileS, TimeScale buildToDate, int[] latlonN){
        // Repacks the map into the IONEX row layout held in outputIonexValues, then hands it to
        // the file writer below.
        MapChoice mc = (MapChoice)((Setting)Core.getSettings().get("SURFACE_CHOICE")).getVal();
        CharChoice cc = mc.getCC();

        // ---- IRTAM/IRI map for the buildToDate time --------------------
        boolean rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
        if(!buildToDate.equals(core.getTimeOfValidity()) || rerunIRTAM){
            core.setTimeOfValidity(buildToDate, GambitDatabase.READ_COEFFS+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
        }
        double[] synthesizedValues = core.getMap1D(IONEX_EARTH_GRID, buildToDate, mc);
        // copy the synthesizedValues into other array used for ionex output (ionex requires another format for output maps)
        int nLons = IONEX_EARTH_GRID.getNumLongitudeNodes();
        // latCount counts the closing values inserted so far, and shifts every later write by that
        // many places.
        int latCount = 0;
        // Reads from the second row onward and leaves out both pole rows. With 4 longitudes and
        // rows a b c d / e f g h, the output is a b c d a e f g h e.
        for(int i=0; i<synthesizedValues.length-2*nLons; i++){
            if(i>0 && i%nLons==0){
                // repeat the first value of the previous latitude row as its closing point
                outputIonexValues[i+latCount] = outputIonexValues[i+latCount-nLons];
                latCount++;
            }
            outputIonexValues[i+latCount] = synthesizedValues[i+nLons]; //shift to the next poleward so it won't start from the N pole
        }
        // The final closing value copies the first value of the last row, because the loop never
        // reaches a row boundary after it.
        outputIonexValues[outputIonexValues.length-1] = outputIonexValues[outputIonexValues.length-1-nLons]; // and of the last row
        // The negated latitude step makes the map run from north to south; the site count of the
        // characteristic goes into the IONEX header.
        boolean result = outputGridValues_ionex(fileS, outputIonexValues, buildToDate, mc.getCC(), new double[]{-IONEX_EARTH_GRID.getLatitudeStep(), IONEX_EARTH_GRID.getLongitudeStep()}, core.getChar(cc.getIndex()).localData.totalLocations);
        return result;
    }

    /**
     * Wraps one map in an IonexMap. With a latitude step of -2.5, latitudes run from 87.5 to
     * -87.5, matching the dropped pole rows; longitudes run from -180 to 180 inclusive, which is
     * why each row has one extra value.
     */
    public static boolean outputGridValues_ionex(File selectedFile, double[] gridValues, TimeScale time, CharChoice cc, double[] latlonStep, int totalLocations){
        HashMap<String, String> descriptions = new HashMap<String, String>();
        HashMap<String, String> comments = new HashMap<String, String>();
        IonexMap map = new IonexMap(new TimeScale[]{time}, new double[][]{gridValues}, cc, totalLocations, new double[]{90+latlonStep[0], -90-latlonStep[0], latlonStep[0]}, new double[]{-180, 180, latlonStep[1]}, descriptions, comments);
        // Returns whether writeMaps succeeded; runReport shows a dialog when it did not.
        return map.writeMaps(selectedFile.getAbsolutePath());
    }

    /**
     * Prepare array of weather short-term history for the single site, for the past
     * observation day and including last update time (endTime).
     *
     * Main purpose is to generate histories for model resolution report.
     */
    public double[] prepareWeatherHistory(TimeScale endTime, HashMap<String, String[]> controlSites, String ursi){
        // Fills the array in chronological order: with 96 steps, slot 95 is endTime and slot 0 is
        // endTime minus 95 steps.
        MapChoice srfChc = (MapChoice)((Setting)GambitCore.getSettings().get("SURFACE_CHOICE")).getVal();
        CharChoice cc = srfChc.getCC();
        boolean rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
        TimeGrid timeGrid = core.getChar(cc).localData.getTimeGrid();
        int timeSteps = timeGrid.getNumDiurnalSteps();
        double[] data = new double[timeSteps];
        for(int iTime=0; iTime<timeSteps; iTime++){
            // ---- values are stored in reverse time order ------------------------------------------------------
            TimeScale time = new TimeScale(endTime.getTimeInMillis()-iTime*timeGrid.getTimeStep_min()*60*1000);
            // The core is moved to each past step in turn and returned to endTime after the loop.
            core.setTimeOfValidity(time, GambitDatabase.READ+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
            // 9999 stays in the slot when the site is absent at that time; runReport skips those
            // entries.
            data[timeSteps-1-iTime] = 9999;
            for(int iSite=0; iSite<core.getLocalData(cc).totalLocations; iSite++){
                if(core.getLocalData(cc).sites[iSite].getLocation().ursi.equals(ursi)){
                    LocalDataOneSiteAllTimes site = core.getLocalData(cc).sites[iSite];
                    // Takes the site's global weather value at its own time of validity; if more
                    // than one site has the URSI code, the last one wins.
                    data[timeSteps-1-iTime] = (Double)site.data.get(site.getTov(), LocalDataElements.LocalDataType.GLOBAL_WEATHER_VALUE);
                }
            }
        }
        core.setTimeOfValidity(endTime, GambitDatabase.READ+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
        return data;
    }

    /**
     * Collects statistics for all characteristics over the given time periods
     * and periodically writes them to files in the subfolder.
     *
     * @param start_endTime - time intervals for statistics calculations
     * @param subfolder - name of subfolder
     */
    protected void reportStatisticsPeriods(TimeScale[][] start_endTime, String subfolder, HashMap<String, String[]> controlSites){
        // An empty list of periods writes nothing and does not create the folder.
        if(start_endTime.length==0){
            return;
        }
        boolean rerunIRTAM = (boolean)((Setting)Core.getSettings().get("RECALCULATE")).getVal();
        File checkDir = new File(GambitConstants.OUTPUT_FOLDER+subfolder);
        if(!checkDir.exists()){
            // mkdir creates only the last level, so OUTPUT_FOLDER must already exist.
            checkDir.mkdir();
        }
        int charsN = GambitConstants.ERROR_RANGE_STEP.length; // the characteristics with an error-range step (foF2, NmF2, hmF2)
        // A cloned copy of the first period's start is used as the start label for every
        // statistics file written.
        TimeScale startTime = (TimeScale)start_endTime[0][0].clone();  //first time interval is start time
        int[] timeSteps = new int[charsN];
        for(int iChar=0; iChar<charsN; iChar++){
            // Time steps come from each characteristic's weather expansion grid, and the
            // Statistics arrays are sized from them.
            timeSteps[iChar] = core.getChars()[iChar].weather.getExpansionBasis().getTimeGrid().getNumDiurnalSteps();
        }
        Statistics stat = new Statistics(core, charsN, 61, GambitConstants.ERROR_RANGE_STEP, timeSteps);
        for(int iPeriod=0; iPeriod<start_endTime.length; iPeriod++){
            double stTimeMinutes = start_endTime[iPeriod][0].getTimeInMinutes();
            double endTimeMinutes = start_endTime[iPeriod][1].getTimeInMinutes();
            int minutesSinceLastSave = 0;
            // Steps a fixed 15 minutes, whatever each characteristic's own grid step is.
            for(double timeMinutes=stTimeMinutes; timeMinutes<=endTimeMinutes; timeMinutes+=15){
                TimeScale toTime = new TimeScale(timeMinutes);
                core.setTimeOfValidity(toTime, GambitDatabase.READ+(rerunIRTAM?GambitDatabase.USE_DIDBASE_ASSIMILATION:0));
                for(int iChar=0; iChar<charsN; iChar++){
                    if(CharChoice.getByIndex(iChar).isDerived()) continue; // derived (NmF2) sites carry no climate values
                    stat = reportStatistics_interval(stat, core.getLocalData(CharChoice.getByIndex(iChar)), toTime, subfolder);
                }
                minutesSinceLastSave += 15;
                // Saves after 24 accumulated hours or when the next step reaches the end; for a
                // 0:00-2:00 period this happens at 1:45 and again at 2:00. The counter restarts in
                // each period.
                if(minutesSinceLastSave>=HOURS_BEFORE_SAVE_STATISTICS*60 || (timeMinutes+15)>=endTimeMinutes){
                    for(int iCh=0; iCh<charsN; iCh++){
                        // Statistics are written for every index below charsN, including the
                        // derived ones that were skipped above.
                        stat.writeStatistics2File(CharChoice.getByIndex(iCh), startTime, toTime, subfolder);
                    }
                    minutesSinceLastSave = 0; //start new interval
                    // Magnetic coordinates are refreshed at each save, so the next block uses
                    // values for toTime.
                    stat.updateCoords_magnetic(toTime);
                }
            }
        }
    }
}
