/*
 * Adds IRTAM-only reports to the base report set: runReport switches on the chosen report, gets a
 * date range from a dialog for most choices, and hands the rest to the parent. Dated reports step
 * the shared core through times of validity with setTimeOfValidity, then read its characteristics
 * and local data, which only reflect the last time set. Results go to files under
 * GambitConstants.OUTPUT_FOLDER or to the console. writeCoeffs and logSitesAvailability are called
 * from the coefficient and availability cases, and both use the inherited core field.
 */
package edu.zenvero.giro.irtam.reports;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.MapChoice;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGallet;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_JonesGalletWithTrend;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.gui.FromDateToDateFrame;
import edu.zenvero.giro.gambit.gui.SitesSelectFrame;
import edu.zenvero.giro.gambit.reports.ReportChoice;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.giro.gambit.reports.SiteDataExporter;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.SynthesizerSCH;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.giro.irtam.database.DIDBaseReader;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.GeoMagIndexesManager;
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Adds reports to the base Reports class that are appropriate only for IRTAM
 */
public class AdditionalReports extends Reports {

    /**
     * Hands the core to Reports; the core field used throughout this class is not declared here,
     * so it is the one the parent keeps.
     */
    public AdditionalReports(GambitCore core) {
        super(core);
    }

    /**
     * Collect input data and run a report based on user input from the GUI.
     * For certain reports, no input data should be collected (for instance filenames),
     * in these cases the parent method is used.
     * 
     * @param reportChoice
     *            Report type to be generated
     * @param controlSites
     *            control sites, passed on to the parent method
     */
    @Override
    public void runReport(ReportChoice reportChoice, HashMap<String, String[]> controlSites) {
        // Only times[0] is ever set, to the start/end pair from the date dialog; STATISTICS passes
        // the whole array on as a list holding one period.
        final TimeScale[][] times = new TimeScale[1][2]; // maximum 1 user provided sets of 2 dates.
        double stTMinutes, endTMinutes;
        String subfolder;

        switch (reportChoice) {
            case EXPORT_DATAGRID_TXT:
            case EXPORT_DATAGRID_IONEX:
            case EXPORT_ALL_SITES:
            case SAME_LT_ALL_LONG:
            case LONG_SLICE:
            case SITES_IN_SECTOR:
            case SITES_DISTANCES:
            case PLOT_DST:
            case MODEL_RESOLUTION:
                // no inputs needed, so run the parent method
                super.runReport(reportChoice, controlSites);
                break;

            case OUTPUT_COEFFICIENTS:
                times[0] = FromDateToDateFrame.getDates();
                // A cancelled dialog gives either null or a pair whose start is null; either one
                // ends the case without output.
                if (times[0] == null || times[0][0] == null) break; // canceled by the user...

                // The folder is named after the start day only, so runs that start on the same day
                // write into the same folder; mkdir creates just the last level, so OUTPUT_FOLDER
                // itself must already exist.
                subfolder = GambitConstants.OUTPUT_FOLDER + "COEFFS_" + times[0][0].toFormatUT("yyyy_MM_dd") + File.separator;
                File checkDir = new File(subfolder);
                if (!checkDir.exists()) checkDir.mkdir();

                stTMinutes = times[0][0].getTimeInMinutes();
                endTMinutes = times[0][1].getTimeInMinutes();

                // The step comes from the first characteristic's weather grid, and the end time is
                // included; with a step of 15, 00:00 to 01:00 gives five times of validity.
                TimeGrid timeGrid = core.getChar(0).weather.getTimeGrid();
                boolean rerunIRTAM = (Boolean) ((Setting) Core.getSettings().get("RECALCULATE")).getVal();
                for (double timeMinutes = stTMinutes; timeMinutes <= endTMinutes; timeMinutes += timeGrid.getTimeStep_min()) {
                    TimeScale toTime = new TimeScale(timeMinutes);
                    // database mode flags; 8 is added when recalculation is requested
                    core.setTimeOfValidity(toTime, 3 + (rerunIRTAM ? 8 : 0));
                    for (CharChoice cc : CharChoice.values()) {
                        // Derived characteristics are skipped, so only characteristics that have
                        // their own synthesizer get a coefficient file.
                        if (cc.isDerived()) continue;
                        String filename = subfolder + "IRTAM_" + cc.getName4char() + "_COEFFS_" + core.getTimeOfValidity().toFilenameOption()
                                + ".ASC";
                        try {
                            // The writer is closed inside writeCoeffs, so it is not closed here.
                            PrintWriter writer = new PrintWriter(filename);
                            writeCoeffs(((GambitCore) core).getChars()[cc.getIndex()].weather, writer, "GAMBIT v0.9.02beta");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case EXPORT_ALL_SITES_SUPER_RES:
                times[0] = FromDateToDateFrame.getDates();
                if (times[0] == null || times[0][0] == null) break; // canceled by the user...

                stTMinutes = times[0][0].getTimeInMinutes();
                endTMinutes = times[0][1].getTimeInMinutes();

                subfolder = "FullSiteExport_SuperRes" + File.separator + times[0][0].toFormatUT("yyyy-MM-dd.HH") + ".."
                        + times[0][1].toFormatUT("yyyy-MM-dd.HH");

                // The export folder sits under OUTPUT_FOLDER; if it already exists it is emptied
                // first, so files from an earlier run of the same range don't mix with the new
                // ones.
                checkDir = new File(GambitConstants.OUTPUT_FOLDER + subfolder);
                if (!checkDir.exists()) checkDir.mkdirs();
                else {
                    try {
                        FileUtils.cleanDirectory(checkDir);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Two grids are involved: the core's standard grid, taken from the FOF2 local
                // data, and a new grid with a step of 2 on which the sites are re-synthesized at
                // every target time.
                TimeGrid standardTimeGrid = ((GambitCore) core).getLocalData(CharChoice.FOF2).getTimeGrid();
                int standardTimeStep = standardTimeGrid.getTimeStep_min();
                TimeGrid superResTimeGrid = new TimeGrid();
                superResTimeGrid.setNewTimeStep(2);
                int superResTimeStep = superResTimeGrid.getTimeStep_min();


                rerunIRTAM = (Boolean) ((Setting) Core.getSettings().get("RECALCULATE")).getVal();
                // backcastOne picks the core time at or after each target; the other branches pick
                // a grid time at or before it.
                boolean backcastOne = true;
                // database mode flags; 8 is added when recalculation is requested
                int databaseMode = 3;
                if ((Boolean) ((Setting) Core.getSettings().get("RECALCULATE")).getVal()) databaseMode += 8;

                // A core update needs latency above this threshold. Per the sign noted below, with
                // a standard step of 15 and the core at 00:15, target 00:16 needs 00:30 with
                // latency -14, so the core is kept; target 00:18 gives -12, so the core moves to
                // 00:30.
                int requiredLatency = backcastOne ? -13 : 7;

                // The first core time is found the same way as later ones. With a step of 15 and a
                // start of 00:05, the closest node is 00:00; that is before the start, so 00:15 is
                // used.
                TimeScale startCoreTime = standardTimeGrid.snapToClosestGrid(times[0][0]);
                if (backcastOne) { // run backcast model
                    if (startCoreTime.before(times[0][0])) startCoreTime.add(Calendar.MINUTE, standardTimeStep);
                }
                else {
                    startCoreTime.add(Calendar.MINUTE, -standardTimeStep);
                    if (startCoreTime.after(times[0][0])) startCoreTime.add(Calendar.MINUTE, -standardTimeStep);
                }

                // The core is set once before the loop, so the first latency test compares against
                // a real time of validity.
                core.setTimeOfValidity(startCoreTime, databaseMode);

                for (double timeMinutes = stTMinutes; timeMinutes <= endTMinutes; timeMinutes += superResTimeStep) {
                    TimeScale toTime = new TimeScale(timeMinutes);
                    TimeScale desiredCoreTime = standardTimeGrid.snapToClosestGrid(toTime);
                    if (backcastOne) { // run backcast model
                        if (desiredCoreTime.before(toTime)) desiredCoreTime.add(Calendar.MINUTE, standardTimeStep);
                    }
                    else {
                        if (desiredCoreTime.after(toTime)) desiredCoreTime.add(Calendar.MINUTE, -standardTimeStep);
                    }
                    double latency = toTime.diffIn(Calendar.MINUTE, desiredCoreTime); // backcast: tov > targetTime (negative diff)
                    // nowcast: desiredCoreTime > tov = targetTime (positive diff)
                    System.out.println("===================== Target time: " + toTime.toHumanUT() + "; Core: "
                            + core.getTimeOfValidity().toHumanUT() + "; Requested:" + desiredCoreTime.toHumanUT() + "; Latency=" + latency
                            + " min.  ========================");
                    // The core is recomputed only past the latency threshold and only for a new
                    // time, so the 2-step loop does not rerun it at every target time.
                    if (latency > requiredLatency && !desiredCoreTime.equals(core.getTimeOfValidity())) {
                        System.out.println("New core update requested...");
                        core.setTimeOfValidity(desiredCoreTime, databaseMode);
                    }

                    // Read after any core update; iTime indexes the core site arrays, and
                    // getTime(standardStartTime, iTime) gives the standard grid time that belongs
                    // to each index.
                    TimeScale standardStartTime = standardTimeGrid.getUTs()[0];

                    for (CharChoice cc : CharChoice.values()) {
                        if (cc.isDerived()) continue;

                        // this is to create a hi-res synthesizer
                        ExpansionBasis2D superResWeatherBasis = null;
                        // The weather basis is rebuilt with the same class as the core's and keeps
                        // its earth grid and coefficients, but it uses the fine time grid, so the
                        // new synthesizer evaluates the core's weather coefficients at toTime.
                        if (core.getChar(cc).weather.getExpansionBasis() instanceof ExpansionBasis_JonesGalletWithTrend) {
                            superResWeatherBasis = new ExpansionBasis_JonesGalletWithTrend();
                        } else if (core.getChar(cc).weather.getExpansionBasis() instanceof ExpansionBasis_JonesGallet) {
                            superResWeatherBasis = new ExpansionBasis_JonesGallet();
                        }
                        // super-res values should be the same as regular ones
                        superResWeatherBasis.setup(6, 8, 11);
                        // same grids...
                        superResWeatherBasis.setEarthGrid(core.getChar(cc).weather.getEarthGrid());
                        superResWeatherBasis.setTimeGrid(superResTimeGrid);
                        superResWeatherBasis.setNewTime(toTime); // calculate grids
                        GeoSynthesizer superResWeather =
                                new GeoSynthesizer(cc, superResWeatherBasis, core.getChar(cc).weather.getCoefficients(), null); // swx is null

                        ExpansionBasis2D superResClimateBasis = null;
                        // The climate basis follows the core's climate basis type, and the test is
                        // repeated below to choose SynthesizerSCH or GeoSynthesizer to match it.
                        if (core.getChar(cc).climate.getExpansionBasis() instanceof ExpansionBasis_SphericalCapHarmonicsK6) {
                            superResClimateBasis = new ExpansionBasis_SphericalCapHarmonicsK6();
                            superResClimateBasis.setSpatialOrder(6);
                        } else {
                            superResClimateBasis = new ExpansionBasis_JonesGallet();
                            superResClimateBasis.setup(6, 8, 11);
                        }

                        // same grids...
                        superResClimateBasis.setEarthGrid(core.getChar(cc).weather.getEarthGrid());
                        superResClimateBasis.setTimeGrid(superResTimeGrid);
                        superResClimateBasis.setNewTime(toTime); // calculate grids necessary

                        GeoSynthesizer superResClimate;

                        if (core.getChar(cc).climate.getExpansionBasis() instanceof ExpansionBasis_SphericalCapHarmonicsK6)
                            superResClimate =
                                    new SynthesizerSCH(cc, superResClimateBasis, core.getChar(cc).climate.getCoefficients());
                        else superResClimate = new GeoSynthesizer(cc, superResClimateBasis, core.getChar(cc).climate.getCoefficients(), null);


                        System.out.print("Hi-res synthesis of " + cc.getName() + " for site:");
                        // Sites are appended in order and unused ones skipped, so an index in
                        // superResData can differ from iSite; the printed number is the index in
                        // the core.
                        LocalData superResData = new LocalData(cc, superResTimeGrid);
                        for (int iSite = 0; iSite < core.getChar(cc).localData.totalLocations; iSite++) {

                            LocalDataOneSiteAllTimes originalSite = core.getChar(cc).localData.sites[iSite];
                            if (originalSite.isUnused()) continue;
                            superResData.sites[superResData.totalLocations++].putLocation(originalSite.getLocation());
                            LocalDataOneSiteAllTimes copiedSite = superResData.getSites()[superResData.totalLocations - 1];
                            copiedSite.resetLocalData();
                            // The time of validity is set before data is added. Standard times
                            // before the copied site's first time are skipped, and the loop stops
                            // at the first one after its last time, because the grid times rise
                            // with iTime.
                            copiedSite.data.setTov(toTime);
                            for (int iTime = 0; iTime < originalSite.data.getLength(); iTime++) {
                                TimeScale standardTime = standardTimeGrid.getTime(standardStartTime, iTime);
                                if (standardTime.before(copiedSite.data.getFirstTime())) continue;
                                if (standardTime.after(copiedSite.data.getLastTime())) break;

                                copiedSite.addDataValue(standardTime, originalSite.getRawObservations()[iTime],
                                        originalSite.getConfidenceScores()[iTime]);
                            }
                            // Climate is filled, gaps are filled, then climate differences;
                            // weather is filled, then weather differences, so each difference call
                            // follows the fill whose values it is named after.
                            copiedSite.fillClimateValues(superResClimate);
                            copiedSite.fillObservationGaps();
                            copiedSite.calculateO2Cdifferences();
                            copiedSite.fillGlobalWeatherValues(superResWeather);
                            copiedSite.calculateO2GWdifferences();

                            System.out.print(" " + iSite);
                        }
                        System.out.println(" done.");
                        // One export per characteristic and target time goes into the subfolder,
                        // together with the recalculation flag.
                        SiteDataExporter.exportOneTimeOneCharAllSites(superResData, toTime, subfolder, rerunIRTAM);
                    }
                }
                break;

            case STATISTICS:
                times[0] = FromDateToDateFrame.getDates();
                // The whole chosen range goes to reportStatisticsPeriods as a single period.
                if (times[0] == null) break; // canceled by the user...
                reportStatisticsPeriods(times, "Statistics_" + times[0][0].toFormatUT("yyyy-MM-dd.HH") + ".."
                        + times[0][1].toFormatUT("yyyy-MM-dd.HH") + File.separator, controlSites);
                break;

            case STATISTICS_DISTURBED:
                times[0] = FromDateToDateFrame.getDates();
                if (times[0] == null) break; // canceled by the user...
                // The throwaway array is only there for the call's signature; the call loads the
                // Dst files before the disturbed periods are searched.
                core.prepareDSTData(new TimeScale[1][], times[0]); // the Dst files of those years, as the DST plot gets them
                GeoMagIndexesManager.DisturbedPeriod[] periods = GeoMagIndexesManager.getDistubedPeriods_DST(times[0][0], times[0][1],
                        GeoMagIndexesManager.DisturbedPeriod.DST_STORM_MODERATE, GambitConstants.DST_FOLDER);
                // Each period found at the moderate storm level is printed and turned into a
                // start/end pair, and the statistics then run over all of them.
                if (periods == null) break; // a DST file is missing
                TimeScale[][] disturbed = new TimeScale[periods.length][];
                for (int i = 0; i < periods.length; i++) {
                    periods[i].printOut();
                    disturbed[i] = periods[i].getTimePeriod();
                }
                reportStatisticsPeriods(disturbed, "StatisticsDisturbed_" + times[0][0].toFormatUT("yyyy-MM-dd.HH") + ".."
                        + times[0][1].toFormatUT("yyyy-MM-dd.HH") + File.separator, controlSites);
                break;

            case OUTPUT_DST:
                times[0] = FromDateToDateFrame.getDates();
                if (times[0] == null) break; // canceled by the user...
                TimeScale[][] dstTimes = new TimeScale[1][];
                // dstTimes[0] is filled by this call with the time of each returned value; the
                // values cover whole files, so the loop below keeps only those inside the chosen
                // range, ends included.
                double[] dst = core.prepareDSTData(dstTimes, times[0]);
                if (dst == null) break; // a DST file is missing
                try {
                    PrintWriter writer = new PrintWriter(GambitConstants.OUTPUT_FOLDER + "DST_" + times[0][0].toFormatUT("yyyy-MM-dd.HH")
                            + ".." + times[0][1].toFormatUT("yyyy-MM-dd.HH") + ".txt");
                    for (int i = 0; i < dst.length; i++)
                        if (!dstTimes[0][i].before(times[0][0]) && !dstTimes[0][i].after(times[0][1]))
                            writer.write(dstTimes[0][i].toFormatUT("yyyyMMdd_HH:mm") + " " + FC.DoubleToString(dst[i], 6, 0) + "\n");
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            case SITES_AVAILABILITY:
                times[0] = FromDateToDateFrame.getDates();
                if (times[0] == null) break; // canceled by the user...
                logSitesAvailability(times[0][0], times[0][1]);
                break;

            case SITES_CORRELATION:
                times[0] = FromDateToDateFrame.getDates();
                if (times[0] == null) break; // canceled by the user...
                String[] group = null;
                try {
                    // The dialog lists the station URSI codes from the database; a cancel or a
                    // query failure leaves group null and ends the case.
                    group = SitesSelectFrame.getCheckedSites(((GambitCore) core).getGambitDatabaseReader().getStationUrsiCodes());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (group == null) break;
                // The characteristic comes from the SURFACE_CHOICE setting.
                CharChoice cc = ((MapChoice) ((Setting) Core.getSettings().get("SURFACE_CHOICE")).getVal()).getCC();
                rerunIRTAM = (Boolean) ((Setting) Core.getSettings().get("RECALCULATE")).getVal();
                double[][][][] correlation = null;
                // findCorrelation receives the array it returned at the last step, so results add
                // up over the whole range; only the first totalLocations sites are passed.
                for (double timeMinutes = times[0][0].getTimeInMinutes(); timeMinutes <= times[0][1].getTimeInMinutes();
                        timeMinutes += core.getDefaultTimeGrid().getTimeStep_min()) {
                    core.setTimeOfValidity(new TimeScale(timeMinutes), 3 + (rerunIRTAM ? 8 : 0));
                    LocalData localData = core.getLocalData(cc);
                    correlation = findCorrelation(correlation, Arrays.copyOf(localData.sites, localData.totalLocations),
                            core.getTimeOfValidity(), new String[][] {group}, false);
                }
                System.out.println("Correlation of " + cc.getName() + " deviations from climate, " + times[0][0].toHumanUT()
                        + " to " + times[0][1].toHumanUT() + ":");
                // For each pair, element 0 is divided by element 1, and a pair whose element 1 is
                // not above zero prints no data.
                for (int iS = 0; iS < group.length; iS++)
                    for (int jS = 0; jS < group.length; jS++)
                        System.out.println(group[iS] + " " + group[jS] + " " + (correlation[0][iS][jS][1] > 0
                                ? FC.DoubleToString(correlation[0][iS][jS][0] / correlation[0][iS][jS][1], 7, 3) : "no data"));
                break;

            default:
                break;
        }
    }// runReport()

    /**
     * Write TSEM Coefficients for a specific Weather/Climate polynomial set to a file.
     * 
     * @param weather
     *            Synthesizer to write coefficients from
     * @param writer
     *            PrintWriter to write coefficients to
     * @param application
     *            name of this application; will be output to file's header
     */
    public void writeCoeffs(GeoSynthesizer weather, PrintWriter writer, String application) throws IOException {
        // The header goes between the export start and end markers; the coefficient block follows,
        // four numbers per line.
        writer.write(GambitConstants.EXPORT_START_HEADER);
        writer.write("# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)" + "\n# observatory.example" + "\n#"
                + "\n# IRI-based Real-Time Assimilative Model (IRTAM)" + "\n#" + "\n");
        writer.write("# IRTAM Coefficients of Temporal-Spatial Expansion" + System.lineSeparator());
        writer.write("# Generated by " + application + " on " + new TimeScale().toFormatISO8601() + System.lineSeparator());
        writer.write("# Ionospheric Characteristic: " + weather.cc.getName() + " [" + weather.cc.getUnits() + "] "
                + System.lineSeparator());
        writer.write("# Time of Validity " + core.getTimeOfValidity().toFormatISO8601() + System.lineSeparator());

        writer.write("# Assimilative Engine: " + core.VERSIONS.assimilationName + System.lineSeparator());
        writer.write("# Earth Grid: " + weather.getExpansionBasis().getEarthGrid().getNumLatitudeNodes() + " lats x "
                + weather.getExpansionBasis().getEarthGrid().getNumLongitudeNodes() + " lons" + System.lineSeparator());
        writer.write("# Expansion Basis: " + core.VERSIONS.expansionBasisName + System.lineSeparator());
        writer.write("# Basis Lengths: " + ((ExpansionBasis2D) weather.getExpansionBasis()).getTemporalBasisLength() + "(temporal) x "
                + ((ExpansionBasis2D) weather.getExpansionBasis()).getCompactSpatialBasisLength() + "(spatial)"
                + System.lineSeparator());
        writer.write("# Assimilated stations: ");
        LocalData localData = core.getChar(weather.cc).localData;
        // Unused sites and control points are left out. A new comment line starts whenever the
        // site index is a multiple of 10, so skipped sites can leave fewer than ten codes on a
        // line.
        for (int i = 0; i < localData.totalLocations; i++) {
            if (localData.sites[i].isUnused()) continue;
            if (localData.sites[i].isControlPoint()) continue;
            if (i % 10 == 0) writer.write(System.lineSeparator() + "#");
            writer.write(" " + localData.sites[i].getLocation().ursi);
        }
        writer.write(System.lineSeparator());
        writer.write(GambitConstants.EXPORT_END_HEADER);

        int count = 0;
        ExpansionBasis2D basis = (ExpansionBasis2D) weather.getExpansionBasis();
        // For this basis, the first block skips temporal column 1: j maps to m as 0→0 and j→j+1
        // after that, so a temporal length of 5 writes columns 0, 2, 3 and 4 for each spatial row.
        // Column 1 of every row is written afterwards as a second block.
        if (basis instanceof ExpansionBasis_JonesGalletWithTrend) {
            for (int i = 0; i < basis.getCompactSpatialBasisLength(); i++)
                for (int j = 0; j < basis.getTemporalBasisLength() - 1; j++) {
                    count++;
                    int m = j > 0 ? j + 1 : 0;
                    writer.write(" "
                            + FC.DoubleToString(((Coefficients2D) weather.getCoefficients()).get()[i][m], 15, 8));
                    if (count == 4) {
                        writer.write("\n");
                        count = 0;
                    }
                }
            // Resetting the counter starts the second block's groups of four afresh.
            count = 0;
            for (int i = 0; i < basis.getCompactSpatialBasisLength(); i++) {
                count++;
                writer.write(" " + FC.DoubleToString(((Coefficients2D) weather.getCoefficients()).get()[i][1], 15, 8));
                if (count == 4) {
                    writer.write("\n");
                    count = 0;
                }
            }
        } else {
            // Every other basis writes all columns, one spatial row after another.
            for (int i = 0; i < basis.getCompactSpatialBasisLength(); i++)
                for (int j = 0; j < basis.getTemporalBasisLength(); j++) {
                    count++;
                    writer.write(" "
                            + FC.DoubleToString(((Coefficients2D) weather.getCoefficients()).get()[i][j], 15, 8));
                    if (count == 4) {
                        writer.write("\n");
                        count = 0;
                    }
                }
        }
        // The writer is closed here, so the caller must not write to it again.
        writer.close();
    }

    /**
     * Writes one row for each 6-hour window, from the grid-snapped start until a window starts at
     * or after eTime. A row holds the date and the hour as a fraction of the day, then a five-wide
     * count for each station, under a header line of URSI codes.
     */
    public void logSitesAvailability(TimeScale sTime, TimeScale eTime) {
        // The clone keeps the caller's start time unchanged while toTime moves forward.
        TimeScale toTime = (TimeScale) sTime.clone();
        toTime = core.getDefaultTimeGrid().snapToClosestGrid(toTime);
        StationLocation[] locations = DIDBaseReader.getStationLocations();
        String line = "                   ";
        System.out.println(locations.length);
        String format = "yyyyMMdd";
        try {
            PrintWriter writer =
                    new PrintWriter(GambitConstants.OUTPUT_FOLDER + "sitesAvail_" + sTime.toFormatUT(format) + "_"
                            + eTime.toFormatUT(format));
            for (int iSite = 0; iSite < locations.length; iSite++)
                line += " " + locations[iSite].ursi;
            writer.write(line + "\n");
            while (toTime.before(eTime)) {
                TimeScale endTime = new TimeScale(toTime.getTimeInMillis() + (6 * 60 // 6h window
                        + 0) * 60000); // time window
                int counts[] = ((IrtamCore) core).didbaseReader.getStationAvailability(toTime, endTime, 0);
                // With no counts, the row holds only the date and day fraction, and the window
                // still moves forward.
                if (counts == null) {

                    writer.write(toTime.toFormatUT(format) + " " + FC.DoubleToString(toTime.getTimeIn(Calendar.HOUR_OF_DAY) / 24., 9, 2)
                            + "\n");
                    toTime.addMillis(6 * 60 * 60 * 1000);
                    continue;
                }
                // Counts must line up with the header's station list, so on a length mismatch the
                // file is closed and the run stops.
                if (counts.length != locations.length) {
                    writer.close();
                    throw new RuntimeException("Check locations and counts[] size. Locations.size = " + locations.length
                            + " counts.length = " + counts.length);
                }
                line =
                        toTime.toFormatUT(format) + " " + FC.DoubleToString(toTime.getTimeIn(Calendar.HOUR_OF_DAY) / 24., 9, 2)
                                + " ";
                for (int i = 0; i < counts.length; i++) {
                    line += " " + FC.IntegerToString(counts[i], 5);
                }
                writer.write(line + "\n");
                toTime.addMillis(6 * 60 * 60 * 1000);
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }// logSitesAvailability()

}// class
