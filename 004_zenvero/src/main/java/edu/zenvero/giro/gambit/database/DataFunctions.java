package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Static methods for data manipulation.
 *
 */
public class DataFunctions {
    /**
     * This lies outside the -1 to 1 range of a real coefficient, so callers can tell it apart.
     */
    public static final int NO_CORRELATION = -2;

    //====================================================
    //General utilities
    //====================================================
    /**
     * Convenience method for mapper coding
     * @param vals right-most index varies most rapidly=longitude
     */
    public static void printoutGridValues(double[] vals, int latN, int lonN){
        //loop over all locations on the grid
        for(int iLat=0; iLat<latN; iLat++){
            for(int iLon=0; iLon<lonN; iLon++){
                // vals must hold at least latN*lonN entries. With lonN=4, the point iLat=2, iLon=1
                // is index 9.
                System.out.print(FC.DoubleToString(vals[iLon+iLat*lonN],5,2)+" ");
            }
            System.out.println();
        }
    }

    public static void addCoeffs(double[][] base, double[][] addition){
        // Only the outer lengths are compared. A mismatch leaves base unchanged, and every row of
        // addition must be at least as long as the matching row of base.
        if(base.length!=addition.length){
            return;
        }
        for(int i=0; i<base.length; i++){
            for(int j=0; j<base[i].length; j++){
                base[i][j] += addition[i][j];
            }
        }
    }

    /**
     * Find the correlation coefficient between two cyclic data arrays. Points
     * whose confidence marks poor quality are ignored. Returns 0 if the arrays
     * are not the same length, and NO_CORRELATION if too few usable points
     * remain or the result is not a number. Longitudes in coord1 and coord2
     * are converted to the range -180 to 180 in place.
     *
     * @param data1
     * @param data2
     * @param offset whether to shift data2 by the local time difference
     *        between the two longitudes
     * @return the correlation value betwen the two arrays
     */
    public static double findCorrelation_cyclic(
            double[] data1, double[] data2,
            int[] conf1, int[] conf2,
            double[] coord1, double[] coord2,
            boolean offset) {

        if (data1.length != data2.length) {
            Console.showError("Correlation_cyclic call: Data arrays are not the same length.");
            return 0;
        }

        //override longitude to make range from -180 to 180
        if(coord1[1]>180)
            coord1[1]-=360;
        // Index 1 of each coord array is longitude. Only values above 180 are shifted; values
        // below -180 stay as they are.
        if(coord2[1]>180)
            coord2[1]-=360;

        double mean1 = 0, mean2 = 0;
        double sdo1 = 0, sdo2 = 0;
        double correlation = 0;
        int num = 0, shift = 0;
        // Degrees divide by 15 to give hours, then multiply by 60 to give minutes. For example, 30
        // and -45 differ by 75 degrees, which gives 300 minutes.
        double timeDifference = (coord1[1]-coord2[1])/15*60; // in minutes
        // This assumes one sample per 15 minutes, so 300 minutes becomes a shift of 20 indices.
        shift = (int) Math.round(timeDifference/15);//shift in number of indices

        if(!offset) shift=0;

        for (int i = 0; i < data1.length; i++) {
            // Adding the length keeps the index non-negative for shifts down to minus the length.
            // conf2 is read at the shifted index, so it must be as long as data1.
            int j = (i+shift+data1.length) % data1.length;
            if (!IonogramScaling.isPoorQuality(conf1[i]) &&
                !IonogramScaling.isPoorQuality(conf2[j])) {
                mean1 += data1[i];
                mean2 += data2[j];
                num++;
            }
        }

        // The threshold uses integer division, so 96 samples need 24 usable pairs. Below 4 samples
        // the threshold is 0, so even no usable pairs pass on to the NaN check.
        if (num < data1.length / 4) { //too few data points to find correlation
            return NO_CORRELATION;
        }
        mean1 /= (num);
        mean2 /= (num);
        for (int i = 0; i < data1.length; i++) {
            int j = (i+shift+data1.length) % data1.length;
            if (!IonogramScaling.isPoorQuality(conf1[i]) &&
                !IonogramScaling.isPoorQuality(conf2[j])) {
                correlation += (data1[i] - mean1) * (data2[j] - mean2);
                sdo1 += (data1[i] - mean1) * (data1[i] - mean1);
                sdo2 += (data2[j] - mean2) * (data2[j] - mean2);
            }
        }
        correlation = correlation / Math.sqrt(sdo1 * sdo2);

        // NaN appears when num is 0, or when either series is constant and its sum of squares is
        // 0.
        if (Double.isNaN(correlation)) {
            System.err.println("Check data in correlations");
            return NO_CORRELATION;
        }
        return correlation;
    }

