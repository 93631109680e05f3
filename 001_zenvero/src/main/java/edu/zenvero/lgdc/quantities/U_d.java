package edu.zenvero.lgdc.quantities;

/**
 * Day
 */
public class U_d extends GU_Time {

    private static final String NAME="day";
    /**
     * Days per second: 1.0/86400, about 1.157e-5. The 1.0 keeps the division in floating point;
     * integer 1/86400 would be 0.
     */
    private static final double FACTOR = 1.0/(24*60*60); // defined relative to S.I. base units (seconds)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_d(String name, double factor)
    {
        super(name, factor);
    }

    public static U_d get()
    {
        return get(1);
    }

    public static synchronized U_d get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_d u = (U_d) GU_Time.getUnits(eName,eFactor);
        if (u == null)
            u = new U_d(eName, eFactor);
        return u;
    }

    public Qy<U_d> qy(double magnitude)
    {
        return new Qy<U_d>(magnitude, this);
    }

}
