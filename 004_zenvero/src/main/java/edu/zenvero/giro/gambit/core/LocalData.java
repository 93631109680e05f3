package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.core.LocalDataElements.LocalDataType;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.PlasmaMath;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the series of up to MAX_SITES stations; only the first totalLocations entries of sites are
 * live, and loops never look past that count.
 */
public class LocalData {
	
	public static final int MAX_SITES = 150; // XXX hardwired limit on number of ionosonde stations
	public LocalDataOneSiteAllTimes[] sites = new LocalDataOneSiteAllTimes[MAX_SITES]; // array of LocalDataOneSite
	public int totalLocations; //number of ionosonde stations
	public boolean windowBoundaryMitigationEnabled = false; 	//ignore the influence of data near the window boundaries i.e. CD_ignoreWindowBoundary_min = 120 minutes
	protected CharChoice cc; //type of Characteristic
	protected TimeGrid timeGrid; 
	
	public CharChoice getCharChoice() {
		return cc;
	}
	public TimeGrid getTimeGrid() {
		return timeGrid;
	}
	
	/** Class constructor*/
	public LocalData(CharChoice cc, TimeGrid timeGrid) {
		this.timeGrid = timeGrid;
		this.cc = cc;
		// Every slot is filled up front, so the first totalLocations entries are non-null before
		// any load.
		for ( int iSite = 0; iSite < MAX_SITES; iSite++) {
			this.sites[iSite] = new LocalDataOneSiteAllTimes(cc, timeGrid);
		}
	}
	
	public void reset() {  
		// Only the count is cleared; the site objects stay in the array and are replaced or reused
		// by the next load.
		this.totalLocations = 0; 
	}	
	public boolean isEmpty() {
		if ( totalLocations == 0){ 
			return true;}
		return false;
	}
		
	/** Search array of LocalDataOneSite sites for this ursi */
	public LocalDataOneSiteAllTimes getSite(String ursi) {
		// The ursi match ignores case and covers live sites only; returns null when no site
		// matches.
		for ( int iSite = 0; iSite < totalLocations; iSite++) {
			if (sites[iSite].getLocation().ursi.toUpperCase().equals(ursi.toUpperCase())) {
				return sites[iSite];
			}
		}
		return null;
	}
	
	public LocalDataOneSiteAllTimes[]getSites(){
		return this.sites;
	}
	
