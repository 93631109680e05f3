/*
 * Keeps a point's geographic and geomagnetic latitude and longitude in step, with all angles in
 * degrees. Setting either pair recomputes the other through calc, which shifts longitude by the
 * constant -69.8 degrees and rotates by a fixed 11.4-degree tilt. The constructor takes the
 * geographic pair, so the magnetic pair is filled once an instance exists.
 */
package edu.zenvero.lgdc.geospace;

public class GroundCoord {
	
    private static final int TO_MAGNETIC = 0;
    private static final int TO_GEOGRAPHICAL = 1;
    
    private double latitude=0.0D;
    private double longitude=0.0D;
    private double magLatitude;
    private double magLongitude;

    public GroundCoord(double latitude, double longitude) {
        setGeoCoord(latitude, longitude);
    }
    
    public void setGeoCoord(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        calc( TO_MAGNETIC );
    }

    public void setMagCoord(double magLatitude, double magLongitude) {
        this.magLatitude = magLatitude;
        this.magLongitude = magLongitude;
        calc( TO_GEOGRAPHICAL );
    }
    
    public double getLatitude(){
    	return latitude;
    }
    
    public double getLongitude(){
    	return longitude;
    }
    
    public double  getMagLatitude(){
    	return magLatitude;
    }
    
    public double  getMagLongitude(){
    	return magLongitude;
    }
    
    /**
     * Forward direction: sin(magLat) = sin(lat)cos(11.4°) + cos(lat)cos(lon+69.8°)sin(11.4°), and
     * longitude follows from its cosine and sine. For lat 0 and lon -69.8, sbm = sin 11.4°, so
     * magLat is 11.4; clm = 1 and slm = 0, so magLon is 0.
     */
    private void calc(int convertDirection) {
    	
		double slg, clg, slm;
		double sbg, cbg, clm;
		double sbm, cbm;

    	double twoPI = 2*Math.PI;

        // Magnetic pole parameters used for conversion
    	double mag_pole_longitude_deg = -69.8D; 
     	double mag_pole_latutude_deg  =   11.4D;
    	
	    // rotation between geographic and geomagnetic spherical coordinates
	    double cos_pole = Math.cos(Math.toRadians(mag_pole_latutude_deg));        
	    double sin_pole = Math.sin(Math.toRadians(mag_pole_latutude_deg));
	    
	    if (convertDirection==TO_MAGNETIC){
	    	
	        double lon_deg=longitude-mag_pole_longitude_deg;   // longitude shifted by the pole longitude
	        cbg=Math.cos(Math.toRadians(latitude));            // cosine of latitude 
	        sbg=Math.sin(Math.toRadians(latitude));            // sine of latitude 
	        clg=Math.cos(Math.toRadians(lon_deg));             // cosine of longitude
	        slg=Math.sin(Math.toRadians(lon_deg));             // sine of longitude
	
	        sbm=sbg  * cos_pole  + cbg * clg  * sin_pole;
	        // Rounding can push the sine just past ±1, where asin would return NaN; clamping keeps
	        // it in range.
	        if(sbm >  1.){
	             sbm =  1.;
	        }
	        if(sbm < -1.){
	             sbm = -1.;
	        }
	        magLatitude=Math.asin(sbm);
	
	        cbm=Math.cos(magLatitude);
	        slm=  cbg   * slg /  cbm;
	        clm=(-sbg  * sin_pole + cbg   * clg  * cos_pole ) / cbm;
	        if(clm >  1){
	             clm =  1.;
	        }
	        if(clm < -1){
	             clm = -1.;
	        }
	
	        // acos only spans 0..180 degrees, so a negative sine reflects the angle to 360 minus
	        // it, putting the longitude within 0..360.
	        magLongitude=Math.acos(clm);
	        if(slm < 0.){
	              magLongitude=twoPI-magLongitude;
	        }
	
	        magLatitude=Math.toDegrees(magLatitude);
	        magLongitude=Math.toDegrees(magLongitude);
	    }  
	    else{ 
	        cbm=Math.cos(Math.toRadians(magLatitude));
	        sbm=Math.sin(Math.toRadians(magLatitude));
	        clm=Math.cos(Math.toRadians(magLongitude));
	        slm=Math.sin(Math.toRadians(magLongitude));
	
	        //  Inverse transformation of above.
	
	        sbg = sbm * cos_pole - cbm * clm * sin_pole;
	        if(sbg >  1.){
	             sbg =  1.;
	        }
	        if(sbg < -1.){
	             sbg = -1.;
	        }
	        latitude=Math.asin(sbg);
	
	        cbg=Math.cos(latitude);
	        slg=  cbm   * slm  / cbg;
	        clg=(sbm  * sin_pole + cbm * clm  * cos_pole ) / cbg;
	        if(clg >  1){
	             clg =  1.;
	        }
	        if(clg < -1){
	             clg = -1.;
	        }
	
	        longitude=Math.acos(clg);
	        if(slg < 0.){
	              longitude=twoPI-longitude;
	        }
	        
	        latitude=Math.toDegrees(latitude);
	        longitude=Math.toDegrees(longitude);
	        
	        // Undoing the shift can leave the longitude up to 69.8 degrees below zero, which
	        // adding 360 wraps back, so the geographic longitude ends within 0..360 whatever range
	        // the setter was given.
	        longitude=longitude+mag_pole_longitude_deg;
	        if(longitude<0D) longitude+=360.0D;

    	} 
    }
}
