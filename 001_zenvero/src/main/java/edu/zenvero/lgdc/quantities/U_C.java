package edu.zenvero.lgdc.quantities;

public class U_C
    extends GU_ElectricCharge
{
    private static final String NAME = "C";
    private static final double FACTOR = 1.;
    
    protected U_C( final String name, final double factor ) {
        super( name, factor );
    }

    public static U_C get() {
        return get(1);
    }

    /**
     * Returns the units for the given multiplier, creating them on first use.
     *
     * @param mult  units multiplier
     * @return      U_C
     */
    public static synchronized U_C get( int mult ) {
        // Synchronized so two concurrent first calls cannot both create one name, which
        // registerUnits rejects with an exception.
        final String effectiveName = getEffectiveName( NAME, mult );
        final double effectiveFactor = getEffectiveFactor( FACTOR, mult );
        U_C u = (U_C) getUnits( effectiveName, effectiveFactor );
        if( u == null ) {
            // The constructor registers the new units through GU_ElectricCharge.
            u = new U_C( effectiveName, effectiveFactor );
        }
        return u;
    }

    @Override
    public Qy<U_C> qy( final double val ) {
        return new Qy<>( val, this );
    }
}
