package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.datatype.geom.R2;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Gives rotation angles between the GEO, COM and GM local frames for an observer. Declinations are
 * calculated lazily and reused until location, time or X-axis declination change.
 */
public class LocalCoord{

  // The magnetic map coords (in degrees) of the north magnetic pole
  private final static double[] NORTH_POLE_IN_MAP_COORD;
  static{
    NORTH_POLE_IN_MAP_COORD = new double[3];
    NORTH_POLE_IN_MAP_COORD[0] = 90;
  }
  /**
   * Static output buffer shared by all instances. Each pole calculation overwrites it.
   */
  private final static double[] NORTH_MAG_POLE_IN_GEOMAP_COORD = new double[3];

  // These are obsolete values of the geographic coordinates of the north magnetic pole
  private final static double OBSOLTETE_LAT_OF_GEOMAG_NORTH_POLE = 80;
  private final static double OBSOLTETE_LON_OF_GEOMAG_NORTH_POLE = 280;

  // The latitude and longitude of the observer, and the orientation of the observer's X axis
  // as a declination in degrees, that is as a clockwise angle from north
  private double lat;
  private double lon;
  private double alt;
  private double xAxisDeclination_deg;
  private TimeScale timeUT;

  // Status indicators
  private boolean coordinateIsSet;
  private boolean xAxisDeclinationIsSet;

   // Declinations (from north) of the magnetic field line, and the geomagnetic north pole
   // as viewed from the local coordinates
  private double decOfMagneticLine;
  private double decOfGeomagNorthPole;
  private double decOfObsoleteGeomagNorthPole = Double.NaN;

   // The latitude and longitude of the geomagnetic north pole
   // This actually changes with time, but for our applications we only need a few pixels of accuracy,
   // so it is fine to  recalculate these infrequently
  private double latOfGeomagNorthPole;
  private double lonOfGeomagNorthPole;

  // Variables to store the previous iteration, so that recalculation is performed only when necessary
  private double prevXAxisDeclination_deg = Double.NaN;
  private double prevLat = Double.NaN;
  private double prevLon = Double.NaN;
  private double prevAlt = Double.NaN;
  private TimeScale prevTimeUT = null;
  private boolean decCalculated = false;

  // Objects that do the heavy lifting for this one
  private IGRF igrf;
  private Geopack geo;
  private Azimuth azimuth;

  // Create an empty coordinate object
  public LocalCoord(){
    igrf = new IGRF();
    geo = new Geopack();
    azimuth = new Azimuth();
  }

  // Create a coordinate object with X-axis declination
  public LocalCoord( double xAxisDeclination_deg ){
    this();
    this.xAxisDeclination_deg = xAxisDeclination_deg;
    xAxisDeclinationIsSet = true;
  }

  // Set the coordinate (assuming altitude of 0)
  public void setCoord( double lat_deg, double lon_deg ){
    this.setCoord( lat_deg, lon_deg, 0 );
  }

  // Set the coordinate
  public void setCoord( double lat_deg, double lon_deg, double alt_km ){
    this.lat = lat_deg;
    this.lon = lon_deg;
    this.alt = alt_km;
    coordinateIsSet = true;
    decCalculated = false;
    // The obsolete-pole declination depends on location, so it is recomputed on the next request.
    decOfObsoleteGeomagNorthPole = Double.NaN;
  }

  // Set the X axis declination
  public void setXAxisDeclination( double xAxisDeclination_deg ){
    this.xAxisDeclination_deg = xAxisDeclination_deg;
    xAxisDeclinationIsSet = true;
    decCalculated = false;
  }

  // Set the time
  public void setTime( TimeScale timeUT ){
    if ( timeUT == null )
      throw new IllegalArgumentException( "timeUT is null" );
    // Time is compared by reference in calculateDeclinations. Clearing it forces a recalculation
    // even if the same TimeScale object was changed and passed again.
    this.prevTimeUT = null;
    this.timeUT = timeUT;
    decCalculated = false;
  }

