package edu.zenvero.lgdc.quantities;

/**
 * MilliAmps
 */
public class U_mA extends GU_ElectricCurrent  {
    private static final String NAME="mA";
    /**
     * mA per amp: 1 A = 1e3 mA, so 0.02 A is 20 mA.
     */
    private static final double FACTOR = 1e3; // defined relative to S.I. base units (Amps)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_mA(String name, double factor)
    {
        super(name, factor);
    }

    public static U_mA get()
    {
        return get(1);
    }

    public static synchronized U_mA get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws if another current class holds the same effective name and factor.
        U_mA u = (U_mA) GU_ElectricCurrent.getUnits(eName,eFactor);
        if (u == null)
            u = new U_mA(eName, eFactor);
        return u;
    }

    public Qy<U_mA> qy(double magnitude)
    {
        return new Qy<U_mA>(magnitude, this);
    }

}
