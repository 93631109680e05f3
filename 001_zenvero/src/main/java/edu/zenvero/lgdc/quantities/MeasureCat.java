package edu.zenvero.lgdc.quantities;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Each Measurement category associated with one specific quantity and one semantically<br>
 * strong physical units (the base units for this category).<br><br>
 * For example:<br>
 * Category: Length, base units: meter (m)<br>
 * Category: Time, base units: second (sec)<br>
 * Category: Electric current, base units: ampere (A)<br>
 *
 */
public class MeasureCat {

    /**
     * Global registry by category name. Capacity 64 at load 0.5 holds 32 categories before
     * rehashing. It must stay declared above the static block, which fills it during class
     * initialization.
     */
    private static Map<String,MeasureCat> regCategories = new HashMap<>(64,0.5f);

    private String name;
    private String unitsName;

    /**
     * Units of this category by name; 20 is rounded up to 32 buckets, so rehashing starts after 16
     * entries.
     */
    private Map<String,Units> regUnits = new HashMap<>(20,0.5f);

    /**
     * Creates and registers a new category.<br>
     * Throws an exception if a category with the same name is already registered
     * or if "unitsName" is already used by another category.
     *
     * @param name         Category name, Length, Time, etc.
     * @param unitsName    Semantically strong unit (for Time it is 'sec', for
     *                  Length - 'm', for Electric current it is 'A'.
     */
    protected MeasureCat( String name, String unitsName ) {

        if( name == null || unitsName == null ) {
            throw new IllegalArgumentException( "MeasureCat constructor: null parameters" );
        }

        // Test for uniqueness of category name
        //
        if( regCategories.containsKey( name ) ) {
            
            throw new IllegalArgumentException( "MeasureCat constructor: category " + name + " already registedred" );
            
        }

        // Test that no other category already uses 'unitsName'
        //
        for( MeasureCat cat : regCategories.values() ){
            if( cat.getUnitsName().equals( unitsName ) ){
                throw new IllegalArgumentException(
                    "MeasureCat constructor: the same unitsName (" + unitsName + ") already indicated for category (" + cat.getName() + ")"
                );
            }
        }
        

        this.name = name;
        this.unitsName = unitsName;

        // Added only after both checks pass, so a rejected category leaves the registry unchanged.
        regCategories.put( name, this );

    }

    public String getName() {
        return name;
    }

    public String getUnitsName() {
        return unitsName;
    }


    /**
     * Look only inside of this measurement category
     */
    public Units getUnits( String unitsName ) {

        // Returns null when no units of that name are registered in this category.
        return regUnits.get( unitsName );

    }

    /**
     * This method will be called from inside of every units class constructor<br>
     * Guarantee uniqueness of units name across all categories.
     *
     * @param units  units to register in their own category
     */
    static void registerUnits( Units units ) {

        // Scans every category, so a units name can be used only once overall. An existing name
        // throws rather than being replaced.
        Units u = getUnitsFromTable( units.getName() );

        if( u == null ) {

            units.getCategory().regUnits.put( units.getName(), units );
            
        } else {
            
            throw new IllegalArgumentException( "MeasureCat: units " + units.getName() + " is already registedred "
            		+ " for category  (" + u.getCategory().getName() + ")" );
            
        }

    }

    /**
     * Time category, base units "sec".
     */
    public static MeasureCat getTime() {
        return getCategory( "Time", "sec" );
    }

    /**
     * Mass category, base units "kg".
     */
    public static MeasureCat getMass() {
        return getCategory( "Mass", "kg" );
    }

    /**
     * Length category, base units "m".
     */
    public static MeasureCat getLength() {
        return getCategory( "Length", "m" );
    }

    /**
     * Electric current category, base units "A".
     */
    public static MeasureCat getElectricCurrent() {
        return getCategory( "Electric Current", "A" );
    }

    public static MeasureCat getTemperature() {
        return getCategory( "Temperature", "K" );
    }

    public static MeasureCat getForce() {
        return getCategory( "Force", "N" );
    }

    public static MeasureCat getEnergy() {
        return getCategory( "Energy", "J" );
    }

    public static MeasureCat getPower() {
        return getCategory( "Power", "W" );
    }

    public static MeasureCat getElectricPotential() {
        return getCategory( "Electric Potential", "V" );
    }

    public static MeasureCat getElectricCharge() {
        return getCategory( "Electric Charge", "C" );
    }
    
    public static MeasureCat getFrequency() {
        return getCategory( "Frequency", "Hz" );
    }
    
    public static MeasureCat getLogRatio() {
        return getCategory( "LogRatio", "dB" );
    }

    public static MeasureCat getAngle() {
        return getCategory( "Angle", "deg" );
    }

    public static MeasureCat getCount() {
        return getCategory( "Count", "" );
    }


    /**
     * Returns the registered category, creating it on first use.
     * An existing category must have the same units name.
     */
    private static final MeasureCat getCategory(
        String catName, String unitsName
    ) {

        // A category is created once and later calls return the same object, which lets Qy compare
        // categories by identity.
        MeasureCat category = getCategory( catName );

        if( category == null ) {
            
            category = new MeasureCat( catName, unitsName );

        } else {

            // A different units name throws even though the category already exists.
            if( ! category.getUnitsName().equals( unitsName ) ) {
                throw new IllegalArgumentException(
                    "MeasureCat constructor: category " + catName + " already registedred with different unitsName ("
                    + category.getUnitsName() + ")"
                );
            }
            
        }

        return category;
        
    }


    /**
     * Creates the whole fixed set at class load, so each getter afterwards only looks up an
     * existing category.
     */
    private static void registerAllCategories() {

        getTime();
        getMass();
        getLength();
        getElectricCurrent();
        getTemperature();
        getForce();
        getEnergy();
        getPower();
        getElectricPotential();
        getElectricCharge();
        getFrequency();
        getLogRatio();
        getAngle();
        getCount();

    }

    public static MeasureCat getCategory( String name ) {

        return regCategories.get( name );

    }

    /**
     * Maps a name to class U_<name> and calls its static no-argument get, e.g. "A" resolves to
     * U_A.get(). Returns null silently when the class does not exist, and returns null after
     * printing the error on other reflection failures.
     */
    public static Units getUnitsByName( String uname ) {

        Units u;
        Class<?> classUnits;

        try {
            
            classUnits = Class.forName( "edu.zenvero.lgdc.quantities.U_" + uname );
            Method method = classUnits.getMethod( "get" );
            u = (Units) method.invoke(null);

        } catch ( ClassNotFoundException ex ) {

            u = null;
            
        } catch( NoSuchMethodException | IllegalAccessException | InvocationTargetException ex ) {

            u = null;

            System.err.println( ex.toString() );
            
        }

        return u;

    }

    private static Units getUnitsFromTable( String name ) {

        Units u;

        // Linear in the number of categories. It returns the first match; registerUnits keeps at
        // most one.
        for( MeasureCat cat : regCategories.values() ){

            u = cat.regUnits.get( name );

            if( u != null ) {
                return u;
            }
            
        }

        return null;

    }

    static {

        // Runs when MeasureCat is first used, e.g. through a GU_ class's static field.
        registerAllCategories();

    }

}
