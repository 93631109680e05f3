package edu.zenvero.lgdc.quantities;

/**
 * Watt (m^2.kg/s^3)
 * Memoized using singleton pattern.
 */
public class U_W extends GU_Power
{
    private static final String NAME="W";
    /**
     * One watt per SI unit; U_kW and U_MW use 1e-3 and 1e-6 on the same scale.
     */
    private static final double FACTOR = 1.0; // defined relative to S.I. base units (m^2.kg/s^3)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_W(String name, double factor)
    {
        super(name, factor);
    }

    public static U_W get()
    {
        return get(1);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized U_W get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_W u = (U_W) GU_Power.getUnits(eName,eFactor);
        if (u == null)
            u = new U_W(eName, eFactor);
        return u;
    }

    public Qy<U_W> qy(double magnitude)
    {
        return new Qy<U_W>(magnitude, this);
    }

}
