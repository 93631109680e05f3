/*
 * Base for temperature units: the static field holds the temperature category, each instance
 * registers with MeasureCat, and getUnits passes that category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Temperature extends Units
{
    private static final MeasureCat time = MeasureCat.getTemperature();
    
    protected GU_Temperature( String name, double factor ) {
        super( name, time, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, time, factor );
    }

}
