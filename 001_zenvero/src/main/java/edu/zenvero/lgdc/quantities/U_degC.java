package edu.zenvero.lgdc.quantities;

/**
 * Degrees Centigrade (Celcius)
 */
public class U_degC extends GU_Temperature {

    private static final String NAME="\u2103";
    private static final double FACTOR = 1.0;

    // The constructor is protected so that only get() (and subclasses' get()) can create a new Units object.
    protected U_degC(String name, double factor)
    {
        super(name, factor);
    }

    /**
     * Exponent 1 is the plain unit.
     */
    public static U_degC get()
    {
        return get(1);
    }

    /**
     * Synchronized so that two first callers cannot construct separate instances.
     */
    public static synchronized U_degC get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        // The cast throws if another temperature class holds the same effective name and factor.
        U_degC u = (U_degC) GU_Temperature.getUnits(eName,eFactor);
        if (u == null)
            u = new U_degC(eName, eFactor);
        return u;
    }

    public Qy<U_degC> qy(double magnitude)
    {
        return new Qy<U_degC>(magnitude, this);
    }

    // HTML entity form of the name for display in a browser.
    public String getNameForBrowser()
    {
        return "&#xb0;C";
    }

}
