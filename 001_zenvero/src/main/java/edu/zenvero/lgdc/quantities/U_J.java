package edu.zenvero.lgdc.quantities;

/**
 * Joule, the SI energy unit. Each exponent gets its own memoized instance.
 */
public class U_J extends GU_Energy {

    private static final String NAME="J";
    /**
     * One joule per SI unit, so no scaling applies at exponent 1.
     */
    private static final double FACTOR = 1.0; // defined relative to S.I. base units (m^2.kg/s^2)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_J(String name, double factor)
    {
        super(name, factor);
    }

    /**
     * Get the units (m^2.kg/s^2) within the M.K.S. or S.I. system of units.
     * @return the units (m^2.kg/s^2).
     */
    public static U_J get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of m^2.kg/s^2
     * @return the units (m^2.kg/s^2).
     */
    public static synchronized U_J get(int exponent)
    {
        // Name and factor both depend on the exponent, so each exponent is looked up and built
        // separately.
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_J u = (U_J) GU_Energy.getUnits(eName,eFactor);
        if (u == null)
            u = new U_J(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_J> qy(double magnitude)
    {
        return new Qy<U_J>(magnitude, this);
    }

}
