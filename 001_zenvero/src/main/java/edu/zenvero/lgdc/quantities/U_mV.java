package edu.zenvero.lgdc.quantities;

// m^2.kg/s^3.A^1
public class U_mV extends GU_ElectricPotential {
    private static final String NAME="mV";
    /**
     * mV per volt: 1 V = 1e3 mV, so 0.005 V is 5 mV.
     */
    private static final double FACTOR = 1e3; // defined relative to S.I. base units (m^2.kg/s^3.A^1)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_mV(String name, double factor)
    {
        super(name, factor);
    }

    public static U_mV get()
    {
        return get(1);
    }

    /**
     * Synchronized so that the lookup and the construction happen as one step per caller.
     */
    public static synchronized U_mV get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_mV u = (U_mV) GU_ElectricPotential.getUnits(eName,eFactor);
        if (u == null)
            u = new U_mV(eName, eFactor);
        return u;
    }

    public Qy<U_mV> qy(double magnitude)
    {
        return new Qy<U_mV>(magnitude, this);
    }

}
