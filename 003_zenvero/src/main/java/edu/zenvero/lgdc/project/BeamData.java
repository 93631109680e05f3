package edu.zenvero.lgdc.project;

/**
 * Provides data for beamforming using phases, which are produced from antennas'
 * coordinates.
 * Output signal for each antenna is represented as complex signal where Re and Im are calculated
 * as Math.cos(phase) and Math.sin(phase) and phase can be calculated in other methods.
 * <pre>
 * Convention for system of coordinates, zenith or elevation and azimuth angles
 * (y,z) plane corresponds to yOz2 coordinate system and x from xOy1z1: same in y=y2 axis, y2 is up, x=x1 is right
 * (y3,x3) plane corresponds to x3Oy3 coordinate system; y3 is left, x3 is right
 *
 *      y
 *      ^
 *      |<-Zenith Angle
 *      .
 * |    |
 * | xOy1 coordinates
 * |    |
 * .    |
 * Azimuth--->x
 * Angle/  <-Azimuth Angle
 * /
 * /
 * z
 *
 * --------------------------
 *
 *                   y2
 *                  /\
 *                 /  \
 *        xOy1    /    \   yOz2
 *    (-y3, x3)  /      \
 * x <--------- <        >  x
 *               \      /
 *            xOz1\    /xOz2
 *         (-z3, x3)\  /
 *                   \/
 *                   z
 * </pre>
 */
public class BeamData {
    /** array of antennas coordinates: first dim is for antennas. */
    protected final double[][] antCoords;
    /** wavelength in meters */
    protected double lambda;
    /**
     * Kilometres per second. setFrequency_Hz multiplies by 1000 to get lambda in metres.
     */
    protected double speedOfLight_km_s = 299792.458;

    /**
     * The array is kept by reference, so later edits to it change the computed phases. Each row
     * needs at least x and y.
     */
    public BeamData(double[][] antCoords) {
        assert antCoords != null;
        assert antCoords.length > 0;
        this.antCoords = antCoords;
    }

    /**
     * Only affects lambda values computed by later setFrequency_Hz calls, so call this first.
     */
    public void setRoundedSpeedOfLight() {
        this.speedOfLight_km_s = 300000;
    }

    public void setFrequency_Hz(double frequency_Hz) {
        assert frequency_Hz >= 1000;
        // For example, 300000 km/s at 300 MHz gives lambda = 1 m.
        this.lambda = 1000 * speedOfLight_km_s / frequency_Hz;
    }

    /**
     * Retrieves phases for all antennas.
     * @param zenith_Deg
     * @param azimuth_Deg
     * @return phases array.
     */
    public double[] getPhasesForAllAntennas(final double zenith_Deg, final double azimuth_Deg) {
        final double[] phases = new double[antCoords.length];
        for (int antennaIndex = 0; antennaIndex < antCoords.length; antennaIndex++) {
            phases[antennaIndex] = this.getPhaseForOneAntenna(zenith_Deg, azimuth_Deg, antennaIndex);
        }

        return phases;
    }

    /**
     * @param zenith_Deg
     * @param azimuth_Deg
     * @return data as array[antenna][0] - real part, [antenna][1] - imaginary part. See {@linkplain #getDataForOneAntenna(double, double, int) }
     */
    public double[][] getDataForAllAntennas(final double zenith_Deg, final double azimuth_Deg) {
        final double[][] data = new double[antCoords.length][];
        for (int antennaIndex = 0; antennaIndex < antCoords.length; antennaIndex++) {
            data[antennaIndex] = this.getDataForOneAntenna(zenith_Deg, azimuth_Deg, antennaIndex);
        }

        return data;
    }

    /**
     * Retrieves phase in radians for one antenna
     * @param zenith_Deg
     * @param azimuth_Deg
     * @param antennaIndex
     * @return phase in radians
     */
    public double getPhaseForOneAntenna(double zenith_Deg, double azimuth_Deg, int antennaIndex) {
        // lambda stays 0 until setFrequency_Hz has been called.
        assert this.lambda != 0 : "frequency was not set";
        // This factor is the same for every antenna in one direction. A zenith angle of 0 gives
        // phase 0 for all antennas.
        final double const1 = 2 * Math.PI * Math.sin(Math.toRadians(zenith_Deg)) / this.lambda;

        return this.getPhaseForOneAntenna(const1, Math.cos(Math.toRadians(azimuth_Deg)), Math.sin(Math.toRadians(azimuth_Deg)), antennaIndex);
    }

    /**
     * Retrieves beamforming data for one antenna
     * @param zenith_Deg
     * @param azimuth_Deg
     * @param antennaIndex
     * @return array of 2 doubles, where the first is real part and the second is imaginary.
     */
    public double[] getDataForOneAntenna(double zenith_Deg, double azimuth_Deg, int antennaIndex) {
        assert this.lambda != 0 : "frequency was not set";
        final double const1 = 2 * Math.PI * Math.sin(Math.toRadians(zenith_Deg)) / this.lambda;
        final double phase = this.getPhaseForOneAntenna(const1, Math.cos(Math.toRadians(azimuth_Deg)), Math.sin(Math.toRadians(azimuth_Deg)), antennaIndex);

        return getReImByPhase(phase);
    }

    /**
     * Uses only x and y of the antenna: its projection onto the azimuth direction, scaled by
     * const1. Example: antenna at (0.5, 0), azimuth 0, zenith 90, lambda 1 gives phase pi.
     */
    protected double getPhaseForOneAntenna(double const1, double cosAzimuth, double sinAzimuth, int antennaIndex) {
        return const1 * (this.antCoords[antennaIndex][0] * cosAzimuth + this.antCoords[antennaIndex][1] * sinAzimuth);
    }

    /**
     * Unit-amplitude signal, so the length of [re, im] is always 1.
     */
    protected static double[] getReImByPhase(double phase) {
        return new double[]{Math.cos(phase), Math.sin(phase)};
    }

}
