package edu.zenvero.lgdc.quantities;

/**
 * Volt. Each exponent gets its own memoized instance.
 */
public class U_V extends GU_ElectricPotential {

    private static final String NAME="V";
    /**
     * One volt per SI unit, matching U_mV's 1e3 and U_kV's 1e-3 on the same per-volt scale.
     */
    private static final double FACTOR = 1.0; // defined relative to S.I. base units (m^2.kg/s^3.A^1)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_V(String name, double factor)
    {
        super(name, factor);
    }

    /**
     * Get the units (m^2.kg/s^3.A^1) within the M.K.S. or S.I. system of units.
     * @return the units (m^2.kg/s^3.A^1).
     */
    public static U_V get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of m^2.kg/s^3.A^1
     * @return the units (m^2.kg/s^3.A^1).
     */
    public static synchronized U_V get(int exponent)
    {
        // Name and factor are derived from the exponent first, so the lookup uses the powered
        // unit's name and factor, not the base one.
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_V u = (U_V) GU_ElectricPotential.getUnits(eName,eFactor);
        if (u == null)
            u = new U_V(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_V> qy(double magnitude)
    {
        return new Qy<U_V>(magnitude, this);
    }

}