	/** Loop over sites - Calls {@link fillClimateValues} for each site */
	public void fillClimateValues(Synthesizer climate) {
		for ( int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].fillClimateValues(climate);
		}
	}
	
	/** Loop over sites - Calls {@link deriveClimateValues} for each site */
	public void deriveClimateValues(GeoSynthesizer climate) {
		for ( int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].deriveClimateValues(climate);
		}
	}
	
	/** Loop over sites - Calls {@link fillGlobalWeatherValues} for each site */
	public void fillGlobalWeatherValues(Synthesizer weather) {
		for ( int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].fillGlobalWeatherValues(weather);
		}
	}
	
	/** Loop over sites - Calls {@link deriveGlobalWeatherValues} for each site */
	public void deriveGlobalWeatherValues(GeoSynthesizer weather) {
		for ( int iSite = 0; iSite < totalLocations; iSite++) {
			sites[iSite].deriveGlobalWeatherValues(weather);
		}
	}
	
	/** Loop over stations and process data - Calls multiple methods of LocalDataOneSiteAllTimes class for each site 	 */
	public void processRawData(TimeScale tov) {
		
		for ( int iSite = 0; iSite < totalLocations; iSite++) {
			// Sites marked unused are skipped entirely.
			if ( ! sites[iSite].isUnused()) {
				//ignore the influence of data near the window boundaries
				if(windowBoundaryMitigationEnabled){
					// Drops 120 minutes of the oldest data, the boundary span named on the flag
					// above.
					sites[iSite].removeOldestData(120);  
				}
				sites[iSite].fillObservationGaps();
				sites[iSite].smoothDayBoundary(tov, this.timeGrid.timeToDiurnalPhaseIndex(tov));
				sites[iSite].calculateO2Cdifferences();
			}
		}
	}
	
	/** Derive required LocalData from given input */
	public void deriveFrom(LocalData input) {
		// New site objects replace the destination entries; location and time of validity are
		// taken from the input sites.
		this.totalLocations = input.totalLocations;
		int iSite;
		for (iSite = 0; iSite < totalLocations; iSite++) {
//			Make sure all sites exist in destination
			sites[iSite] = new LocalDataOneSiteAllTimes(cc,input.sites[iSite].timeGrid);
			sites[iSite].resetLocalData();
			sites[iSite].putLocation(input.sites[iSite].getLocation());
			sites[iSite].putTov(input.sites[iSite].getTov());
		}
		switch (cc) {
		case NMF2:
			for (iSite = 0; iSite < totalLocations; iSite++) {
				double[] observations = input.sites[iSite].getObservations();
				for (int i = 0; i < observations.length; i++) {
					// 9999.0 marks a missing value and is passed through unconverted, so the
					// marker survives the frequency-to-density step.
					if (observations[i] == 9999.0) {
						continue;}
					observations[i] = PlasmaMath.freq2density(observations[i]);
				}
				sites[iSite].putObservations(observations);

				double[] rawobservations = input.sites[iSite].getRawObservations();
				for (int i = 0; i < rawobservations.length; i++) {
					if ( rawobservations[i] == 9999.0) {  
						continue;}

					rawobservations[i] = PlasmaMath.freq2density(rawobservations[i]);
				}
				sites[iSite].putRawObservations(rawobservations);
				
				// Confidences and flags carry over unchanged; only values are converted.
				int[] confidences = input.sites[iSite].getConfidenceScores();
				sites[iSite].putConfidences(confidences);
				int[] flags = input.sites[iSite].getFlags();
				sites[iSite].putFlags(flags);
			} break;
		// For any other characteristic the sites keep location and time of validity but get no
		// values.
		default: System.err.println("ERROR-Observations: no rules to derive values of " +
				cc.getName() + " from " + input.cc.getName());
		}
	} 

	
	/** Load characteristic values from stream for given time of validity and station locations */
	public void loadFromInputStream(TimeScale tov, InputStream obsIS, TreeMap<Integer, StationLocation> locs, AlgorithmVersions versions) {
		DataInputStream in = new DataInputStream(obsIS);
		// versionID above 1 means values are stored by time index; older streams are placed by
		// timestamp.
		boolean ringBufferArchitecture = versions.versionID>1;
		try {
			// Stream layout, matching toInputStream: int site count, int time steps, then per site
			// a short station id followed by that many float/short value/confidence pairs. The
			// site count must not exceed MAX_SITES.
			totalLocations = in.readInt(); 	
			int nTimeSteps = in.readInt(); 
			for ( int iSite = 0; iSite < totalLocations; iSite++) {

				int id = in.readShort();
				// An id missing from locs leaves the site with a null location.
				StationLocation loc = locs.get(id);

				sites[iSite] = new LocalDataOneSiteAllTimes(cc, this.timeGrid); 
				sites[iSite].resetLocalData();
				sites[iSite].putLocation(loc);
				sites[iSite].putTov(tov);
				TimeScale obsTime = sites[iSite].getMidnightToday();
				for ( int iTime = 0; iTime < nTimeSteps; iTime++) {

					// Each pair is read even when it is not stored, so the stream stays aligned
					// for the next site.
					double obs = in.readFloat();
					int conf = in.readShort();					
					if ( ringBufferArchitecture) {
						// Indexes beyond the buffer length are read and dropped.
						if ( iTime < sites[iSite].data.getLength()) {
							sites[iSite].data.put(iTime, LocalDataType.OBSERVED_VALUE_RAW, obs);
							sites[iSite].data.put(iTime, LocalDataType.CONFIDENCE_SCORE, conf);
						}
					}

					else {
						sites[iSite].addDataValue(obsTime, obs, conf);
						obsTime.add(Calendar.MINUTE, timeGrid.getTimeStep_min());
						// Times past tov wrap back one day, e.g. with 15-minute steps and tov at
						// 10:00, the step after 10:00 lands on 10:15 of the previous day.
						if ( obsTime.after(tov)) {
							obsTime.add(Calendar.MINUTE, -1440); }
					}
				}
			}
			
			in.close();
		}
		catch (IOException e) {
			// On a read error the count keeps the value already read, so sites after the failure
			// point may be only partly filled.
			e.printStackTrace();
		}

	}



	/** Set Sites Data Array */
	public void setSites(LocalDataOneSiteAllTimes[] sites) {
		// Counts non-null entries; the loops here assume those entries sit at the start of the
		// array with no gaps.
		totalLocations = 0;
		this.sites = sites;
		for (int iSite = 0; iSite < sites.length; iSite++) {
			if ( sites[iSite] != null)
				totalLocations++;
		}
	}
	
	public void updateSitesObservations (LocalDataOneSiteAllTimes ldots[]){
		
	}
	
	
	/** Create local data input stream from sites data */  
	public ByteArrayInputStream toInputStream(StationLocation usedLocations[], Map<String, Integer> gambitStationIDs) {
		ByteArrayInputStream obsIS = null;

		//Create a byteArray stream and fill it from values in memory
		int totalTimeSteps = getSite(usedLocations[0].ursi).data.getLength();
		float[][] observations = new float[usedLocations.length][totalTimeSteps];
		short[][] confidences = new short[usedLocations.length][totalTimeSteps];		

		for (int iSite = 0; iSite < usedLocations.length; iSite++) {
			LocalDataOneSiteAllTimes site = getSite(usedLocations[iSite].ursi);  
			double obs[] = site.getRawObservations(); 
			int conf[] = site.getConfidenceScores();	
			for (int iTime = 0; iTime < totalTimeSteps; iTime++) {	
				// Values are narrowed to float and confidences to short for the stream.
				observations[iSite][iTime] = (float) obs[iTime]; 
				confidences[iSite][iTime] = (short) conf[iTime];	
	
			}
		}
		ByteArrayOutputStream byteAOS;
		byteAOS = new ByteArrayOutputStream();

		try {
			DataOutputStream out = new DataOutputStream(byteAOS);

			out.writeInt(usedLocations.length);  // number of sites
			out.writeInt(totalTimeSteps);  //number of time steps
			for ( int i = 0; i < usedLocations.length; i++) {
				// The station id is written as a short, so it must fit in 16 bits.
				out.writeShort((short) gambitStationIDs.get(usedLocations[i].ursi).intValue()); //station index
				for ( int j = 0; j < totalTimeSteps; j++) {
					out.writeFloat(observations[i][j]);
					out.writeShort(confidences[i][j]);
				}
			}
			out.flush();
			obsIS = new ByteArrayInputStream( byteAOS.toByteArray());
			out.close();
		}
		catch(IOException e) {
			e.printStackTrace();
		}
		// Null if writing failed.
		return obsIS;	
	}

	
	/** Get ursi codes of all sites */
	public String getAllUrsiCodes() {
		String codes = "";  
		// Scans the whole array, not only the live count, so stale sites from an earlier load are
		// listed too; each code is followed by a space.
		for ( LocalDataOneSiteAllTimes site : sites) {
			if ( site != null && site.getLocation() != null) {
				codes += site.getLocation().ursi + " ";
			}
		}
		return codes;
	}

}
