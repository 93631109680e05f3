package edu.zenvero.lgdc.quantities;

public class U_Re extends GU_Length {

    private static final String NAME="Re";
    /**
     * Count of Re units in one meter, in the same per-meter convention as U_km's 1e-3 and U_cm's
     * 100.
     */
    private static final double FACTOR = 1.5678552054360676e-07; // defined relative to S.I. base units (meters)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_Re(String name, double factor) {
        super(name, factor);
    }

    /**
     * Get the units (meters) within the M.K.S. or S.I. system of units.
     * @return the units (meters).
     */
    public static U_Re get()
    {
        return get(1);
    }

    /**
     * Memoized singleton pattern.
     * @param exponent the desired exponent of meters (e.g., exponent=2 for meters^2)
     * @return the units (meters).
     */
    public static synchronized U_Re get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws ClassCastException if a different length class holds the same effective
        // name and factor.
        U_Re u = (U_Re) GU_Length.getUnits(eName,eFactor);
        if (u == null)
            u = new U_Re(eName, eFactor);
        return u;
    }

    /**
     * Instantiate a quantity of the specified magnitude in these units.
     * @param magnitude the magnitude (coefficient)
     * @return the corresponding quantity.
     */
    public Qy<U_Re> qy(double magnitude)
    {
        // New quantity on every call; quantities are not memoized, only their units.
        return new Qy<U_Re>(magnitude, this);
    }

}
