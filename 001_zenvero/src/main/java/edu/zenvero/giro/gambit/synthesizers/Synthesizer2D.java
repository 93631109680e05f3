package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;

/**This class takes care of processing of coefficients computed on 2D GEO grids.
 */

public class Synthesizer2D extends Synthesizer
{
   //**************************************************
    //  Constructor
    //**************************************************

    public Synthesizer2D(CharChoice cc, ExpansionBasis basis, Coefficients<?> coeffs)
    {
        super(cc, basis, coeffs);
    }

    /**
     * Coefficients are laid out as [spatial k][temporal i]. Diurnal coefficient i is the sum over
     * k of C[k][i] times spatial function k at the node. E.g. C[0][i]=1, C[1][i]=3 with function
     * values 0.5 and 2 give 0.5+6=6.5.
     */
    public double[] getDiurnalCoefficients(int iLat, int iLon){
	int diurnalBasisLength = ((ExpansionBasis2D) basis).getTemporalBasisLength();
	int compactSpatialBasisLength = ((ExpansionBasis2D) basis).getCompactSpatialBasisLength();
	double[] c = new double[diurnalBasisLength] ;
	for (int i=0; i<diurnalBasisLength; i++){
	    c[i] = 0;
	    for (int k=0; k<compactSpatialBasisLength; k++){
		// coeffs.get() must be a double[][] with at least the compact spatial count of rows and
		// the temporal count of columns.
		c[i] += ((double[][]) this.coeffs.get())[k][i]*((ExpansionBasis2D) basis).getSpatialBasisFunctionValue(k, iLat, iLon);
	    }
	}
	return c;
    }

    public double[] getDiurnalCoefficients(double latitude_deg, double longitude_deg){
	// Snaps degrees to grid indices, so values are those of the grid node.
	int iLat = basis.getEarthGrid().getGridLatIndex(latitude_deg);
	int iLon = basis.getEarthGrid().getGridLonIndex(longitude_deg);
	return getDiurnalCoefficients(iLat, iLon);
    }
	

