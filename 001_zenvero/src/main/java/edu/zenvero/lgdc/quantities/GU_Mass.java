/*
 * Base for mass units: each instance registers with MeasureCat, which throws on a duplicate name,
 * and getUnits passes the mass category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Mass extends Units
{
    private static final MeasureCat mass = MeasureCat.getMass();
    
    protected GU_Mass( String name, double factor ) {
        super( name, mass, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, mass, factor );
    }

}
