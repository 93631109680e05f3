/*
 * Base for frequency units: each constructed instance is registered with MeasureCat, which rejects
 * duplicate names, and getUnits passes the frequency category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_Frequency
    extends Units
{
    private static final MeasureCat freq = MeasureCat.getFrequency();
    
    protected GU_Frequency( String name, double factor ) {
        super( name, freq, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, freq, factor );
    }

}
