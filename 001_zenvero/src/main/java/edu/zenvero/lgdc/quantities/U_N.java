package edu.zenvero.lgdc.quantities;

/**
 * Newton, the SI force unit. Each exponent gets its own memoized instance.
 */
public class U_N extends GU_Force {
    private static final String NAME="N";
    /**
     * One newton per SI unit (m.kg/s^2), so magnitudes need no scaling.
     */
    private static final double FACTOR = 1.0; // defined relative to S.I. base units (m.kg/s^2)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_N(String name, double factor)
    {
        super(name, factor);
    }

    /**
     * Get the units (m.kg/s^2) within the M.K.S. or S.I. system of units.
     * @return the units (m.kg/s^2).
     */
    public static U_N get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of m.kg/s^2 (e.g., exponent=2 for (m.kg/s^2)^2)
     * @return the units (m.kg/s^2).
     */
    public static synchronized U_N get(int exponent)
    {
        // A zero or negative exponent goes straight to getEffectiveName and getEffectiveFactor;
        // nothing here rejects it.
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_N u = (U_N) GU_Force.getUnits(eName,eFactor);
        if (u == null)
            u = new U_N(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_N> qy(double magnitude)
    {
        // Each call creates a new quantity; only the units object is shared.
        return new Qy<U_N>(magnitude, this);
    }

}
