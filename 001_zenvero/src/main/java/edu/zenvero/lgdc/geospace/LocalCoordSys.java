/*
 * Enumerates three local coordinate systems, each with a short code and a long display name, and
 * looks them up by text or by ordinal; ordinal order is GEO, COM, GM, which also orders the arrays
 * from shortNames and longNames.
 */
package edu.zenvero.lgdc.geospace;

public enum LocalCoordSys {

  GEO("GEO", "geographic", "Geographic"),
  COM("COM", "compass", "Compass"),
  GM("GM", "geomagnetic", "Geomagnetic");

  private final String shortName;
  private final String longName;
  private final String longNameWithInitialCap;
  private final String shortNameWithInitialCap;
  private LocalCoordSys( String shortName,  String longName, String longNameWithInitialCap ){
    this.shortName = shortName;
    this.longName = longName;
    this.longNameWithInitialCap = longNameWithInitialCap;
    // Derived from the short code by capitalizing its first letter and lower-casing the rest:
    // "GEO" gives "Geo", "GM" gives "Gm".
    this.shortNameWithInitialCap = Character.toUpperCase(shortName.charAt(0)) + shortName.substring(1).toLowerCase();
  }

  public String shortName(){ return shortName; }
  public String longName(){ return longName; }

  public String shortName( boolean initialCaps ){
    if ( initialCaps ) {
      return shortNameWithInitialCap;
    } else {
      return shortName;
    }
  }
  public String longName( boolean initialCaps ){
    if ( initialCaps ) {
      return longNameWithInitialCap;
    } else {
      return longName;
    }
  }

  /**
   * Matching ignores case and accepts aliases, "MAG" for COM and "CGM" for GM; any other text
   * throws IllegalArgumentException, and a null argument throws NullPointerException at
   * toUpperCase.
   */
  public static LocalCoordSys getCoordSystemFromStr( String str ){
    LocalCoordSys coord;
    str = str.toUpperCase();
    if ( str.equals("GEO") ){
      coord = GEO;
    } else if ( str.equals("COM") || str.equals("MAG") ){
      coord = COM;
    } else if ( str.equals("GM") || str.equals("CGM")){
      coord = GM;
    } else {
      throw new IllegalArgumentException("Unrecognized local coordinate name: " + str);
    }
    return coord;
  }

  public static LocalCoordSys get( int ordinal ){
    if (check(ordinal)){
      return LocalCoordSys.values()[ordinal];
    } else{
      throw new IllegalArgumentException("Illegal ordinal, " + ordinal );
    }
  }

  public static String[] shortNames( boolean initialCaps ){
    LocalCoordSys[] values = LocalCoordSys.values();
    String[] shortNames = new String[values.length];
    for (int i=0; i< values.length; i++){
      shortNames[i] = values[i].shortName( initialCaps );
    }
    return shortNames;
  }


  public static String[] longNames( boolean initialCaps ){
    LocalCoordSys[] values = LocalCoordSys.values();
    String[] longNames = new String[values.length];
    for (int i=0; i< values.length; i++){
    longNames[i] = values[i].longName( initialCaps );
    }
    return longNames;
  }

  /**
   * True exactly for ordinals 0 to 2; get relies on it to reject anything else with
   * IllegalArgumentException.
   */
  public static boolean check(int value){
    if ( (value >= 0) && (value < LocalCoordSys.values().length)){
      return true;
    } else {
      return false;
    }
  }

}
