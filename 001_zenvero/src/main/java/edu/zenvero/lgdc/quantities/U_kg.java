package edu.zenvero.lgdc.quantities;

/**
 * Kilogram (kg)
 * Memoized using singleton pattern.
 */
public class U_kg extends GU_Mass
{

    private static final String NAME="kg";
    /**
     * Kilogram is the SI mass base, so the factor is 1 and U_g's 1e3 is per kilogram.
     */
    private static final double FACTOR = 1; // defined relative to S.I. base units (kg)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_kg(String name, double factor)
    {
        super(name, factor);
    }

    public static U_kg get()
    {
        return get(1);
    }

    public static synchronized U_kg get(int exponent)
    {
        String eName = getEffectiveName(NAME, exponent);
        double eFactor = getEffectiveFactor(FACTOR, exponent);
        // The cast throws if another mass class holds the same effective name and factor.
        U_kg u = (U_kg) GU_Mass.getUnits(eName, eFactor);
        if (u == null)
            u = new U_kg(eName, eFactor);
        return u;
    }

    public Qy<U_kg> qy(double magnitude)
    {
        return new Qy<U_kg>(magnitude, this);
    }

}
