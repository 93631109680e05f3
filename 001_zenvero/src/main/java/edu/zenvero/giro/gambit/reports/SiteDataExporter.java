package edu.zenvero.giro.gambit.reports;

import static edu.zenvero.giro.gambit.display.ChartCurves.Attributes.*;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataElements.LocalDataType;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.display.ChartCurves;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

public class SiteDataExporter
{

    /**
     * Shared by every export call. appendOne reads the columns left here by the most recent fill,
     * and insertion order sets the column order in both the header and the data lines.
     */
    public static LinkedHashMap<String, Double> items = new LinkedHashMap<>();


    //**************************************************
    //  exportOneTimeOneCharAllSites
    //  writes data at one time stamp for all empirical data sources
    //**************************************************
    /**Writes full site data (all data sources, observed, climatological, assimilated, weather).<br>
     * <b>NOTE:</b> Will append to the existing file! If the file is from a previous day, these are NOT overwritten!
     *
     * @param localData  actual data in LocalData container
     * @param time time stamp to produce data for
     * @param subfolder name of a subfolder inside GambitConstants.OUTPUT_FOLDER
     * @param localWeatherAvailable if false, local weather items are skipped
     */
    public static void exportOneTimeOneCharAllSites(LocalData localData, TimeScale time,
                                       String subfolder, boolean localWeatherAvailable)
    {
        // each site will be written in a separate file

        int totalSites = localData.totalLocations;
        for (int iSite = 0; iSite < totalSites; iSite++)
        {
            // Cleared for each site so no columns carry over from the previous site. The order of
            // the putOneItem calls below is the column order in the file.
            items.clear();
            LocalDataOneSiteAllTimes site = localData.sites[iSite];

            // data items
            putOneItem(items, CONFIDENCE, site.data.get(time, LocalDataType.CONFIDENCE_SCORE));
            putOneItem(items, FLAG, site.data.get(time, LocalDataType.FLAG));

            putOneItem(items, OBSERVATION_RAW, site.data.get(time, LocalDataType.OBSERVED_VALUE_RAW));
            putOneItem(items, OBSERVATION_PROCESSED, site.data.get(time, LocalDataType.OBSERVED_VALUE_PROCESSED));
            putOneItem(items, CLIMATE, site.data.get(time, LocalDataType.CLIMATE_VALUE));
            // A header is written only when a file is created. Every later append to the same file
            // must therefore use the same column set, including this choice.
            if (localWeatherAvailable)
            {
                putOneItem(items, WEATHER_LOCAL, site.data.get(time, LocalDataType.LOCAL_WEATHER_VALUE));
            }
            putOneItem(items, WEATHER_GLOBAL, site.data.get(time, LocalDataType.GLOBAL_WEATHER_VALUE));

            putOneItem(items, ERROR_CLIMATE, site.data.get(time, LocalDataType.O2C_DIFFERENCE));
            if (localWeatherAvailable)
            {
                putOneItem(items, ERROR_LOCAL_WEATHER, site.data.get(time, LocalDataType.O2LW_DIFFERENCE));
            }
            putOneItem(items, ERROR_GLOBAL_WEATHER, site.data.get(time, LocalDataType.O2GW_DIFFERENCE));

            // now write a single line to the specific file
            // first need to contruct a filename and make sure it is in proper place

            String filename = GambitConstants.OUTPUT_FOLDER + subfolder + File.separator
                    + site.getLocation().ursi + "_" + site.getLocation().name
                    + "_" + localData.getCharChoice().getName() + ".dat";
            // Must run after the map is filled, because appendOne takes its columns and values
            // from the static items map.
            appendOne(filename, time);
        }

        System.out.println(localData.getCharChoice().getName() + " export done.");
    }



