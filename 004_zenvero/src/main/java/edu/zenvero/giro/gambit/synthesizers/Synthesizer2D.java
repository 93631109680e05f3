/*
 * Reconstructs field values from a coefficient table read as double[][] indexed [spatial term
 * k][temporal order i], together with spatial basis values at earth-grid nodes and temporal basis
 * values at diurnal time steps. Summing over k at one node gives that node's temporal
 * coefficients, and summing over i at one time step gives spatial coefficients. Either result is
 * then combined with the other basis to give a point value, one node's time series, or a full
 * latitude-longitude map. Every method casts basis to ExpansionBasis2D, so the basis passed in
 * must be of that type.
 */
package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.geospace.CharChoice;

public class Synthesizer2D extends Synthesizer
{
	public Synthesizer2D( CharChoice cc, ExpansionBasis eb, Coefficients<?> ce )
	{super( cc, eb, ce );}

	/**
	 * Builds c[i] as the sum over k of coeffs[k][i] times spatial function k at the node. For
	 * example, coeffs[0][i]=2 and coeffs[1][i]=3 with spatial values 1 and 0.5 give c[i]=3.5.
	 */
	public double[] getDiurnalCoefficients( int iLat, int iLon )
	{
		int diurnalBasisLength = ( (ExpansionBasis2D)basis ).getTemporalBasisLength();
		int compactSpatialBasisLength = ( (ExpansionBasis2D)basis).getCompactSpatialBasisLength();

		double[] c = new double[diurnalBasisLength];
		for( int i = 0; i < diurnalBasisLength; i++ )
		{
			c[i] = 0.0;
			for( int k = 0; k < compactSpatialBasisLength; k++ )
				c[i] += ( (double[][]) coeffs.get() )[k][i] *
				( (ExpansionBasis2D) basis ).getSpatialBasisFunctionValue( k, iLat, iLon );
		}
		return c;
	} // getDiurnalCoefficients()

	/**
	 * Degrees are turned into grid indices by the earth grid, so any point between nodes takes the
	 * coefficients of the node it maps to.
	 */
	public double[] getDiurnalCoefficients( double lat, double lon )
	{
		int iLat = basis.getEarthGrid().getGridLatIndex( lat );
		int iLon = basis.getEarthGrid().getGridLonIndex( lon );
		return getDiurnalCoefficients( iLat, iLon );
	}

	/**
	 * The transpose of the contraction above: c[k] is the sum over temporal orders i of
	 * coeffs[k][i] times temporal function i at step iTime.
	 */
	public double[] getCompactSpatialCoefficients( int iTime )
	{
		double[] c = new double[ ( (ExpansionBasis2D) basis ).getCompactSpatialBasisLength()];

		for( int k = 0; k < ( (ExpansionBasis2D) basis ).getCompactSpatialBasisLength(); k++ )
		{
			double sum = 0.0;

			for( int i = 0; i < ( (ExpansionBasis2D) basis ).getTemporalBasisLength(); i++ )
				sum += ( (double[][]) coeffs.get() )[k][i] *
					   ( (ExpansionBasis2D) basis ).getTemporalBasisFunctionValue( i, iTime );
			c[k] = sum;
		}
		return c;
	}

	/**
	 * Evaluates the node's temporal coefficients against every temporal order at step iTime, which
	 * gives the full reconstructed value.
	 */
	@Override public double synthesizeValue( double lat, double lon, int iTime )
	{
		double value = 0.0;
		double[] timeHarmonics = getDiurnalCoefficients( lat, lon );
		for( int iOrder = 0; iOrder < ( (ExpansionBasis2D) basis ).getTemporalBasisLength(); iOrder++ )
			value += timeHarmonics[iOrder] * ( (ExpansionBasis2D) basis).getTemporalBasisFunctionValue( iOrder, iTime );
		return value;
	}

	/**
	 * Only temporal orders 0 and 1 enter the sum, so the temporal basis must have at least two
	 * functions or timeHarmonics is indexed past its end.
	 */
	@Override public double synthesizeTrend( double lat, double lon, int iTime )
	{
		double value = 0.0;
		double[] timeHarmonics = getDiurnalCoefficients( lat, lon );
		for( int iOrder = 0; iOrder < 2; iOrder++ )
			value += timeHarmonics[iOrder] * ( (ExpansionBasis2D) basis).getTemporalBasisFunctionValue( iOrder, iTime );
		return value;
	}

