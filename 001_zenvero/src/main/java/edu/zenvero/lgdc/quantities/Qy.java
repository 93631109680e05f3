package edu.zenvero.lgdc.quantities;

import edu.zenvero.lgdc.datatype.LinearVectorSpace;

public class Qy<T extends Units> implements LinearVectorSpace<Qy<T>> {

    private static final double SMALL = 1.e-7;

    protected double value;
    protected T units;
    

    /**
     * Objects are created through a units object's qy method, e.g. U_A.get().qy(2.).
     */
    protected Qy( double value, T units ) {
        this.value = value;
        this.units = units;
    }

    /**
     *
     * @param u <Units>
     * @return  double scalar
     */
    public double get( final Units u ) {
        return convert( value, units, u );
    }

    public Qy<T> put( Qy<T> src ) {
        return put( src.value, src.units );
    }

    @Override
    public void zero() {
        // Clears the value only; the units are kept.
        value = 0.;
    }

    @Override
    public final void add( Qy<T> a ) {
        add( a.value, a.units );
    }

    public final void sub( Qy<T> a ) {
        sub( a.value, a.units );
    }
    
    @Override
    public void scalar( double a ) {
        value *= a;
    }

    /**
     * Put value in units to units of this object
     *
     * @param value <double>
     * @param u     <T extends Units>
     * @return      object self
     */
    public Qy<T> put( double value, T u ) {
        
        // The value is converted into this object's own units; those units never change after
        // construction.
        this.value = convert( value, u, units );

        return this;
        
    }

    public <U extends Units> Qy<T> add( double value, U u ) {
        
        this.value += convert( value, u, units );

        return this;
        
    }

    /**
     * Fast substraction function (avoid creation of unnecessary objects)
     *
     * @param value value to substruct
     * @param u     units of the value (should be of the same category)
     * @return      object self
     */
    public <U extends Units> Qy<T> sub( double value, U u ) {
        
        this.value -= convert( value, u, units );

        return this;
        
    }

    /**
     * Throws when the categories differ, compared by identity. Example: 4.5 from factor 1 to
     * factor 10 gives 4.5 * 10 / 1 = 45. Identical units skip the multiply and pass the value
     * through unchanged.
     */
    private static <U extends Units, V extends Units> double convert( double value, U from, V to ) {
        if( from.getCategory() != to.getCategory() ) {
            throw new IllegalArgumentException( "Quantity.convert: incompatible units" );
        }
        if( from != to ) {
            value *= to.getFactor() / from.getFactor();
            // Snaps results less than 1e-7 below an integer up to it, e.g. 2.99999999 becomes 3.
            // Results just above an integer are kept.
            double v = Math.rint( value );
            if( value > v-SMALL && value < v ) {
                value = v;
            }
        }
        return value;
    }

// Getters:

    public T getUnits() {
        return units;
    }

    public double getValue() {
        return value;
    }

    public String getName() {
        return units.getName();
    }
}
