package edu.zenvero.lgdc.quantities;

/**
 * Degree of angle. Each exponent gets its own memoized instance.
 */
public class U_deg extends GU_Angle {
    private static final String NAME="deg";
    /**
     * A factor of 1.0 passes degree magnitudes through unscaled at exponent 1.
     */
    private static final double FACTOR = 1.0;

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_deg(String name, double factor) {
        super(name, factor);
    }

    /**
     * Get the units (degrees).
     * @return the units (degrees).
     */
    public static U_deg get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of degrees (e.g., exponent=2 for deg^2)
     * @return the units (degrees).
     */
    public static synchronized U_deg get(int exponent)
    {
        // Name and factor follow the exponent, so deg and its powers are distinct instances.
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws ClassCastException if another angle class holds the same effective name
        // and factor.
        U_deg u = (U_deg) GU_Angle.getUnits(eName,eFactor);
        if (u == null)
            u = new U_deg(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_deg> qy(double magnitude)
    {
        return new Qy<U_deg>(magnitude, this);
    }

}