    //**************************************************
    //  putOneItem
    //  puts one data item into the list for export
    //**************************************************
    private static void putOneItem(LinkedHashMap<String, Double> map, ChartCurves.Attributes attribute, Object value)
    {
        // A missing value is stored as the sentinel 9999. appendOne prints it as a right-aligned 0
        // in numeric columns, and as the integer 9999 in the CS and flag columns.
        if (value == null)
        {
            map.put(attribute.getShortLabel(), 9999.);
            return;
        }

        // Integer values are widened to double. Any other non-null type is cast to Double and
        // throws ClassCastException if it is not one.
        if (value instanceof Integer)
        {
            double d = (Integer) value;
            map.put(attribute.getShortLabel(), d);
        }
        else
        {
            map.put(attribute.getShortLabel(), (Double) value);
        }
    }


    //**************************************************
    //  appendOne
    //  appends only one entry to a site file (including header if needed)
    //**************************************************

    /**Append only one entry to the end of an existing site file, or make a new one.
     *
     * @param filename full name of the site file to write (must contain full path)
     * @param time time when this entry should be written
     */
    public static void appendOne(String filename, TimeScale time)
    {
        PrintWriter writer = null;

        try
        {
            // if file exists, a new header should not be written
            File f = new File(filename);
            // Checked before opening, because opening in append mode creates the file and it would
            // then always look existing.
            boolean newFIle = !f.exists();

            // Append mode keeps all earlier lines, including those from earlier days.
            writer = new PrintWriter(new FileOutputStream(f, true));

            if (newFIle)
            {
                writer.write("# GLOBAL IONOSPHERE RADIO OBSERVATORY (G.I.R.O.)\n# observatory.example\n#\n"+
                        "# IRI-based Real-Time Assimilative Model (IRTAM)\n#\n");
                writer.write("# FULL SITE DATA EXPORT to "+filename+"\n"+
                        "# produced by "+"GAMBIT v0.9.01beta"+" on "+new TimeScale().toFormatISO8601()+"\n#\n");
                writer.write("# Observed values are commonly accompanied by a confidence score (CS) ranging " +
                        "from 0 (lowest) to 100 (best autoscaled) and 999 (manual scaling)\n");
                writer.write("# When CS is provided, only high confidence values with CS of 80+ are " +
                        "directly accepted to assimilation; others are considered for replacement with interpolated values\n");
                writer.write("# Status flag indicators are: \n " +
                        "# +1 observed value accepted as is; +2 interpolated missing value, +4 interpolated poor value, +8 interpolated at boundary, +16 forecast\n#\n");

                String dataHeader = "yyyyMMdd_HH:mm ";

                // Header labels come from the same map and order as the value loop below, so each
                // value sits under its label.
                for (String label : items.keySet())
                {
                    dataHeader += label + " ";
                }

                writer.write(dataHeader + System.lineSeparator());
            }

            String line = time.toFormatUT("yyyyMMdd_HH:mm") + " ";
            line = time.toFormatUT("yyyyMMdd_HH:mm") + " ";

            for (Map.Entry<String, Double> entry : items.entrySet())
            {
                double value = entry.getValue();
                String label = entry.getKey();
                // Each field is as wide as its label so columns line up, e.g. a 6-character label
                // gives a 6-wide field with 2 decimals.
                int width = label.length();

                if (label.equals(CONFIDENCE.getShortLabel()) || label.equals(FLAG.getShortLabel()))
                {
                    line += FC.IntegerToString((int) value, width) + " ";
                }
                else
                {
                    // The sentinel prints as width-1 spaces and "0", e.g. width 4 gives "   0".
                    line += ((value != 9999.) ? FC.DoubleToString(value, width, 2) :
                            FC.nC2S(' ', width - 1) + "0") + " ";
                }
            }

            writer.write(line + System.lineSeparator());

        }
        catch (FileNotFoundException e)
        {
            // Only printed; this site's entry is lost and the loop in the caller goes on with the
            // next site.
            e.printStackTrace();
        }
        finally
        {
            // Closing flushes the buffered text; without it nothing may reach the file.
            if (writer != null) { writer.close(); }
        }
    }


}/** end of class SiteDataExporter **/
