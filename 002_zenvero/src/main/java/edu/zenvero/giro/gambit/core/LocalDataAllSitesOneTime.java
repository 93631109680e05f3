/*
 * Collects the data cell of each used site for one target time into a map keyed by station
 * location. It then summarises one chosen per-site quantity across those sites: the observation,
 * its difference from the empirical model, or its difference from the other model, optionally as a
 * percentage. Values equal to 9999. mark missing data and are left out of the summary. One metrics
 * object is reused, so each getMetrics call overwrites the result returned by the previous one.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalDataAllSitesOneTime {

    public HashMap<StationLocation,LocalDataElements> data;
    private SimpleMetrics metrics;
    private TimeScale time;

    public LocalDataAllSitesOneTime(LocalData input, TimeScale targetTime) {
        data  = new HashMap<>();
        metrics = new SimpleMetrics();

        if(targetTime.equals(time)) {
            return;
        }

        data.clear();
        for (int iSite =0; iSite < input.totalLocations; iSite++){
            if(! input.sites[iSite].isUnused()) {
                LocalDataElements site = (LocalDataElements) input.sites[iSite].data.getCell(targetTime);
                // Empty cells are skipped, so the map holds only sites with data at the target
                // time; a site whose location equals an earlier one's replaces that entry.
                if( ! site.isEmpty()){
                    data.put(input.sites[iSite].getLocation(), site);
                }
            }
        }
     }

    // returns metrics for desired set of elements from local data
    public SimpleMetrics getMetrics(SitesChoice sitesChoice, boolean percent){
        // collect values
        List<Double> values = new ArrayList<> ();
        for ( LocalDataElements site : data.values()){
            double value = getValue(site, sitesChoice, percent);
            if(value != 9999.){
               values.add(value);
            }
        }
       // compute metrics
        if(values.size() != 0){
            double[] array = new double[values.size()];
            for(int i=0; i < values.size(); i++){
                array[i] = values.get(i);
            }
            // Example: site values 1.5, 9999. and 2.0 leave the two-element array [1.5, 2.0];
            // 9999. is passed along as well.
            metrics.compute(array, values.size(), 9999.);
        }
        else {
           // Clearing keeps an earlier call's results from being returned when no site has a
           // usable value.
           metrics.clear();
        }
        return metrics;
    }

    //-------------------------------------------------------------------------
    public HashMap<StationLocation,LocalDataElements> getData(){
        return data;
    }

    // returns the value of one site for the chosen set of elements
    public double getValue(LocalDataElements site, SitesChoice sc, boolean percent){
        double value;
        if(sc.isObservations()){
            value = site.getObservation();
        }
        else if(sc.isVersusEmpiricalModel()){
            value = percent ? site.getO2C_percent() : site.getO2C();
        }
        else {
            if(!sc.isVersusIrtam()){
                throw new RuntimeException("Unknown sites choice");
            }
            value = percent ? site.getO2GW_percent() : site.getO2GW();
        }
        return value;
    }

}
