/*
 * Base for length units: each constructed instance is registered with MeasureCat, which rejects
 * duplicate names, and getUnits passes the length category along.
 */
package edu.zenvero.lgdc.quantities;

abstract public class GU_Length
    extends Units
{
    private static final MeasureCat length = MeasureCat.getLength();
    
    protected GU_Length( String name, double factor ) {
        super( name, length, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, length, factor );
    }

}
