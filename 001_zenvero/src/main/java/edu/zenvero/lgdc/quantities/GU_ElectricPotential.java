/*
 * Base for electric potential units: each constructed instance is registered with MeasureCat, and
 * getUnits supplies the potential category to the three-argument lookup.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_ElectricPotential
    extends Units
{
    private static final MeasureCat potential = MeasureCat.getElectricPotential();
    
    protected GU_ElectricPotential( String name, double factor ) {
        super( name, potential, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, potential, factor );
    }

}
