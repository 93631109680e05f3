/*
 * Base for electric charge units: each constructed instance is registered with MeasureCat, and
 * getUnits supplies the charge category to the three-argument lookup.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_ElectricCharge
    extends Units
{
    private static final MeasureCat charge = MeasureCat.getElectricCharge();
    
    protected GU_ElectricCharge( String name, double factor ) {
        super( name, charge, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, charge, factor );
    }

}
