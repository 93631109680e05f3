package edu.zenvero.lgdc.quantities;

/**
 * Kilowatt (m^2.kg/s^3)
 * Memoized using singleton pattern.
 */
public class U_kW extends GU_Power {
    private static final String NAME="kW";
    /**
     * kW per watt: 1 W = 1e-3 kW, so 3500 W is 3.5 kW.
     */
    private static final double FACTOR = 1e-3; // defined relative to S.I. base units (m^2.kg/s^3)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_kW(String name, double factor)
    {
        super(name, factor);
    }

    public static U_kW get()
    {
        return get(1);
    }

    /**
     * Synchronized so that two threads cannot both miss the lookup and each build an instance.
     */
    public static synchronized U_kW get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_kW u = (U_kW) GU_Power.getUnits(eName,eFactor);
        if (u == null)
            u = new U_kW(eName, eFactor);
        return u;
    }

    public Qy<U_kW> qy(double magnitude)
    {
        return new Qy<U_kW>(magnitude, this);
    }

}