  // Get the rotation angle, in degrees clockwise from x-axis to new system
  // fromCoord is assumed to be GEO
  public double getRotationAngle( LocalCoordSys toCoord ){
    double angle;
    if (!xAxisDeclinationIsSet)
      throw new RuntimeException( "xAxisDeclination is not set" );
    if ( toCoord == LocalCoordSys.GEO ){
      return xAxisDeclination_deg;
    } else {
      // If requesting the magnetic line or geomagnetic north, recalculate if needed
      if ( !decCalculated )
        calculateDeclinations();
      angle = xAxisDeclination_deg;
      if ( toCoord == LocalCoordSys.COM ){
        angle -= decOfMagneticLine;
      } else if ( toCoord == LocalCoordSys.GM ){
        angle -= decOfGeomagNorthPole;
      }
    }
    angle = ensureInRange(angle);
    return angle;
  }

  // Get the rotation angle from an arbitrary fromCoord to an arbitrary toCoord,
  // in degrees clockwise from x-axis to new system
  public double getRotationAngle( LocalCoordSys fromCoord, LocalCoordSys toCoord ){
    if (!xAxisDeclinationIsSet)
      throw new RuntimeException( "xAxisDeclination is not set" );
    double angle = 0;
    if (toCoord != fromCoord){
      // If requesting the magnetic line or geomagnetic north, recalculate if needed
      if ( !decCalculated )
        calculateDeclinations();
      switch ( fromCoord ){
      case GEO: if ( toCoord == LocalCoordSys.COM )
                  angle = -decOfMagneticLine;
                else
                  angle = -decOfGeomagNorthPole;
                break;
      case COM: if ( toCoord == LocalCoordSys.GEO )
                  angle =  decOfMagneticLine;
                else
                  angle = decOfMagneticLine - decOfGeomagNorthPole;
                break;
      case GM:  if ( toCoord == LocalCoordSys.GEO )
                  angle =  decOfGeomagNorthPole;
                else
                  angle = decOfGeomagNorthPole - decOfMagneticLine;
                 break;
      }
      angle = ensureInRange(angle);
    }
    return angle;
  }
  // Return the angle (in degrees) from the obsolete geomagnetic north pole to the new (actual) one
  public double getRotationAngleFromObsoleteGeomagToGeomag(){
    double angle;
    if (!xAxisDeclinationIsSet)
      throw new RuntimeException( "xAxisDeclination is not set" );
    if ( !decCalculated )
      calculateDeclinations();
    if (Double.isNaN(decOfObsoleteGeomagNorthPole))
      calcDecOfObsoleteGeomagNorthPole();  // Calculate dec of obsolete geomag north pole if needed
    angle = decOfObsoleteGeomagNorthPole - decOfGeomagNorthPole;
    angle = ensureInRange(angle);
    return angle;
  }

  // Return a list of coordinates that have been transformed into the new coordinate system
  // This does not change the x or y values in input array coords[]
  public double[][] getTransformed( double[][] coords, LocalCoordSys coordSys ){
    // Each row needs at least 3 elements. The third is copied unchanged.
    int qty = coords.length;
    double[][] rotatedCoords = new double[qty][3];
    for (int i=0; i<qty; i++){
      rotatedCoords[i][0] = coords[i][0];
      rotatedCoords[i][1] = coords[i][1];
      rotatedCoords[i][2] = coords[i][2];
    }
    transform( rotatedCoords, coordSys );  // rotate the copied coordinates
    return rotatedCoords;
  }

  // Transform coordinates into the new coordinate system
  public void transform( double[][] coords, LocalCoordSys coordSys ){
    double angle_rad = -Math.toRadians( getRotationAngle( coordSys) ); // The sign is negative to do the reverse rotation
    R2 temp = new R2();
    for (int i=0; i<coords.length; i++){
      temp.setTo( coords[i][0], coords[i][1] );
      temp.rotate( angle_rad );
      coords[i][0] = temp.getX();
      coords[i][1] = temp.getY();
    }
  }

