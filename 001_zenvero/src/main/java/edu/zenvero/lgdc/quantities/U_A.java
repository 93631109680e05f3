package edu.zenvero.lgdc.quantities;

public class U_A
    extends GU_ElectricCurrent
{
    private static final String NAME = "A";
    private static final double FACTOR = 1.;
    
    protected U_A( final String name, final double factor ) {
        super( name, factor );
    }

    public static U_A get() {
        return get(1);
    }

    /**
     * Returns the units for the given multiplier, creating them on first use.
     *
     * @param mult  units multiplier
     * @return      U_A
     */
    public static synchronized U_A get( int mult ) {
        // Synchronized so two concurrent first calls cannot both construct one name, which
        // registerUnits rejects with an exception.
        final String effectiveName = getEffectiveName( NAME, mult );
        final double effectiveFactor = getEffectiveFactor( FACTOR, mult );
        U_A u = (U_A) getUnits( effectiveName, effectiveFactor );
        if( u == null ) {
            // The constructor registers the new units through GU_ElectricCurrent.
            u = new U_A( effectiveName, effectiveFactor );
        }
        return u;
    }

    @Override
    public Qy<U_A> qy( final double val ) {
        return new Qy<>( val, this );
    }
}
