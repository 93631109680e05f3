/*
 * Base for power units: each instance registers with MeasureCat, which throws on a duplicate name,
 * and getUnits passes the power category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Power
    extends Units
{
    private static final MeasureCat power = MeasureCat.getPower();
    
    protected GU_Power( String name, double factor ) {
        super( name, power, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, power, factor );
    }

}
