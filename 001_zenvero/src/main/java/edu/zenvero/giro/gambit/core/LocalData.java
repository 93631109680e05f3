package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.giro.gambit.synthesizers.Synthesizer;
import edu.zenvero.lgdc.geospace.PlasmaMath;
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

/** Contains all data associated with one characteristic, but for all sites and times.
 * 
 */
public class LocalData {

    public static final int MAX_SITES = 150;
    
    protected CharChoice cc;

    /** One local data frame for each site from all reporting stations */
    public LocalDataOneSiteAllTimes[] sites = new LocalDataOneSiteAllTimes[MAX_SITES];
    protected TimeGrid timeGrid;
    public int totalLocations;

    public CharChoice getCharChoice() {
		return cc;
	}
    
    public TimeGrid getTimeGrid() {
		return timeGrid;
	}
    
    /**
     * Create empty data frames for each location
     * <p>
     * @param cc
     * @param timeGrid
     */
    public LocalData(CharChoice cc, TimeGrid timeGrid) {
        this.timeGrid = timeGrid;
        this.cc = cc;
        // Every slot is filled here, so any index below MAX_SITES refers to an existing frame.
        for (int i=0; i<MAX_SITES; i++) this.sites[i] = new LocalDataOneSiteAllTimes(cc, timeGrid);
    }
    
	/** Public flag used to turn on and off the window boundary mitigation algorithm.
	 */
	public boolean windowBoundaryMitigationEnabled = false;
	
    /**
     * Clear the list of locations 
     * (note that actual data frames are reused but these need not be reset)
     */
    public void reset() {
        // Frames are kept and overwritten on reuse. Only indices below totalLocations count as
        // live.
        this.totalLocations = 0;
    }
    
    public boolean isEmpty() {
        if (totalLocations==0) return true;
        return false;
    }
    
    /** 
     * Return a reference to a particular site identified using the ursi text string.
     * <p>
     * @param ursi
     * @return
     */
    public LocalDataOneSiteAllTimes getSite(String ursi) {
        for (int iSite=0; iSite<totalLocations; iSite++) {
        	// Matching ignores case and only searches the first totalLocations frames. The method
        	// returns null when no frame matches.
        	if (sites[iSite].getLocation().ursi.toUpperCase().equals(ursi.toUpperCase()))
        		return sites[iSite];
        }
        return null;
    }

    /**
     * Provide a reference to the list of local data objects
     * <p>
     * @return
     */
    public LocalDataOneSiteAllTimes[] getSites() {
    	return sites;
    }
    
    /** A function to pass the climate parameters to the individual data frames in the array
     */
    public void fillClimateValues(Synthesizer climate) {
        for (int iSite=0; iSite<totalLocations; iSite++) sites[iSite].fillClimateValues(climate);        
    }

    /** A function to pass the climate parameters to the individual data frames in the array
     * @param climate 
     */
    public void deriveClimateValues(GeoSynthesizer climate) {
        for (int iSite=0; iSite<totalLocations; iSite++) sites[iSite].deriveClimateValues(climate);
    }

    /** A function to pass the weather parameters to the individual data frames in 
     * the array.
     */
    public void fillGlobalWeatherValues(Synthesizer weather) {
        for (int iSite=0; iSite<totalLocations; iSite++) sites[iSite].fillGlobalWeatherValues(weather);
    }

    /** A function to pass the weather parameters to the individual data frames in 
     * the array, letting each frame derive its own values.
     */
    public void deriveGlobalWeatherValues(GeoSynthesizer weather) {
        for (int iSite=0; iSite<totalLocations; iSite++) sites[iSite].deriveGlobalWeatherValues(weather);
    }
    
    /** A function to do interpolation over any missing values and smooth the 
     * local time discontinuity that often exists for the diurnal model.
     * (smoothing not specific to any synthesis model).
     * 
     * @param tov
     */
    public void processRawData(TimeScale tov) {
        for (int iSite=0; iSite<totalLocations; iSite++) {
            if (!sites[iSite].isUnused()) {
                if (windowBoundaryMitigationEnabled) {
                	// Old data is trimmed first, then gaps are filled, then the day boundary is
                	// smoothed. Observation-minus-climate differences are taken last, from the
                	// processed values.
                	sites[iSite].removeOldestData(120);
                }
                sites[iSite].fillObservationGaps();
                sites[iSite].smoothDayBoundary(tov, timeGrid.timeToDiurnalPhaseIndex(tov));
                
                // Calculate any observation - climate differences
                sites[iSite].calculateO2Cdifferences();
            }
        }
    }

