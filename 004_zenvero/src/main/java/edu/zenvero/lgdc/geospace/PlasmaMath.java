package edu.zenvero.lgdc.geospace;

public class PlasmaMath {
    /**
     * Density in cm-3 equals this constant times the squared frequency in MHz; for example 10 MHz
     * gives about 1.24e6 cm-3.
     */
    private final static double coef2Ne = 12406.94789081886;
    /**
     * This is coef2Ne times 1e6 (1 m3 = 1e6 cm3), so 10 MHz gives about 1.24e12 m-3.
     */
    private final static double coef2Ne_m3 = 1.240694789081886E10;
    private final static double coef2tec = 1e16; // for [m^-2] = 10^16 * [TECU]
    /**
     * One TECU is 1e16 electrons per m2, which is 1e12 per cm2.
     */
    private final static double coef2tec_cm2 = 1.e12; 
    /**
     * TEC in cm-2 (TECU times 1e12) divided by NmF2 in cm-3 gives cm, and dividing by 1e5 turns cm
     * into km, hence 1e7. For example, 20 TECU with NmF2 = 1e6 cm-3 gives 200 km.
     */
    private final static double coefTau = 1e7;

    /**
     * Calculates electron density per cubic centimeter for
     * the given frequency in MHz.
     *
     * @param freq_MHz frequency, in MHz.
     * @return Electron density, in cm-3.
     */
    public static double freq2density(double freq_MHz) {
        return coef2Ne * freq_MHz * freq_MHz;
    }

    /**
     * Calculates plasma frequency for
     * the given electron density per cubic centimeter.
     *
     * @param density_cm3 Electron density, in cm-3.
     * @return Frequency, in MHz.
     */
    public static double density2freq(double density_cm3) {
        // A negative density gives NaN.
        return Math.sqrt(density_cm3 / coef2Ne);
    }

    /**
     * Calculates electron density per cubic meter for
     * the given frequency in MHz.
     *
     * @param freq_MHz Frequency, in MHz.
     * @return Electron density, in m-3.
     */
    public static double freq2density_m3(double freq_MHz) {
        return freq_MHz * freq_MHz * coef2Ne_m3;
    }

    /**
     * Finds frequency, in MHz. for the
     * electron density per cubic meter
     *
     * @param density_m3 Electron density, in m-3.
     * @return Frequency, in MHz.
     */
    public static double density2freq_m3(double density_m3) {
        return Math.sqrt(density_m3 / coef2Ne_m3);
    }

    /**
     * Converts integrated electron density, in TEC unit (TECU),
     * to electron density per square meter
     *
     * @param tec_units <i>TEC</i>, expressed in TEC units.
     * @return density <i>TEC</i>, expressed in electrons per square
     * meter.
     */
    public static double tecu2tec_m2(double tec_units) {
        return tec_units * coef2tec;
    }

    /**
     * Converts integrated electron density,
     * in TEC unit (TECU), to electron density per square centimeter.
     *
     * @param tec_units <i>TEC</i>, expressed in TEC units.
     * @return density <i>TEC</i>, expressed in electrons per square
     * centimeter.
     */
    public static double tecu2tec_cm2(double tec_units) {
        return tec_units * coef2tec_cm2;
    }

    /**
     * Converts Tec and NmF2 to slab thickness
     *
     * @param tec_units <i>TEC</i>, expressed in TEC units.
     * @param NmF2_cm3 NmF2, in cm-3.
     * @return Slab thickness, expressed in km.
     */
    public static double slabThickness_km(double tec_units, double NmF2_cm3) {
        // NmF2 of zero gives an infinite result, or NaN when TEC is also zero.
        return coefTau * tec_units / NmF2_cm3;
    }
}
