package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.time.TimeScale;

// Traces a magnetic field line from a point down to the stop height.
// Output footprint: latitude and longitude in degrees, and the traced arc length in km.
public class MagneticFootprint extends Geopack{
	
	/**
	 * With auto step, the dipole arc length is split into this many steps.
	 */
	public final static int AUTO_TOTAL_STEPS = 4000;
	
	/**
	 * Same units as the dipole arc length, which the step conversion treats as Earth radii.
	 */
	public final static double MAX_REASONABLE_LENGTH = 99.0;
	public final static double UNCOMPUTABLE_LATITUDE = 999.0;
	public final static double UNCOMPUTABLE_LONGITUDE = 999.0;
	public final static double UNCOMPUTABLE_ARCLENGTH = -1.0;

	// Step, km
	private double stepKm = 1.0;
	private double stopHeightKm = 100.0; 
	private boolean onlyReasonableLegth = false;
	private boolean autoStep = false;
	
	private TimeScale time;
	
	public MagneticFootprint( TimeScale time, double stepKm, double stopHeightKm ){
		super();
		this.stepKm = stepKm;
		this.stopHeightKm = stopHeightKm;
		this.time = time;
	}
	
	/**
	 * Turns on both the automatic step and the arc-length limit, so distant points return the
	 * UNCOMPUTABLE values.
	 */
	public MagneticFootprint( TimeScale time, double stopHeightKm ){
		super();
		this.stopHeightKm = stopHeightKm;
		this.time = time;
		this.onlyReasonableLegth = true;
		this.autoStep = true;
	}
	
	/**
	 * geomap holds latitude and longitude in degrees and altitude in km. traceDir multiplies every
	 * step, so its sign sets the tracing direction. A start at or below the stop height returns
	 * the start point with arc length 0.
	 */
	public void trace( double[] geomap, double[] footprint, int traceDir ){
		IGRF igrf = new IGRF();
		Geopack gp = new Geopack();
		gp.recalc( time );
		
		// Radial distance of the origin in earth radii
		double re = 1 + geomap[2] / 6371.2;
		double[] magmap = new double[3];
		gp.geomapToMagmap( geomap, magmap );
		
		// Auto detection, required fixed arc-length or reasonable arc-length
		if ( onlyReasonableLegth || autoStep ){
			double lShell = Dipole.lShell( re, magmap[0] );
			double dipoleArcLength = Dipole.arcLength( lShell, magmap[0], traceDir );
			if ( onlyReasonableLegth && dipoleArcLength > MAX_REASONABLE_LENGTH ){
				footprint[0] = UNCOMPUTABLE_LATITUDE;
				footprint[1] = UNCOMPUTABLE_LONGITUDE;
				footprint[2] = UNCOMPUTABLE_ARCLENGTH;
				return;
			}
			if ( autoStep ){
				// Convert dipoleArcLength to stepKm
				stepKm = dipoleArcLength * 6371.2 / AUTO_TOTAL_STEPS;
			}
		}

		double arcLength = 0;

 	// ------------------------------ MAIN LOOP ----------------------------------------
		// Local cartesian vector
		double[] local = new double[3];
		
		// Cartesian vector along geographic coordinates
		double[] cart = new double[3];
		
   		double[] offset = new double[3];
		
		// Spherical coordinates: colatitude and longitude in radians, radius in km
		footprint[0] = Math.toRadians( 90 - geomap[0] );
		footprint[1] = Math.toRadians( geomap[1] );
		footprint[2] = geomap[2] + 6371.2;

		while ( footprint[2] > ( 6371.2 + stopHeightKm ) ){
			igrf.calc( time.get( TimeScale.YEAR ), time.get( TimeScale.DAY_OF_YEAR ), 10, footprint[2] / 6371.2, footprint[0], footprint[1] );
			local[2] = traceDir * stepKm * igrf.bR / igrf.B;
			local[1] = traceDir * stepKm * igrf.bF / igrf.B;
			// The sign of bT is dropped, so traceDir alone sets the sign of the colatitude step.
			local[0] = -traceDir * stepKm * Math.abs( igrf.bT ) / igrf.B;
			// Convert local vector into geomap vector
			spherToCart( footprint, cart );
			localToGeoWithGeomapInRad( local, footprint[0], footprint[1], offset );
			addVectors( cart, offset, cart ); 
			// Return to geomap coordinates
			cartToSpher( cart, footprint );

			// Counts whole steps, so the arc length may pass the stop height by up to one step.
			arcLength += stepKm;
		}
		// Final conversion
		footprint[1] = Math.toDegrees( footprint[1] );
		footprint[0] = 90 - Math.toDegrees( footprint[0] );
		footprint[2] = arcLength;
	}
}