    /**
     * The other contraction order: c[k] is the sum over i of C[k][i] times temporal function i at
     * iTime. It gives the spatial expansion for one time step.
     */
    public double[] getCompactSpatialCoefficients(int iTime){
	double[] c = new double[((ExpansionBasis2D) basis).getCompactSpatialBasisLength()] ;
	for (int k=0; k<((ExpansionBasis2D) basis).getCompactSpatialBasisLength(); k++){
	    double sum = 0;
	    for (int i=0; i<((ExpansionBasis2D) basis).getTemporalBasisLength(); i++){
		sum += ((double[][]) this.coeffs.get())[k][i]*((ExpansionBasis2D) basis).getTemporalBasisFunctionValue(i, iTime);
	    }
	    c[k] = sum;
	}
	return c;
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
    @Override
    public double synthesizeValue(double lat, double lon, int iTime)
    {
	// returns the GEO value at a single time
	double value = 0;
	// value is the sum of d[i] times temporal function i at iTime. This equals the full double sum
	// over the spatial and temporal terms.
	double[] timeHarmonics = getDiurnalCoefficients(lat, lon); 

	for (int iOrder=0; iOrder < ((ExpansionBasis2D) basis).getTemporalBasisLength(); iOrder++){
	    value += timeHarmonics[iOrder] * ((ExpansionBasis2D) basis).getTemporalBasisFunctionValue(iOrder, iTime);
	}
	return value;
    }



    //**************************************************
    //  synthesize trend
    // synthesize the zeroth and first harmonics
    //**************************************************
    /**Synthesize zeroth and first harmonic for query point on the map (for instance, retro, assim, or forecast).
     * For a series form use synthesizeValueSeries(...).
     * 
     * @param lat query location latitude in degrees
     * @param lon query location longitude in degrees
     * @param iTime diurnal time stamp index in basis time grid
     * @return the requested value
     */
    @Override
    public double synthesizeTrend(double lat, double lon, int iTime)
    {
	// returns the trend value at a single time
	double value = 0;
	double[] timeHarmonics = getDiurnalCoefficients(lat, lon);
	 
	// access the zeroth and first harmonics
	for (int iOrder=0; iOrder < 2; iOrder++){
	    // Only orders 0 and 1 are summed, so the temporal basis must have at least two terms.
	    value += timeHarmonics[iOrder] * ((ExpansionBasis2D) basis).getTemporalBasisFunctionValue(iOrder, iTime);
	}
	return value;
    }


    //**************************************************
    //  synthesize value series
    //  returns a diurnal time series of cc values for the requested GEO location on a map
    //**************************************************

    /**
     *
     * @param iLat geographic latitude index of the query point in the map grid (0..nLat-1)
     * @param iLon geographic longitude index of the query point in the map grid (0..nLon-1)
     * @return the diurnal series of requested values
     */
    @Override
    public double[] synthesizeValueSeries(int iLat, int iLon)
    {
	// computes the diurnal coefficients at this location first

        // returns a time series at a single map location
        double[] valueSeries = new double[basis.getTimeGrid().getNumDiurnalSteps()];
        ExpansionBasis2D basis2d = (ExpansionBasis2D) basis;
	double[] diurnalCoeffs = new double[basis2d.getTemporalBasisLength()];
	for (int iOrder=0; iOrder < basis2d.getTemporalBasisLength(); iOrder++){
	    diurnalCoeffs[iOrder] = 0;	    
	    for (int k=0; k<basis2d.getCompactSpatialBasisLength(); k++){
		diurnalCoeffs[iOrder] += ((double[][]) this.coeffs.get())[k][iOrder]*basis2d.getSpatialBasisFunctionValue(k, iLat, iLon);
	    }
	}
	
        // Series length follows the basis time grid's diurnal steps, not the number of temporal
        // terms.
        for (int iTime = 0; iTime < basis.getTimeGrid().getNumDiurnalSteps(); iTime++)
        {
            valueSeries[iTime] = 0;
            for (int iOrder=0; iOrder < basis2d.getTemporalBasisLength(); iOrder++){
		valueSeries[iTime] += diurnalCoeffs[iOrder]*basis2d.getTemporalBasisFunctionValue(iOrder, iTime);
	    }
        }
	
        return valueSeries;
    }

    /** Faster method of synthesizing series at one spatial location from diurnal coefficients.
     * 
     * @param diurnalCoeffs diurnal expansion coefficients at one location, as returned by getDiurnalCoefficients(...)
     * @return the diurnal series of requested values
     */
    public double[] synthesizeValueSeries(double[] diurnalCoeffs)
    {
	// returns a time series at a single map location
        double[] valueSeries = new double[basis.getTimeGrid().getNumDiurnalSteps()];

        // diurnalCoeffs must hold at least the temporal basis length of entries, in the order
        // getDiurnalCoefficients returns.
        for (int iTime = 0; iTime < basis.getTimeGrid().getNumDiurnalSteps(); iTime++)
        {
	    valueSeries[iTime] = 0;
	    for (int iOrder=0; iOrder < ((ExpansionBasis2D) basis).getTemporalBasisLength(); iOrder++){
		valueSeries[iTime] += diurnalCoeffs[iOrder]*((ExpansionBasis2D)basis).getTemporalBasisFunctionValue(iOrder, iTime);
	    }
        }
        return valueSeries;
    }


    //**************************************************
    //  synthesizeValueMap
    //  synthesizes a map snapshot at a requested time stamp
    //**************************************************

    /**
     * 
     * @param iTime diurnal time stamp index in basis time grid
     * @return the array of snapshot values, dimensions according to basis spatial grid
     */
    @Override
    public double[][] synthesizeValueMap(int iTime)
    {
        // Rows are latitude nodes and columns are longitude nodes of the basis earth grid.
        double[][] valueGrid = new double[basis.getEarthGrid().getNumLatitudeNodes()][basis.getEarthGrid().getNumLongitudeNodes()];
	ExpansionBasis2D basis2d = (ExpansionBasis2D) basis; // cast from ExpansionBasis
	
	// Time is contracted once per map, so each grid node below costs only K products.
	double[] spatialCoeffs = new double[basis2d.getCompactSpatialBasisLength()];
	for (int k=0; k<basis2d.getCompactSpatialBasisLength(); k++){
	    spatialCoeffs[k] = 0;
	    for (int iOrder=0; iOrder < basis2d.getTemporalBasisLength(); iOrder++){
		spatialCoeffs[k] += ((double[][])this.coeffs.get())[k][iOrder]*basis2d.getTemporalBasisFunctionValue(iOrder, iTime);
	    }
	}
       
	for (int iLat=0; iLat < basis.getEarthGrid().getNumLatitudeNodes(); iLat++){
	    for (int iLon=0; iLon < basis.getEarthGrid().getNumLongitudeNodes(); iLon++){
		valueGrid[iLat][iLon] = 0;
		for (int k = 0; k<basis2d.getCompactSpatialBasisLength(); k++){
		    valueGrid[iLat][iLon] += spatialCoeffs[k]*basis2d.getSpatialBasisFunctionValue(k, iLat, iLon);
		}
	    }
	}
	return valueGrid;
    }
}
