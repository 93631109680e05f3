package edu.zenvero.lgdc.quantities;

/**
 * Gram (kg)
 * Memoized using singleton pattern.
 */
public class U_g extends GU_Mass
{
    private static final String NAME="g";
    /**
     * Grams per kilogram, since kg is the SI base here: 1 kg = 1e3 g, so 0.5 kg is 500 g.
     */
    private static final double FACTOR = 1e3; // defined relative to S.I. base units (kg)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_g(String name, double factor)
    {
        super(name, factor);
    }

    public static U_g get()
    {
        return get(1);
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized U_g get(int exponent)
    {
        String eName = getEffectiveName(NAME, exponent);
        double eFactor = getEffectiveFactor(FACTOR, exponent);
        U_g u = (U_g) GU_Mass.getUnits(eName, eFactor);
        if (u == null)
            u = new U_g(eName, eFactor);
        return u;
    }

    public Qy<U_g> qy(double magnitude)
    {
        return new Qy<U_g>(magnitude, this);
    }

}
