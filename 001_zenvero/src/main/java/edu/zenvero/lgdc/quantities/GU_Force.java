/*
 * Base for force units: each instance registers with MeasureCat, which throws on a duplicate name,
 * and getUnits passes the force category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Force
    extends Units
{
    private static final MeasureCat force = MeasureCat.getForce();
    
    protected GU_Force( String name, double factor ) {
        super( name, force, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, force, factor );
    }

}