	/** Given the one input data frame, derive the data needed 
	 * to populate all the sites/data elements of this current (empty) data frame (for cc).
	 * 
	 **/
    public void deriveFrom(LocalData input) {
    	
    	// Make sure locations are already in place (the calling program must obtain them 
    	// from the broker and store them in input.sites).  The tov time must also be obtained 
    	// from these location broker metadata and retrieved using input.getTov().
    	totalLocations = input.totalLocations;
    	for (int iSite=0; iSite<totalLocations; iSite++) {
        	// These frames are rebuilt using each input site's own time grid, not this object's
        	// grid.
        	sites[iSite] = new LocalDataOneSiteAllTimes(cc, input.sites[iSite].timeGrid);
        	sites[iSite].resetLocalData();
    		sites[iSite].putLocation( input.sites[iSite].getLocation() );
    		sites[iSite].putTov( input.sites[iSite].getTov() );
    	}

    	// Now fill all elements of all sites with actual observations.
    	switch (cc) {
    	
    	case NMF2:
	    	
    		// Translate all the data (always based on the given real data in the current frame)
        	for (int iSite=0; iSite<totalLocations; iSite++) {
        		
        		// Handle processed obs
        		double[] observations = input.sites[iSite].getObservations();
    			// The conversion writes into the array returned by the input frame, and that same
    			// array is stored in this frame.
    			for (int i=0; i<observations.length; i++)
    				if (observations[i]!= 9999d)
    					observations[i] = PlasmaMath.freq2density(observations[i]);        				
        		sites[iSite].putObservations(observations);

        		// Handle raw obs
        		double[] rawObservations = input.sites[iSite].getRawObservations();
    			for (int i=0; i<rawObservations.length; i++)
    				if (rawObservations[i]!= 9999d)
    					rawObservations[i] = PlasmaMath.freq2density(rawObservations[i]);        				
        		sites[iSite].putRawObservations(rawObservations);

        		// Handle confidences
            	int[] confidences = input.sites[iSite].getConfidenceScores();
        		sites[iSite].putConfidences(confidences);

        		// Handle quality flags
            	int[] flags = input.sites[iSite].getFlags();
        		sites[iSite].putFlags(flags);
        	}
        	break;

    	default:
        	// No rule leads to this characteristic
    		System.err.println("ERROR-Observations: no rules to derive values of "
    				+cc.getName()+" from "+input.cc.getName());
    		break;
    	}
    }

