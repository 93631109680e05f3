package edu.zenvero.lgdc.quantities;

/**
 * Hour
 */
public class U_h extends GU_Time {

    private static final String NAME="h";
    /**
     * Hours per second: 1.0/3600, about 2.78e-4. The 1.0 forces floating-point division; integer
     * 1/3600 would be 0.
     */
    private static final double FACTOR = 1.0/(60*60); // defined relative to S.I. base units (seconds)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_h(String name, double factor)
    {
        super(name, factor);
    }

    public static U_h get()
    {
        return get(1);
    }

    public static synchronized U_h get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_h u = (U_h) GU_Time.getUnits(eName,eFactor);
        if (u == null)
            u = new U_h(eName, eFactor);
        return u;
    }

    public Qy<U_h> qy(double magnitude)
    {
        return new Qy<U_h>(magnitude, this);
    }

}
