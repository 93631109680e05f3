package edu.zenvero.lgdc.quantities;

/**
 * Centimeter.
 * Memoized using singleton pattern.
 */
public class U_cm extends GU_Length
{
    private static final String NAME="cm";
    /**
     * Centimeters per meter: 1 m = 100 cm, so 0.25 m is 25 cm.
     */
    private static final double FACTOR = 100.0; // defined relative to S.I. base units (meters)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_cm(String name, double factor)
    {
        super(name, factor);
    }

    public static U_cm get()
    {
        return get(1);
    }

    public static synchronized U_cm get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast fails if another length class holds the same effective name and factor.
        U_cm u = (U_cm) GU_Length.getUnits(eName,eFactor);
        if (u == null)
            u = new U_cm(eName, eFactor);
        return u;
    }

    public Qy<U_cm> qy(double magnitude)
    {
        return new Qy<U_cm>(magnitude, this);
    }

}
