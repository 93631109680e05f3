package edu.zenvero.lgdc.quantities;

/**
 * Megawatt (m^2.kg/s^3)
 * Memoized using singleton pattern.
 */
public class U_MW extends GU_Power {
    private static final String NAME="MW";
    /**
     * MW per watt: 1 W = 1e-6 MW, so 2.5e6 W is 2.5 MW.
     */
    private static final double FACTOR = 1e-6; // defined relative to S.I. base units (m^2.kg/s^3)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_MW(String name, double factor)
    {
        super(name, factor);
    }

    public static U_MW get()
    {
        return get(1);
    }

    /**
     * Static synchronized, so the lookup and the construction happen as one step per caller.
     */
    public static synchronized U_MW get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_MW u = (U_MW) GU_Power.getUnits(eName,eFactor);
        if (u == null)
            u = new U_MW(eName, eFactor);
        return u;
    }

    public Qy<U_MW> qy(double magnitude)
    {
        return new Qy<U_MW>(magnitude, this);
    }

}
