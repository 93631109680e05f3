package edu.zenvero.lgdc.quantities;

/**
 * kilo-Amps
 */
public class U_kA extends GU_ElectricCurrent  {
    private static final String NAME="kA";
    /**
     * kA per amp: 1 A = 1e-3 kA, so 1500 A is 1.5 kA.
     */
    private static final double FACTOR = 1e-3; // defined relative to S.I. base units (Amps)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_kA(String name, double factor)
    {
        super(name, factor);
    }

    public static U_kA get()
    {
        return get(1);
    }

    /**
     * Synchronized so that the lookup and the construction cannot interleave between threads.
     */
    public static synchronized U_kA get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_kA u = (U_kA) GU_ElectricCurrent.getUnits(eName,eFactor);
        if (u == null)
            u = new U_kA(eName, eFactor);
        return u;
    }

    public Qy<U_kA> qy(double magnitude)
    {
        return new Qy<U_kA>(magnitude, this);
    }

}
