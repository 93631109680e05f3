/*
 * Base for angle units: each instance registers with MeasureCat, which throws on a duplicate units
 * name, and getUnits fixes the angle category.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Angle
    extends Units
{
    private static final MeasureCat angle = MeasureCat.getAngle();
    
    protected GU_Angle( String name, double factor ) {
        super( name, angle, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, angle, factor );
    }

}
