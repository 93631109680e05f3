package edu.zenvero.lgdc.quantities;

/**
 * Megahertz (1/s)
 * Memoized using singleton pattern.
 */
public class U_MHz extends GU_Frequency
{
    /**
     * Memoized per exponent, like the other frequency units.
     */
    private static final String NAME="MHz";
    /**
     * MHz per hertz: 1 Hz = 1e-6 MHz, so 433e6 Hz is 433 MHz.
     */
    private static final double FACTOR = 1e-6; // defined relative to S.I. base units (Hz)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_MHz(String name, double factor)
    {
        super(name, factor);
    }

    public static U_MHz get()
    {
        return get(1);
    }

    public static synchronized U_MHz get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The lookup passes the effective name and factor, not NAME and FACTOR.
        U_MHz u = (U_MHz) GU_Frequency.getUnits(eName,eFactor);
        if (u == null)
            u = new U_MHz(eName, eFactor);
        return u;
    }

    public Qy<U_MHz> qy(double magnitude)
    {
        return new Qy<U_MHz>(magnitude, this);
    }

}
