package edu.zenvero.lgdc.quantities;

// m^2.kg/s^3.A^1
public class U_kV extends GU_ElectricPotential {
    private static final String NAME="kV";
    /**
     * kV per volt: 1 V = 1e-3 kV, so 11000 V is 11 kV.
     */
    private static final double FACTOR = 1e-3; // defined relative to S.I. base units (m^2.kg/s^3.A^1)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_kV(String name, double factor)
    {
        super(name, factor);
    }

    public static U_kV get()
    {
        return get(1);
    }

    public static synchronized U_kV get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws if another potential class holds the same effective name and factor.
        U_kV u = (U_kV) GU_ElectricPotential.getUnits(eName,eFactor);
        if (u == null)
            u = new U_kV(eName, eFactor);
        return u;
    }

    public Qy<U_kV> qy(double magnitude)
    {
        return new Qy<U_kV>(magnitude, this);
    }

}