    /**
     * Returns true if the buffer has the data needed for the specified times.
     *
     * @param fromTime start time of ionograms for map
     * @param endTime end time of ionograms for map
     * @return true if the buffer has necessary data
     */
    public static boolean isBufferUpdated(TimeScale startBufTime, TimeScale endBufTime,
            TimeScale fromTime, TimeScale endTime) {
        return isBufferUpdated(startBufTime, endBufTime, fromTime, endTime, 0, false);
    }

    public static boolean isBufferUpdated(TimeScale startBufTime, TimeScale endBufTime,
            TimeScale fromTime, TimeScale endTime, int numForecastDays, boolean forecast) {

        // Forecast mode stretches the buffer end by whole days of 1440 minutes. A null buffer end
        // stays null and yields false.
        TimeScale end = (forecast && endBufTime != null) ? new TimeScale(endBufTime.getTimeInMinutes() + numForecastDays * 1440) : endBufTime;

        if (startBufTime == null || end == null) {
            return false;
        }

        if (startBufTime.after(fromTime) || end.before(endTime)) {
            return false;
        }

        return true;
    }

    /**
     * Find sites in selected sector
     */
    public static TreeMap<Integer,StationLocation> getSitesInSector(
            TreeMap<Integer, StationLocation> locs,
            double latMin, double latMax, double lonMin, double lonMax){

        //Longitude may have continuity gaps
        lonMin = (lonMin > 180) ? lonMin - 360 : lonMin;
        // A range of 0 to 360 becomes 0 to 0, which the final branch treats as no longitude limit.
        lonMax = (lonMax > 180) ? lonMax - 360 : lonMax;

        TreeMap<Integer,StationLocation> locations_sector = new TreeMap<Integer,StationLocation>();

        for (Integer i : locs.keySet()) {
            double lon = (locs.get(i).lon > 180) ? locs.get(i).lon - 360 : locs.get(i).lon;
            double lat = locs.get(i).lat;

            //Cross-map
            if (lonMin < lonMax) {
                if (lon >= lonMin && lon <= lonMax
                        && lat >= latMin && lat <= latMax) {
                    // The returned map is new, but it holds the same StationLocation objects under
                    // the original keys.
                    locations_sector.put(i,locs.get(i));
                }
                //Cross 180
            } else if (lonMin > lonMax) {
                // For a sector across 180, such as 170 to -170, a site is kept if it lies east of
                // lonMin or west of lonMax. Latitude bounds are inclusive.
                if ((lon >= lonMin || lon <= lonMax)
                        && lat >= latMin && lat <= latMax) {
                    locations_sector.put(i,locs.get(i));
                }
                //no true longitude info
            } else {
                if (lat >= latMin && lat <= latMax) {
                    locations_sector.put(i,locs.get(i));
                }
            }
        }
        return locations_sector;
    }

    /**
     * Find distance matrix.
     */
    public static double[][] getDistanceMatrix(TreeMap<Integer, StationLocation> locations){
        int size=locations.size();

        double[][] dists = new double[size][size];
        int ii=0,jj=0;
        for (Integer i : locations.keySet()) {
            jj=0;
            for (Integer j : locations.keySet()) {
                // Rows and columns follow ascending key order, so a matrix index is a key's
                // position in the map, not the key itself.
                dists[ii][jj]=EarthGrid.onEarthDistance_deg(
                        locations.get(i).lat,locations.get(i).lon,
                        locations.get(j).lat,locations.get(j).lon);
                jj++;
            }
            ii++;
        }
        return dists;
    }

    //Open file and return sites as TreeMap; null if the file does not exist
    public static TreeMap<String, Integer> getSitesFromFile(String filename){
        TreeMap<String, Integer> ursi=new TreeMap<String, Integer>();
        File fileCheck=new File(filename);
        if(!fileCheck.exists()) return null;
        try {
            BufferedReader br = new BufferedReader(new FileReader(filename));
            String temp=br.readLine();
            while(temp!=null){
                // Each trimmed line maps to its position among distinct entries. A repeated name
                // keeps one entry, whose value becomes the map size at that point.
                ursi.put(temp.trim(),ursi.size());
                temp=br.readLine();
            }
            br.close();
        } catch (IOException ex) {
            // After a read error, the names read so far are still returned. A missing file gives
            // null; an empty file gives an empty map.
            ex.printStackTrace();
        }
        return ursi;
    }
}
