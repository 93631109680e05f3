package edu.zenvero.lgdc.quantities;

public class U_kHz extends GU_Frequency
{
    private static final String NAME="kHz";
    /**
     * kHz per hertz: 1 Hz = 1e-3 kHz, so 44100 Hz is 44.1 kHz.
     */
    private static final double FACTOR = 1e-3; // defined relative to S.I. base units (Hz)

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_kHz(String name, double factor)
    {
        super(name, factor);
    }

    public static U_kHz get()
    {
        return get(1);
    }

    public static synchronized U_kHz get(int exponent)
    {
        String eName = getEffectiveName(NAME, exponent);
        double eFactor = getEffectiveFactor(FACTOR, exponent);
        // The cast throws if another frequency class holds the same effective name and factor.
        U_kHz u = (U_kHz) GU_Frequency.getUnits(eName, eFactor);
        if (u == null)
            u = new U_kHz(eName, eFactor);
        return u;
    }

    public Qy<U_kHz> qy(double magnitude)
    {
        return new Qy<U_kHz>(magnitude, this);
    }

}
