/*
 * Angle units named "deg/10" with factor 10, one shared instance per multiplier. Qy conversion
 * scales by the ratio of factors, so a value in these units is ten times the same angle in units
 * of factor 1.
 */
package edu.zenvero.lgdc.quantities;

public class U_10thDeg
    extends GU_Angle
{
    private static final String NAME = "deg/10";
    private static final double FACTOR = 10.;
    
    protected U_10thDeg( final String name, final double factor ) {
        super( name, factor );
    }

    public static U_10thDeg get() {
        return get(1);
    }

    /**
     * Returns the units for the given multiplier, creating them on first use.
     *
     * @param mult  units multiplier
     * @return      U_10thDeg
     */
    public static synchronized U_10thDeg get( int mult ) {
        // Synchronized so that two threads cannot both find no instance and both construct one;
        // the second constructor would then throw in MeasureCat.registerUnits on the duplicate
        // name.
        final String effectiveName = getEffectiveName( NAME, mult );
        final double effectiveFactor = getEffectiveFactor( FACTOR, mult );
        U_10thDeg u = (U_10thDeg) getUnits( effectiveName, effectiveFactor );
        if( u == null ) {
            u = new U_10thDeg( effectiveName, effectiveFactor );
        }
        return u;
    }

    @Override
    public Qy<U_10thDeg> qy( final double val ) {
        return new Qy<>( val, this );
    }
}
