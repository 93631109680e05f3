package edu.zenvero.lgdc.quantities;

public class NO_VALUE {

    /*
     *  Frequency
     */
    public static final double MHZ = 999.9;
    public static final double KHZ = -1.;
    public static final double HZ100 = 999999.;

    /*
     *  Height
     */
    public static final double KM = 9999.;

    /*
     *  Char
     */
    public static final double CHAR = 9999.;

    public static final double M100 = -1.;

    /*
     *  Index
     */
    public static final int INDEX = -1;

    /*
     *  Pixels number
     */
    public static final int PIXELS = -1;

    /*
     *  Integer
     */
    public static final int INT = -1;

    /*
     *  Special
     */
    public static final double SPECIAL = 9999.;

    /*
     *  Doppler
     */
    public static final int DOPPLER_INDEX_SAO = 9;
    public static final double DOPPLER_HZ = 99.;

    /*
     *  Angles
     */
    public static final double ZENITH = 999.;
    public static final double AZIMUTH = 999.;

    /*
     *  Amplitude
     */
    public static final int AMPLITUDE = 9999;

    /*
     *  Constants of double station data
     */
    public static final double DOUBLE_STATION_CONSTANT = 9999.;

    /*
     * Scala result features
     */
    public static final int CONF_LEVEL = 9999;
    public static final int CONF_SCORE = -1;

    /*
     *  URSI characters code
     */
    public static final String URSI_CHAR_CODE = "ZZ";

    /*
     *  Plasma values
     */
    public static final double TEC     = -1.;
    public static final double DENSITY = -1.;

    /*
     * Distance
     */
    public static final double DISTANCE = -1.;




    /**
     * @return true if the height is not a valid value (outside (0, KM))
     */
    public static boolean heightKM( double val ) {
        // Both bounds are exclusive, so 0 and KM (9999) are invalid. The negated comparisons make
        // NaN invalid too.
        return !( val > 0. ) || !( val < KM );
    }

    /**
     * @return true if the frequency is not a valid value (outside (0, MHZ))
     */
    public static boolean freqMHz( double val ) {
        // Same rule with upper bound MHZ: NaN, 0 and 999.9 all return true.
        return !( val > 0. ) || !( val < MHZ );
    }

}
