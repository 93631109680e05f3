/*
 * Takes one time cell from every used site of a LocalData, keyed by station location, and reduces
 * a chosen quantity (the observation or its difference from climate or global weather) across
 * those sites to summary metrics. The constructor fills the map once; getMetrics reuses a single
 * SimpleMetrics, so each call overwrites the previous result.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.lgdc.math.SimpleMetrics;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * contains the real observation at all sites at a given time 
 * Similar to Ionogram Characteristics information derived from real observations, NOT time interpolation
 */
public class LocalDataAllSitesOneTime {
	public HashMap<StationLocation, LocalDataElements> data = new HashMap<StationLocation, LocalDataElements>();
	private SimpleMetrics metrics = new SimpleMetrics(); 
	private TimeScale time; 
	
	public LocalDataAllSitesOneTime(LocalData ld, TimeScale time) {
		if ( ! time.equals(this.time)) { 
			this.data.clear();
			
			for (int iSite = 0; iSite < ld.totalLocations; iSite++){
				if ( ! ld.sites[iSite].isUnused() ) {
					LocalDataElements hmElements = ld.sites[iSite].data.getCell(time);
					// Sites whose cell at this time holds no elements are left out, so the map
					// only has sites with data.
					if ( !hmElements.isEmpty() )
						this.data.put(ld.sites[iSite].getLocation(), hmElements);
				}
			}	
		} 
		
	}
	
	public SimpleMetrics getMetrics(SitesChoice sites, boolean percent) {
		List<Double>flatData = new ArrayList<Double>();
			for (LocalDataElements sd : data.values()) {
				double val = getValue(sd, sites, percent);
				// 9999.0 marks a missing value and is dropped before the metrics are computed.
				if ( val != 9999.0)
					flatData.add(val);
			}
			
			// With no usable values the shared metrics are cleared, not left from an earlier call.
			if ( flatData.size() != 0 ) {
				double d[] = new double[flatData.size()];
				for ( int i = 0; i < flatData.size(); i++)
					d[i] = flatData.get(i).doubleValue();
					
				metrics.compute (d,flatData.size(), 9999.0); 
			}
			else
				metrics.clear();
		return metrics;
	}
	
	public HashMap<StationLocation, LocalDataElements> getData() {
		return data;
	}
	
	public double getValue(LocalDataElements sd, SitesChoice sc, boolean percent) { 
		double val;
		if ( sc.isObservations()){ 
			val = sd.getObservation();}
		else if ( sc.isVersusEmpiricalModel()){ 
			// Percent is 100*(observation-climate)/climate, e.g. observation 12 and climate 10
			// give 20.
			val = percent?sd.getO2C_percent():sd.getO2C();
		} 
		else if ( sc.isVersusIrtam()) {
			val = percent?sd.getO2GW_percent():sd.getO2GW(); 
		}
		else {
			throw new RuntimeException("Unknown sites choice");
		}
		
		return val;
	}

}
