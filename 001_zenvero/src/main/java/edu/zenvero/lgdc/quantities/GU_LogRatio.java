/*
 * Base for log-ratio units: each constructed instance is registered with MeasureCat, which rejects
 * duplicate names, and getUnits passes the log-ratio category along.
 */
package edu.zenvero.lgdc.quantities;

public abstract class GU_LogRatio
    extends Units
{
    private static final MeasureCat logRatio = MeasureCat.getLogRatio();
    
    protected GU_LogRatio( String name, double factor ) {
        super( name, logRatio, factor );
        MeasureCat.registerUnits( this );
    }

    protected static Units getUnits( String name, double factor ) {
        return getUnits( name, logRatio, factor );
    }

}
