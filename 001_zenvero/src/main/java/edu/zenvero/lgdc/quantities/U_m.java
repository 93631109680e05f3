package edu.zenvero.lgdc.quantities;

/**
 * Meter (meters)
 * Memoized using singleton pattern.
 */
public class U_m extends GU_Length
{
    private static final String NAME="m";
    /**
     * Meter is the SI length base, so the other length units state their factor per meter.
     */
    private static final double FACTOR = 1.0; // defined relative to S.I. base units (meters)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_m(String name, double factor)
    {
        super(name, factor);
    }

    public static U_m get()
    {
        return get(1);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized U_m get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_m u = (U_m) GU_Length.getUnits(eName,eFactor);
        if (u == null)
            u = new U_m(eName, eFactor);
        return u;
    }

    public Qy<U_m> qy(double magnitude)
    {
        return new Qy<U_m>(magnitude, this);
    }

}
