package edu.zenvero.lgdc.quantities;

public class U_km extends GU_Length {

    private static final String NAME="km";
    /**
     * km per meter: 1 m = 1e-3 km, so 42195 m is 42.195 km.
     */
    private static final double FACTOR = 1e-3; // defined relative to S.I. base units (meters)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_km(String name, double factor)
    {
        super(name, factor);
    }

    public static U_km get()
    {
        return get(1);
    }

    public static synchronized U_km get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws if another length class holds the same effective name and factor.
        U_km u = (U_km) GU_Length.getUnits(eName,eFactor);
        if (u == null)
            u = new U_km(eName, eFactor);
        return u;
    }

    public Qy<U_km> qy(double magnitude)
    {
        return new Qy<U_km>(magnitude, this);
    }

}