	/**
	 * Repeats the node contraction of getDiurnalCoefficients inline, then evaluates the series
	 * once for each of the time grid's diurnal steps.
	 */
	@Override public double[] synthesizeValueSeries( int iLat, int iLon )
	{
		double[] valueSeries = new double[basis.getTimeGrid().getNumDiurnalSteps()];

		ExpansionBasis2D basis2d = ( (ExpansionBasis2D)basis );
		double[] diurnalCoeffs = new double[basis2d.getTemporalBasisLength()];

		// Calculate diurnal coefficients
		for( int iOrder = 0; iOrder < basis2d.getTemporalBasisLength(); iOrder++ )
		{
			diurnalCoeffs[iOrder] = 0.0;

			for( int k = 0; k < basis2d.getCompactSpatialBasisLength(); k++ )
				diurnalCoeffs[iOrder] += ( (double[][])coeffs.get() )[k][iOrder] *
				basis2d.getSpatialBasisFunctionValue( k, iLat, iLon );
		}
		// Calculate r(m,t) response
		for( int iTime = 0; iTime < basis.getTimeGrid().getNumDiurnalSteps(); iTime++ )
		{
			valueSeries[iTime] = 0.0;
			for( int iOrder = 0; iOrder < basis2d.getTemporalBasisLength(); iOrder++ )
				valueSeries[iTime] += diurnalCoeffs[iOrder] * basis2d.getTemporalBasisFunctionValue( iOrder, iTime );
		}
		return( valueSeries );
	}

	/**
	 * Uses coefficients the caller has already computed, so the array must hold at least
	 * getTemporalBasisLength() entries.
	 */
	public double[] synthesizeValueSeries( double[] diurnalCoeffs )
	{
		double[] valueSeries = new double[ basis.getTimeGrid().getNumDiurnalSteps() ];

		for( int iTime = 0; iTime < basis.getTimeGrid().getNumDiurnalSteps(); iTime++ )
		{
			valueSeries[iTime] = 0.0;
			for( int iOrder = 0; iOrder < ( (ExpansionBasis2D)basis ).getTemporalBasisLength(); iOrder++ )
				valueSeries[iTime] += diurnalCoeffs[iOrder] *
				( (ExpansionBasis2D)basis ).getTemporalBasisFunctionValue( iOrder, iTime );
		}
		return( valueSeries );
	} // synthesizeValueSeries()

	@Override public double[][] synthesizeValueMap( int iTime )
	{
		double[][] valueGrid = new
				double[basis.getEarthGrid().getNumLatitudeNodes()] [ basis.getEarthGrid().getNumLongitudeNodes() ];

		// Without a coefficient table the map stays at its default of all zeros.
		if( coeffs.get() == null )
			return( valueGrid );
		ExpansionBasis2D basis2d = ( (ExpansionBasis2D)basis );
		// The spatial coefficients for iTime are computed once and reused for every node, so the
		// temporal sum is not repeated for each grid point.
		double[] spatialCoeffs = new double[ basis2d.getCompactSpatialBasisLength() ];

		// Calculate spatial coefficients
		for( int k = 0; k < basis2d.getCompactSpatialBasisLength(); k++ )
		{
			spatialCoeffs[k] = 0.0;
			for( int iOrder = 0; iOrder < basis2d.getTemporalBasisLength(); iOrder++ )
				spatialCoeffs[k] += ( (double[][])coeffs.get() )[k][iOrder] *
				basis2d.getTemporalBasisFunctionValue( iOrder, iTime );
		}
		// Calculate r(lat,lon,time) response
		for( int iLat = 0; iLat < basis.getEarthGrid().getNumLatitudeNodes(); iLat++ )
		{
			for( int iLon = 0; iLon < basis.getEarthGrid().getNumLongitudeNodes(); iLon++ )
			{
				valueGrid[iLat][iLon] = 0.0;
				for( int k = 0; k < basis2d.getCompactSpatialBasisLength(); k++ )
					valueGrid[iLat][iLon] += spatialCoeffs[k] *
					basis2d.getSpatialBasisFunctionValue( k, iLat, iLon );
			}
		}
		return( valueGrid );
	}
}
