/*
 * Base for time units: each instance registers with MeasureCat, which throws on a duplicate name,
 * and getUnits passes the time category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Time
    extends Units
{
    private static final MeasureCat time = MeasureCat.getTime();
    
    protected GU_Time( String name, double factor ) {
        super( name, time, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, time, factor );
    }

}
