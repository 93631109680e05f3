package edu.zenvero.lgdc.quantities;

/**
 * Measurement categories, and classes based on them (e.g., U_Hz/Qy_Hz) are used to check type consistency across a range of physical processes.
 * This same properties makes them ill-suited for quantities such as column indices, counts, etc. These are instead represented as U_code/Qy_code. They are instances
 * of this class.
 */
public class U_code extends Units
{
    private static final MeasureCat count = MeasureCat.getCount();
    private static final String NAME="code";
    private static final double FACTOR = 1;  // defined relative to S.I. base units (1)

    /**
     * Each construction registers the new instance with MeasureCat.
     */
    protected U_code(String name, double factor)
    {
        super(name, count, factor);
        MeasureCat.registerUnits(this);
    }

    /**
     * No exponent form: it always looks up the same name, count category and factor.
     */
    public static synchronized U_code get()
    {
        U_code u = (U_code) getUnits(NAME,count,FACTOR);
        if (u == null)
            u = new U_code(NAME, FACTOR);
        return u;
    }

    public Qy<U_code> qy(double magnitude)
    {
        return new Qy<U_code>(magnitude, this);
    }

}
