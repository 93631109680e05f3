/*
 * Base for energy units: each constructed instance is registered with MeasureCat, which rejects
 * duplicate names, and getUnits passes the energy category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Energy
    extends Units
{
    private static final MeasureCat energy = MeasureCat.getEnergy();
    
    protected GU_Energy( String name, double factor ) {
        super( name, energy, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, energy, factor );
    }

}
