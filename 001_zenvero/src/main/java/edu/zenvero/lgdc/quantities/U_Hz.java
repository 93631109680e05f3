package edu.zenvero.lgdc.quantities;

/**
 * Hertz, the SI frequency unit. Each exponent gets its own memoized instance.
 */
public class U_Hz extends GU_Frequency {
    private static final String NAME="Hz";
    /**
     * One Hz per SI unit, so magnitudes in Hz are already SI values.
     */
    private static final double FACTOR = 1.0; // defined relative to S.I. base units (1/s)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_Hz(String name, double factor)
    {
        super(name, factor);
    }

    /**
     * Get the units (1/s) within the M.K.S. or S.I. system of units.
     * @return the units (1/s).
     */
    public static U_Hz get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of 1/s (e.g., exponent=2 for 1/s^2)
     * @return the units (1/s).
     */
    public static synchronized U_Hz get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws ClassCastException if another class holds a frequency unit with the same
        // effective name and factor.
        U_Hz u = (U_Hz) GU_Frequency.getUnits(eName,eFactor);
        if (u == null)
            u = new U_Hz(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_Hz> qy(double magnitude)
    {
        return new Qy<U_Hz>(magnitude, this);
    }

}
