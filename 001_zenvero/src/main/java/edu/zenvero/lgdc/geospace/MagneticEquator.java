/*
 * Finds latitudes on a fixed longitude grid where the IGRF dip angle is nearest zero, or nearest
 * plus and minus a reference angle derived from an L-shell value. Each calculation scans all 180
 * latitudes for each of 180 longitudes. It writes the best latitudes in place into arrays that the
 * getters return directly, so callers holding them see later results. The equator result is cached
 * by year and altitude; the L-shell result is recomputed on every call.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

public class MagneticEquator {
	private final IGRF igrf;
	public final static int LON_STEPS = 180;
	public final static int LAT_STEPS = 180;
	public final static double LON_STEP_DEGREE = 360.0 / LON_STEPS;
	/**
	 * Longitudes step by 2 degrees from 0 to 358; latitudes step by 1 degree from 90 down to -89,
	 * so -90 is never tested.
	 */
	public final static double LAT_STEP_DEGREE = 180.0 / LAT_STEPS;
	public final static double EQUATOR_LINE_OPACITY = 0.2; 
	public final static double EQUATOR_LINE_WIDTH = 1.5;
	
	// Magnetic equator line 
	private double[][] magneticEquatorLine = new double[2][LON_STEPS];
	// L-shell line
	private double[][][] lShellLine = new double[2][2][LON_STEPS]; 
	
	private TimeScale referenceTime;  
	// Year and altitude of the last magnetic equator line calculation
	private TimeScale equatorTime;
	private double equatorAltitude_km;
	
	public MagneticEquator(){
		igrf = new IGRF();
		for ( int iLon = 0; iLon < LON_STEPS; iLon ++ ){
			// Longitude
			magneticEquatorLine[1][iLon] = iLon * LON_STEP_DEGREE;
			// Initial latitude	
			magneticEquatorLine[0][iLon] = 0;
			
			// L-shell lines: longitude and initial latitude
			
			lShellLine[0][1][iLon] = iLon * LON_STEP_DEGREE;
			lShellLine[0][0][iLon] = 0;
			
			lShellLine[1][1][iLon] = iLon * LON_STEP_DEGREE;
			lShellLine[1][0][iLon] = 0;
			
			
		}
		referenceTime = null;
		
	}
	
	public double[][] getMagneticEquatorLine(){
		return this.magneticEquatorLine;
	}
	
	public double[][][] getLShellLine(){
		return this.lShellLine;
	}
	
	public void calculateMagneticEquatorLine( TimeScale time, double referenceAltitude_km ){
		// Only the year of the time is compared, so a new time within the same year at the same
		// altitude reuses the stored line.
		if ( equatorTime != null && equatorTime.get( TimeScale.YEAR ) == time.get( TimeScale.YEAR )
				&& equatorAltitude_km == referenceAltitude_km )
			return;
		referenceTime = (TimeScale) time.clone();
		equatorTime = referenceTime;
		equatorAltitude_km = referenceAltitude_km;
		
		double minHorField = Double.MAX_VALUE;
		double lat;
		
		for ( int iLon = 0; iLon < LON_STEPS; iLon ++ ){
			// Search minimum absolute dip angle
			minHorField = Double.MAX_VALUE;
			
			// The strict comparison keeps the first, northernmost latitude when two latitudes tie.
			for ( int iLat = 0; iLat < LAT_STEPS; iLat ++ ){
				// Minimize absolute dip angle
				lat = 90 - iLat * LAT_STEP_DEGREE;
				igrf.calc( time, lat, magneticEquatorLine[1][iLon], referenceAltitude_km  );
				if ( Math.abs( igrf.dip ) < minHorField ){
					minHorField = Math.abs( igrf.dip );
					magneticEquatorLine[0][iLon] = lat; 
				}
			}
		}
	}
	
	public void calculateLShellLine( TimeScale time, double lshell ){
		
		referenceTime = (TimeScale) time.clone();
		
		// Reference dip angle for the L-shell, degrees
		double latLshell = Math.acos( 1 / Math.sqrt( 4 * Math.abs( lshell ) - 3 )) * 180 / Math.PI;
			
		double closest1, closest2, diff1, diff2;
		closest1 = Double.MAX_VALUE;
		closest2 = Double.MAX_VALUE;
		double lat;
		for ( int iLon = 0; iLon < LON_STEPS; iLon ++ ){
			// m=0 line
			closest1 = Double.MAX_VALUE;
			closest2 = Double.MAX_VALUE;
			for ( int iLat = 0; iLat < LAT_STEPS; iLat ++ ){
					
				lat = 90 - iLat * LAT_STEP_DEGREE;
				
				// Evaluated at an altitude of L times 6371.2/4 km, e.g. 3185.6 km for L=2, except
				// that L=1 uses the surface.
				igrf.calc( time, lat, lShellLine[0][1][iLon], ( lshell == 1.0 ? 0 : lshell ) * 6371.2 / 4 );
				diff1 = Math.abs( igrf.dip - latLshell );
				
				if ( diff1 < closest1 ){
					closest1 = diff1;
					// Set lat
					lShellLine[0][0][iLon] = lat;
				}
				//	m=1 symmetric line
				igrf.calc( time, lat, lShellLine[1][1][iLon], ( lshell == 1.0 ? 0 : lshell ) * 6371.2 / 4 );
				// The second line matches the opposite dip, minus the reference angle, and tracks
				// its own closest distance.
				diff2 = Math.abs( igrf.dip + latLshell );		
				if ( diff2 < closest2 ){
					closest2 = diff2;
					// Set lat
					lShellLine[1][0][iLon] = lat;
				}		
			}
		}
	}
}
