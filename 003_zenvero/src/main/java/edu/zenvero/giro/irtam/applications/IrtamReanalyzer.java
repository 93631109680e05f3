/*
 * Runs the IRTAM assimilation over a date range, one time of validity after another. main checks
 * the command line and the shared resources directory and builds an IrtamCore. It then applies
 * excluded sites and an optional single control site, and passes the period and database flags to
 * start. start snaps the start date to the core's default time grid and steps forward by the
 * grid's time step, including endDate itself. Each step sets the core's time of validity with a
 * database mode. When export is requested, it also writes one coefficient file per non-derived
 * characteristic.
 */
package edu.zenvero.giro.irtam.applications;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.giro.irtam.core.SiteControl;
import edu.zenvero.giro.irtam.database.DIDBaseReader;
import edu.zenvero.giro.irtam.reports.AdditionalReports;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.SharedResourcesDir;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

/**
 * IrtamReanalyzer runs the IRTAM algorithm in reanalysis mode over a given period of time.
 */ 
public class IrtamReanalyzer extends IrtamRealTimer {
   
   public static final String VERSION = "IRTAM Reanalysis v0.1";

   /**
    * Used only to write coefficient files when exportCoeffs is set.
    */
   public AdditionalReports reports = null;

   public IrtamReanalyzer(IrtamCore irtamCore) {
      super(irtamCore);

      //- additional objects
      reports = new AdditionalReports(irtamCore);
   }

   /**
    * Returns without processing anything when startDate is after endDate; equal dates process a
    * single grid time.
    */
   public void start(TimeScale startDate, TimeScale endDate, 
         boolean submitDB, boolean updateDB, boolean exportCoeffs) {

      System.out.println(VERSION);
      System.out.println("Online with DIDBase at " + DIDBaseReader.getURL());
      System.out.println("Online with Gambit Database at " + GambitDatabase.getURL());
      
      if (startDate.after(endDate)) {
         System.err.println("Error: incompatible start " + startDate.toHumanUT() + " and end " + endDate.toHumanUT());
         return;
      }
      
      System.out.println("Run assimilation from " + startDate.toString() + " to " + endDate.toString());
      System.out.println("Submissions to GAMBIT database are " + (submitDB ? "ENABLED":"DISABLED"));
      if (submitDB) System.out.println("If coeffs already exist in the database they WILL " + (updateDB ? "be":"NOT be") + " rewritten ");

      // Times are aligned to the grid, so an off-grid start is moved to the nearest grid node,
      // which may lie before startDate.
      TimeScale tov = irtamCore.getDefaultTimeGrid().snapToClosestGrid(startDate);

      while ( !tov.after(endDate) ) {
         //- skip times whose coeffs already exist in the database unless they are to be rewritten
         if (!submitDB || updateDB || !irtamCore.gambitDbWriter.recordExists(tov, irtamCore.VERSIONS.versionID)) {
            System.out.println("========================== " + VERSION + ": processing " + tov.toHumanUT() + " ==================");
            // IrtamCore reads bit 8 as "use DIDBase" and bit 4 as "write to GAMBIT"; 11 is 8+2+1,
            // so with submission the mode becomes 15 and both bits are set.
            int databaseMode = 11; // DIDBase mode
            if (submitDB) databaseMode += 4; // also write to the GAMBIT database
            irtamCore.setTimeOfValidity(tov, databaseMode);
            
            if (exportCoeffs) {
               // One folder per UT day, so all times of a day share it; mkdir creates only the
               // last level, so OUTPUT_FOLDER must already exist.
               String subfolder = GambitConstants.OUTPUT_FOLDER + "COEFFS_" + tov.toFormatUT("yyyy_MM_dd") + "_reanalysis" + File.separator;
               File checkDir = new File(subfolder);
               if (!checkDir.exists()) checkDir.mkdir();

               for (CharChoice cc : CharChoice.values()) {
                  if (!cc.isDerived()) {
                     // The file name carries the characteristic's four-character name and the
                     // time, so each characteristic and step gets its own file.
                     String filename = subfolder + "IRTAM_" + cc.getName4char() + "_COEFFS_" + tov.toFilenameOption() + ".ASC";
                     try {
                        PrintWriter writer = new PrintWriter(filename);
                        reports.writeCoeffs(irtamCore.getChars()[cc.getIndex()].weather, writer, "GAMBIT v0.9.02beta-Reanalysis");
                     } catch (IOException e) {
                        e.printStackTrace();
                     }

                  }
               }
            }//export
            
         }

         // tov is advanced in place; this also runs for skipped times, otherwise the loop would
         // never end.
         tov.add(Calendar.MINUTE, irtamCore.getDefaultTimeGrid().getTimeStep_min());
      }//while
      
   }

   
   public static void main(String args[]) {
      CommandLineParam commandLineParam = new CommandLineParam(args);
      String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
      if (errMsg != null) {
         System.out.println(errMsg); 
         System.exit(1);
      }
      
      String result = SharedResourcesDir.readAndSet(commandLineParam);
      // NOT_SET is not an error: the run continues without a shared directory setting.
      if (result != null && result != SharedResourcesDir.NOT_SET) {
         Console.showError(result); 
         System.exit(1);
      }

      IrtamCore irtamCore = new IrtamCore();
      // Excluded sites must be read before start, because they are stored in SiteControl statics
      // used during assimilation.
      irtamCore.setupParams(args);
      
      if (commandLineParam.isKeyExists("controlsite")) {
         String testSiteUrsiCode = commandLineParam.getKeyValue("controlsite");
         // Null support sites mean the site is labeled a control point whenever it is present, and
         // setControlSite drops any earlier control sites.
         SiteControl.setControlSite(testSiteUrsiCode, null);
      }

      IrtamReanalyzer proc = new IrtamReanalyzer(irtamCore);
      try {
         // period[0] is the start and period[1] the end passed to start.
         TimeScale[] period = GambitConstants.getTimePeriod(commandLineParam);
         boolean submitDB   = GambitConstants.getSubmitDB(commandLineParam);
         boolean updateDB   = GambitConstants.getUpdateDB(commandLineParam);
         boolean exportCoeffs = GambitConstants.getExportCoeffs(commandLineParam);
         proc.start(period[0], period[1], submitDB, updateDB, exportCoeffs);

      } catch (IOException e) {
         e.printStackTrace(); 
         System.exit(1);
      }
      
      
   }

}
