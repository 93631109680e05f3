package edu.zenvero.lgdc.quantities;

/**
 * Gigahertz (1/s)
 * Memoized using singleton pattern.
 */
public class U_GHz extends GU_Frequency
{
    /**
     * GHz per hertz: 1 Hz = 1e-9 GHz, so 2.4e9 Hz is 2.4 GHz.
     */
    private static final String NAME="GHz";
    private static final double FACTOR = 1e-9; // defined relative to S.I. base units (Hz)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_GHz(String name, double factor)
    {
        super(name, factor);
    }

    public static U_GHz get()
    {
        return get(1);
    }

    /**
     * Synchronized so two threads cannot both miss the lookup and each build an instance.
     */
    public static synchronized U_GHz get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_GHz u = (U_GHz) GU_Frequency.getUnits(eName,eFactor);
        if (u == null)
            u = new U_GHz(eName, eFactor);
        return u;
    }

    public Qy<U_GHz> qy(double magnitude)
    {
        return new Qy<U_GHz>(magnitude, this);
    }

}
