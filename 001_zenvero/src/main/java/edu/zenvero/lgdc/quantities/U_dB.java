package edu.zenvero.lgdc.quantities;

/**
 * Decibel. Each exponent gets its own memoized instance.
 */
public class U_dB extends GU_LogRatio {
    private static final String NAME="dB";
    /**
     * No SI base is given for dB; a factor of 1.0 leaves magnitudes unscaled.
     */
    private static final double FACTOR = 1.0;

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_dB(String name, double factor) {
        super(name, factor);
    }

    /**
     * Get the units (dB).
     * @return the units (dB).
     */
    public static U_dB get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of dB
     * @return the units (dB).
     */
    public static synchronized U_dB get(int exponent)
    {
        // Exponents other than 1 are accepted as for any unit; nothing here limits a log ratio to
        // exponent 1.
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws if another log-ratio class holds the same effective name and factor.
        U_dB u = (U_dB) GU_LogRatio.getUnits(eName,eFactor);
        if (u == null)
            u = new U_dB(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_dB> qy(double magnitude)
    {
        return new Qy<U_dB>(magnitude, this);
    }

}