  // Return an array containing a single coordinate that has been transformed into the new coordinate system
  public double[] getTransformed( double[] coord, LocalCoordSys coordSys ){
    double[] rotatedCoord = new double[3];
    rotatedCoord[0] = coord[0];
    rotatedCoord[1] = coord[1];
    rotatedCoord[2] = coord[2];
    transform(rotatedCoord, coordSys); // rotate the copied value
    return rotatedCoord;
  }

  // Transform the coordinate into the new coordinate system
  public void transform( double[] coord, LocalCoordSys coordSys ){
    double angle_rad = -Math.toRadians( getRotationAngle( coordSys) ); // The sign is negative to do the reverse rotation
    R2 temp = new R2();
    temp.setTo( coord[0], coord[1] );
    temp.rotate( angle_rad );
    coord[0] = temp.getX();
    coord[1] = temp.getY();
  }

  // Perform the heavy lifting to calculate all the declinations, which are needed
  // to determine the rotation angle
  private void calculateDeclinations(){
    if ( !coordinateIsSet )
      throw new RuntimeException( "Latitude/longitude is not set" );
    if ( timeUT == null )
      throw new RuntimeException( "Time is not set" );
    // The prev values start as NaN, so the first call always recalculates, since NaN never equals
    // anything.
    if ( ( lat != prevLat )  || ( lon != prevLon ) || ( alt != prevAlt)
           || ( prevXAxisDeclination_deg != xAxisDeclination_deg )
           || ( timeUT != prevTimeUT ) ){
      // The pole coordinates must be calculated before the pole declination, which reads them.
      this.calcDecOfMagneticLine();
      this.calcCoordOfGeomagNorthPole();
      this.calcDecOfGeomagNorthPole();

      prevLat = lat;
      prevLon = lon;
      prevAlt = alt;
      prevXAxisDeclination_deg = xAxisDeclination_deg;
      prevTimeUT = timeUT;
    }
    decCalculated = true;
  }

  // Calculate the declination of the magnetic field line as viewed from the current location
  private void calcDecOfMagneticLine(){
    igrf.calc( timeUT, lat, lon, alt );
    decOfMagneticLine = igrf.dec;
  }

  // Calculate the coordinate location of the earth's north magnetic pole
  private void calcCoordOfGeomagNorthPole(){
    geo.recalc( timeUT);

    geo.magmapToGeomap( NORTH_POLE_IN_MAP_COORD, NORTH_MAG_POLE_IN_GEOMAP_COORD );
    latOfGeomagNorthPole = NORTH_MAG_POLE_IN_GEOMAP_COORD[0];
    lonOfGeomagNorthPole = NORTH_MAG_POLE_IN_GEOMAP_COORD[1];
  }

  // Calculate the declination of the earth's magnetic pole as viewed from the current location
  private void calcDecOfGeomagNorthPole(){
    azimuth.calc( lat, lon, latOfGeomagNorthPole, lonOfGeomagNorthPole );
    decOfGeomagNorthPole = azimuth.getCWazimuth_deg();
  }

  // Calculate the declination of the (obsolete) earth's magnetic pole as viewed from the current location
  private void calcDecOfObsoleteGeomagNorthPole(){
    azimuth.calc( lat, lon, OBSOLTETE_LAT_OF_GEOMAG_NORTH_POLE, OBSOLTETE_LON_OF_GEOMAG_NORTH_POLE );
    decOfObsoleteGeomagNorthPole = azimuth.getCWazimuth_deg();
  }

  // Make sure that an angle in degrees lies within -180 to 180 degrees (adding/subtracting 360 as needed)
  private double ensureInRange( double angle_deg ){
    if ( angle_deg > 180 )
      angle_deg = angle_deg - 360;
      else if ( angle_deg <= -180 )
      angle_deg = 360 + angle_deg;
      return angle_deg;
  }

  // Return the current coordinates
  public double[] getCoord() {
    // Returns a new array, so callers cannot change the stored location.
    double[] position = new double[3];
    position[0] = this.lat;
    position[1] = this.lon;
    position[2] = this.alt;
    return position;
  }

}
