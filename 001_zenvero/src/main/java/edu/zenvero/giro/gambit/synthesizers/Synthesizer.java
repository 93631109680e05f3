package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;

/**Abstract synthesizer class which defines base synthesizer behavior.
 *
 */
public abstract class Synthesizer
{
    /**
     * Selects which derivation a subclass applies, e.g. GeoSynthesizer's NMF2 branch.
     */
    public CharChoice cc;

    protected ExpansionBasis basis; // expansion basis (including defining grids)

    protected Coefficients<?> coeffs;   // spatial-temporal coefficients

    /**
     * Stays 0 until setIrtamVersionIdent is called.
     */
    protected int irtamVersionIdent = 0;  // version identifier
    protected String assimilationMethodName;  // assimilation method name


    //**************************************************
    //  setters, getters
    //**************************************************

    public void setAssimilationMethodName(String name) { this.assimilationMethodName = name; }
    public void setIrtamVersionIdent(int id){ this.irtamVersionIdent = id; }
    public int getIrtamVersionIdent(){ return irtamVersionIdent; }

    public String getAssimilationMethodName(){ return assimilationMethodName; }


    //**************************************************
    //  Constructor
    //**************************************************

    /**Construct a synthesizer to perform value synthesis for a particular component.
     *
     * @param cc characteristic choice
     * @param basis the ExpansionBasis object which contains location grids and modeling basis
     * @param coeffs the coefficients for the component
     */
    public Synthesizer(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs)
    {
        // components
        this.cc = cc;
        // Grids live in the basis, not here; the grid setters below forward to it.
        this.basis = basis;
        this.coeffs = coeffs;
    }

    //**************************************************
    //  setGrids for spatial and temporal coordinates used in computations
    //**************************************************
    public void setEarthGrid(EarthGrid earthGrid) { basis.setEarthGrid(earthGrid); }

    /**
     * Forwarded to the basis, so the series length follows this time grid's diurnal steps.
     */
    public void setTimeGrid(TimeGrid timeGrid) { basis.setTimeGrid(timeGrid);}

    /**
     * Only the basis is replaced. The coefficients stay as they are and must still fit the new
     * basis lengths, since subclasses index them by those lengths.
     */
    public void setBasis(ExpansionBasis basis) { this.basis = basis; }
    
    public ExpansionBasis getExpansionBasis(){ return this.basis; }

    public Coefficients<?> getCoefficients()    { return coeffs; }

    public EarthGrid getEarthGrid(){ return basis.getEarthGrid(); }

    public TimeGrid getTimeGrid(){ return basis.getTimeGrid();}


    //**************************************************
    //  reset - reset coefficients
    //**************************************************
    public void reset()
    {
        // Null coefficients are allowed and leave reset as a no-op.
        if(coeffs!=null) coeffs.reset();
    }


    //**************************************************
    //  synthesize value
    //  synthesize a single cc value for a specific location on a map (for instance, retro, assim, or forecast)
    //**************************************************
    /**Synthesize a single value for a query point on the map (for instance, retro, assim, or forecast).
     * For a series form use synthesizeValueSeries(...)
     *
     * @param lat query location latitude in degrees
     * @param lon query location longitude in degrees
     * @param iTime diurnal time stamp index in basis time grid
     * @return the requested value
     */
    public abstract double synthesizeValue(double lat, double lon, int iTime);

    /**Synthesize a trend value for a query point on the map (for instance, retro, assim, or forecast).
     *
     * @param lat query location latitude in degrees
     * @param lon query location longitude in degrees
     * @param iTime diurnal time stamp index in basis time grid
     *
     * @return the requested value or trend
     */
    public abstract double synthesizeTrend(double lat, double lon, int iTime);


    //**************************************************
    //  synthesizeValueSeries
    //  synthesize a diurnal time series of cc values for the requested location on a map
    //**************************************************
    /**Synthesize a diurnal time series of values for the requested location on the map (for instance, retro, assim, or forecast).
     *
     * @param iLat geographic latitude index of the query point in the map grid (0..nLat-1)
     * @param iLon geographic longitude index of the query point in the map grid (0..nLon-1)
     * @return the diurnal series of requested values
     */
    public abstract double[] synthesizeValueSeries(int iLat, int iLon);


    //**************************************************
    //  synthesizeValueSeries
    //  synthesize a diurnal time series of cc values for the requested location on a map
    //**************************************************
    /**Synthesize a diurnal series of cc values for a specific map location (for instance, retro, assim, or forecast).
     * For a single value use synthesizeValue(...)
     *
     * @param lat geographic latitude of the query point in degrees
     * @param lon geographic longitude of the query point in degrees
     * @return the diurnal series of requested values
     */
    public double[] synthesizeValueSeries(double lat, double lon)
    {
        // Degrees are turned into grid indices, so the result is the series at that grid node and
        // is not interpolated between nodes.
        return synthesizeValueSeries(basis.getEarthGrid().getGridLatIndex(lat), basis.getEarthGrid().getGridLonIndex(lon));
    }


    //**************************************************
    //  synthesizeValueMap
    //  synthesizes a map snapshot at a requested time stamp
    //**************************************************
    /**Synthesize a single snapshot for the requested entire map (for instance, retro, assim, or forecast).
     *
     * @param iTime diurnal time stamp index in basis time grid
     * @return the array of snapshot values, dimensions according to basis spatial grid
     */
    public abstract double[][] synthesizeValueMap(int iTime);


}
