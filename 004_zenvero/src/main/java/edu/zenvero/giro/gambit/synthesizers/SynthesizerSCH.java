/*
 * Evaluates a spherical-cap-harmonic expansion at a point and time step. It rotates the longitude
 * by the UT hours since midnight and finds the latitude row by matching the point's MODIP along
 * that rotated column. It then sums coefficient times spatial basis value over all compact terms.
 * The series and map methods call synthesizeValue once per time step or once per grid node. The
 * constructor passes null as GeoSynthesizer's fourth argument.
 */
package edu.zenvero.giro.gambit.synthesizers;

import edu.zenvero.giro.gambit.coefficients.Coefficients;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis_SphericalCapHarmonicsK6;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.lgdc.time.TimeScale;

public class SynthesizerSCH extends GeoSynthesizer
{
	public SynthesizerSCH( CharChoice cc, ExpansionBasis eb, Coefficients<?> ce )
	{ super( cc, eb, ce, null ); }

	@Override public double synthesizeValue( double latitude_deg, double longitude_deg, int iTime )
	{
		ExpansionBasis_SphericalCapHarmonicsK6 basisSCH = (ExpansionBasis_SphericalCapHarmonicsK6)basis;
		// The time for step iTime is counted from the first UT the time grid holds.
		TimeScale ut = basis.getTimeGrid().getTime( basis.getTimeGrid().getUTs()[0], iTime );

		// Shift the longitude by the UT hours elapsed since midnight
		double hoursSince00z = ut.getTimeSinceMidnightIn( 11 );
		// The longitude moves 15 degrees for each hour and is truncated to whole degrees before it
		// wraps. For example, 350 degrees at 2 h gives 380, which becomes 20.
		double timeAdjustedLongitude = (int)( longitude_deg + 15.0*hoursSince00z );
		if( timeAdjustedLongitude > 360.0 )
			timeAdjustedLongitude -= 360.0;
		int iLon = basisSCH.getEarthGrid().getGridLonIndex( timeAdjustedLongitude );

		// Get MODIP corresponding to this lat-lon
		double referenceModip = basisSCH.getModip( latitude_deg, longitude_deg );
		// MODIP is taken at the unshifted longitude, but the row is searched within the shifted
		// longitude column iLon.
		int iLat = basisSCH.findModipIndex( referenceModip, iLon ); // Index of mlat at reference MODIP

		// Get response
		double value = 0.0;

		for( int k = 0; k < basisSCH.getCompactSpatialBasisLength(); k++ )
		{
			// Compact term k reads row k/2 and column k%2, so k=5 reads coeffs[2][1]; the table
			// therefore needs at least (K+1)/2 rows of two columns.
			double c = ( (double[][])coeffs.get() )[k / 2][k % 2];
			basisSCH.compactToOrderDegreeTerm( k );
			double basis = basisSCH.getSpatialBasisFunctionValue( k, iLat, iLon );
			value += c * basis;
		}
		return( value );
	}

	@Override public double[] synthesizeValueSeries( int iLat, int iLon )
	{
		double[] valueSeries = new double[ basis.getTimeGrid().getNumDiurnalSteps() ];
		// Grid indices become degrees here, and synthesizeValue then maps those degrees back to
		// indices after applying its own longitude shift.
		double latitude_deg = basis.getEarthGrid().getGridLatDegree( iLat );
		double longitude_deg = basis.getEarthGrid().getGridLonDegree( iLon );

		for( int iTime = 0; iTime < basis.getTimeGrid().getNumDiurnalSteps(); iTime++ )
			valueSeries[iTime] = synthesizeValue( latitude_deg, longitude_deg, iTime );
		return( valueSeries );
	}

	@Override public double[][] synthesizeValueMap( int iTime )
	{
		double[][] valueGrid = new
				double[basis.getEarthGrid().getNumLatitudeNodes()][ basis.getEarthGrid().getNumLongitudeNodes() ];

		// Calculate r(lat,lon,time) response
		for( int iLat = 0; iLat < basis.getEarthGrid().getNumLatitudeNodes(); iLat++ )
		{
			double latitude_deg = basis.getEarthGrid().getGridLatDegree( iLat );
			for( int iLon = 0; iLon < basis.getEarthGrid().getNumLongitudeNodes(); iLon++ )
			{
				double longitude_deg = basis.getEarthGrid().getGridLonDegree( iLon );
				valueGrid[iLat][iLon] += synthesizeValue( latitude_deg, longitude_deg, iTime );
			}
		}
		return( valueGrid );
	}
}