	/** Fill the current (empty) frame with actual data found in the given
	 * Java byte input stream, also using the given station map.
	 * 
	 */
	public void loadFromInputStream(TimeScale tov,
			InputStream obsIS, TreeMap<Integer, StationLocation> locs, AlgorithmVersions versions) {
		DataInputStream in = new DataInputStream(obsIS);
		// Algorithm versions above 1 store each value by time-step index. Earlier versions add
		// each value with its own timestamp.
		boolean ringBufferArchitecture = (versions.versionID>1);

		try {
			// The stream layout matches toInputStream: an int site count and an int step count,
			// then for each site a short station ID followed by one float observation and one
			// short confidence per step.
			int nLocations = in.readInt();
			// This check keeps the site count within the fixed frame array. The step count is not
			// checked here.
			if (nLocations < 0 || nLocations > sites.length)
				throw new IOException("Site count out of range: " + nLocations);
			totalLocations = nLocations;
			int nTimeSteps = in.readInt();
			// A station ID missing from locs gives the frame a null location.
			for (int iSite=0; iSite<totalLocations; iSite++) {
				int id = in.readShort();
				StationLocation loc = locs.get(id);

				sites[iSite] = new LocalDataOneSiteAllTimes(cc, timeGrid);
				sites[iSite].resetLocalData();
				sites[iSite].putLocation(loc);
				sites[iSite].putTov(tov);
            	
				// Timestamps start at midnight of the tov day and advance one grid step per value.
				// Once a time passes tov it is moved back 1440 minutes, so values after tov are
				// dated to the previous day.
				TimeScale obsTime = sites[iSite].getMidnightToday();
				for (int iTime=0; iTime<nTimeSteps; iTime++) {
                    double obs = (double) in.readFloat();
                    int conf = in.readShort();
                    if (ringBufferArchitecture) {
                    	sites[iSite].data.put(iTime, LocalDataElements.LocalDataType.OBSERVED_VALUE_RAW, Double.valueOf(obs));
                    	sites[iSite].data.put(iTime, LocalDataElements.LocalDataType.CONFIDENCE_SCORE, Integer.valueOf(conf));
                    } else {
                    	sites[iSite].addDataValue(obsTime, obs, conf);
                    	obsTime.add(Calendar.MINUTE, timeGrid.getTimeStep_min());
                    	if (obsTime.after(tov)) obsTime.add(Calendar.MINUTE, -1440);
                    }
				}
			}
			// If an IOException occurs, the stack trace is printed and the method returns.
			// totalLocations may already be set while later frames are only partly filled.
			in.close();
		} catch (IOException e) {e.printStackTrace();}
	}

	/** Directly populate the array used to store all data frames (one frame for each location).
	 * @param sites
	 */
	public void setSites(LocalDataOneSiteAllTimes[] sites) {
		this.totalLocations = 0;
		this.sites = sites;
		// totalLocations counts the non-null entries. Every loop here reads indices below that
		// count, so the non-null frames must come first in the array.
		for (int iSite=0; iSite<sites.length; iSite++)
			if (sites[iSite]!=null) totalLocations++;
	}
	
	/** Currently does nothing.
	 * @param sites
	 */
	public void updateSitesObservations(LocalDataOneSiteAllTimes[] sites) {
	}
	

	/** Populate a Java byte stream using the contents of all frames.
	 * 
	 * @param usedLocations
	 * @param gambitStationIDs
	 * @return
	 */
	public ByteArrayInputStream toInputStream(StationLocation[] usedLocations,
			Map<String, Integer> gambitStationIDs) {
		ByteArrayInputStream obsIS = null;
		// The step count comes from the first used location, so usedLocations must not be empty.
		// Every listed ursi must resolve through getSite and must have an entry in
		// gambitStationIDs.
		int totalTimeSteps = getSite(usedLocations[0].ursi).data.getLength();
		
		// Fill up an easy to index dataset with the values we have in our frames
    	float[][] observations = new float[usedLocations.length][totalTimeSteps];
    	short[][] confidences = new short[usedLocations.length][totalTimeSteps];
    	for (int iSite=0; iSite<usedLocations.length; iSite++) {
    		LocalDataOneSiteAllTimes site = getSite(usedLocations[iSite].ursi);
    		double[] siteObs = site.getRawObservations();
    		int[] siteConf = site.getConfidenceScores();
    		for (int iTime=0; iTime<totalTimeSteps; iTime++) {
    			observations[iSite][iTime] = (float) siteObs[iTime];
    			confidences[iSite][iTime] = (short) siteConf[iTime];
    		}
    	}
		
		ByteArrayOutputStream byteAOS = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream( byteAOS );
			out.writeInt(usedLocations.length);
			out.writeInt(totalTimeSteps);
			for (int i=0; i<usedLocations.length; i++) {
				// Station IDs are written as 16-bit shorts, so an ID only survives a round trip if
				// it fits in a short.
				out.writeShort((short) (int) gambitStationIDs.get(usedLocations[i].ursi));
				for (int j=0; j<totalTimeSteps; j++) {
					out.writeFloat( observations[i][j] );
					out.writeShort( confidences[i][j] );
				}
			}
			out.flush();
			// The bytes are copied out before the close call, so the returned stream holds
			// everything written.
			obsIS = new ByteArrayInputStream(byteAOS.toByteArray());
			out.close();
		} catch (IOException e) {e.printStackTrace();}
		return obsIS;
	}

}
