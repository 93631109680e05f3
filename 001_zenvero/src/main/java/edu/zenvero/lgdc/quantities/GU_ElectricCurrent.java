/*
 * Base for electric current units: each constructed instance is registered with MeasureCat, and
 * getUnits supplies the current category to the three-argument lookup.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_ElectricCurrent extends Units
{
    private static final MeasureCat current = MeasureCat.getElectricCurrent();
    
    protected GU_ElectricCurrent( String name, double factor ) {
        super( name, current, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, current, factor );
    }

}
