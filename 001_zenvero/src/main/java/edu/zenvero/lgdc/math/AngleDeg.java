package edu.zenvero.lgdc.math;

/**
 * This class deals with angles measured in degrees.
 *
 */

public class AngleDeg extends CA  {

    /**
     * A shared instance on a circle of length 360 starting at 0 backs the static helpers. Its
     * offset is never changed here, so it only supplies the circle's start and length.
     */
    private static final AngleDeg angle = new AngleDeg();

    /** Creates a new instance of Angle and sets to 0*/
    public AngleDeg() {
        this(0.0);
    }

    public AngleDeg(double value) {
        // Circle of length 360 starting at 0, so set() keeps the stored angle in [0, 360). For
        // example, 370 becomes 10 and -30 becomes 330.
        super(360.0);
        set(value);
    }

    /** Calculates the mean value of an array of angles */
    public static double meanValue(double[] val) {
        return angle.getMeanValue(val);
    }

    /** Calculates the mean value of an segment of array of angles */
    public static double meanValue(double[] val, int startInd, int qty) {
        return angle.getMeanValue(val, startInd, qty);
    }

    /** Calculates an average distance between elements of array and their mean value
     *@param val angles in degrees
     */
    public static double deviation(double[] val) {
        return angle.getDeviation(val);
    }

    /**
     * Calculates an average distance between elements of array and specified value
     * @param val angles in degrees
     * @param avg a given value for the mean value of array
     */
    public static double deviation(double[] val, double avg) {
        return angle.getDeviation(val, avg);
    }

    /**Calculates an average distance between elements of segment of array and their mean value
     *@param val angles in degrees
     */
    public static double deviation(double[] val, int startInd, int qty) {
        return angle.getDeviation(val, startInd, qty);
    }

    /**
     * Calculates an average distance between elements of segment of array and specified value
     * @param val angles in degrees
     * @param avg a given value for the mean value of array
     */
    public double deviation(double[] val, int startInd, int qty, double avg) {
        return angle.getDeviation(val, startInd, qty, avg);
    }

    /** measures distance between two angles*/
    public static double distance(double val1, double val2) {
        // Shortest arc between the two angles, always in [0, 180]. For example, 350 and 10 give
        // 20, not 340.
        return angle.getDistance(val1, val2);
    }


}
