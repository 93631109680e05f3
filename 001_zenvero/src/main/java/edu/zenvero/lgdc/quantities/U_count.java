package edu.zenvero.lgdc.quantities;

/**
 * Measurement categories, and classes based on them (e.g., U_Hz/Qy_Hz) are used to check type consistency across a range of physical processes.
 * This same properties makes them ill-suited for quantities such as column indices, counts, etc. These are instead represented as U_count/Qy_count. They are instances
 * of this class.
 */
public class U_count extends Units
{
    /**
     * Shares MeasureCat.getCount() with U_code; the two units differ only by name.
     */
    private static final MeasureCat count = MeasureCat.getCount();
    private static final String NAME="count";
    private static final double FACTOR = 1;  // defined relative to S.I. base units (1)

    protected U_count(String name, double factor)
    {
        // The category is passed explicitly because this class extends Units directly, not a GU_
        // category class.
        super(name, count, factor);
        MeasureCat.registerUnits(this);
    }

    public static U_count get()
    {
        return get(1);
    }

    /**
     * Unlike U_code, this accepts exponents; get() asks for exponent 1.
     */
    public static synchronized U_count get(int exponent)
    {
        String   eName = getEffectiveName(NAME,exponent);
        double eFactor = getEffectiveFactor(FACTOR,exponent);
        U_count u = (U_count) getUnits(eName,count,eFactor);
        if (u == null)
            u = new U_count(eName, eFactor);
        return u;
    }

    public Qy<U_count> qy(double magnitude)
    {
        return new Qy<U_count>(magnitude, this);
    }

}
