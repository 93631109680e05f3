package edu.zenvero.giro.irtam.analyzers;

import Jama.Matrix;
import Jama.QRDecomposition;

import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.time.TimeScale;

/**Package to performing spatial expansion of data.
 * 
 * We call input raw values, which are measured data. Standard interface for them
 * is a map of values, where some of node are blank. But it also could go in
 * geographical coordinates with geographical coordinate delivered by 3rd object (Grid).
 * For processing data, they should be processed by a number of spatial functions, which will 
 * result in calculation of their coefficients. If the target grid is different from the expansion
 * grid, we need to consider them separately, in the sense of determination of coefficients and re-calculation
 * to target grid.
 * 
 * If the coefficient are first available (like in SPE task), the calculations towards values in target grid's nodes 
 * can be performed with a general interface, presented by the EarthGrid package.
 * 
 * */
public class SpatialExpansion {
	/// basic definition for automatic indexing
	protected double[][] geofunctionVectors;
	/**
	 * geofunctionVectors rows are grid nodes flattened as iLat*lons+iLon; columns are spatial
	 * basis functions.
	 */
	protected QRDecomposition dec;
	protected double[][] orthonormalGeofunctionVectors;
	protected double residueVectors[][];                /// residues left after each fitted function
	private ExpansionBasis2D basis;
	
	public SpatialExpansion(ExpansionBasis2D basis) {
		this.basis = basis;
		geofunctionVectors = new double [basis.getEarthGrid().getNumLatitudeNodes() * basis.getEarthGrid().getNumLongitudeNodes() ][basis.getCompactSpatialBasisLength()] ;
		residueVectors     = new double [basis.getEarthGrid().getNumLatitudeNodes() * basis.getEarthGrid().getNumLongitudeNodes() ][basis.getCompactSpatialBasisLength()] ;
		updateOrthonormalFunctions();
	}
	
	/**
	 * Shallow copy: the rows are still the internal arrays.
	 */
	public double[][] getGeofunctionVectors() {
		return geofunctionVectors.clone();
	}
	public double[][] getOrthonormalGeofunctionVectors() {
		return orthonormalGeofunctionVectors.clone();
	}
	
	public QRDecomposition getQRDecomposition() {
		return dec;
	}
	
	/**Change time of the spatial expansion.
	 * It re-calculates spatial functions.
	 * @param ut new time to set
	 */
	public void setNewTime(TimeScale ut) {
		// Basis values depend on time, so the QR factors must be rebuilt after every time change.
		basis.setNewTime(ut);
		updateOrthonormalFunctions();		
	}

	private void updateOrthonormalFunctions() {
		int lats = basis.getEarthGrid().getNumLatitudeNodes();
		int lons = basis.getEarthGrid().getNumLongitudeNodes();
		//construct spatial functions from Gauss coefficients:
		for (int iLat=0; iLat<lats; iLat++) {
			for (int iLon=0; iLon<lons; iLon++) {
				for (int k=0; k<basis.getCompactSpatialBasisLength(); k++) {
					geofunctionVectors[iLat*lons+iLon][k] = basis.getSpatialBasisFunctionValue( k, iLat, iLon);
				}
			}
		}
		// A = QR, with the columns of Q orthonormal and spanning the basis functions. This needs
		// more grid nodes than functions.
		dec = new QRDecomposition(new Matrix(geofunctionVectors));
		orthonormalGeofunctionVectors = dec.getQ().getArray();
	}

    /**
     * Least-squares coefficients: projections onto Q give Q^T v, then c = R^-1 Q^T v. R must be
     * nonsingular, so the basis functions must be independent on the grid. data must be
     * [lats][lons] on the same grid.
     */
    public double[] calculateSpatialExpansionCoefficients(double[][] data) {
    	int lats = basis.getEarthGrid().getNumLatitudeNodes();
		int lons = basis.getEarthGrid().getNumLongitudeNodes();
		int totalGridPoints = lats*lons;
		double[] valueVector = new double[totalGridPoints]; 
		for (int iLat=0; iLat<lats; iLat++) {
			for (int iLon=0; iLon<lons; iLon++) {
				valueVector[iLat*lons+iLon] = data[iLat][iLon];
			}
		}
		double[] fitCoefs = runRecurrentGeoFitting(valueVector,orthonormalGeofunctionVectors);
		Matrix fitC = new Matrix(fitCoefs,1);
		Matrix fitCt = fitC.transpose();
		Matrix R = dec.getR();
		Matrix Rt = R.inverse() ;
		Matrix Ck = Rt.times(fitCt);
		double[] answer =  Ck.getColumnPackedCopy();
		double[] result = new double[basis.getCompactSpatialBasisLength()];
		for (int k=0; k<basis.getCompactSpatialBasisLength(); k++) result[k] = answer[k];  
		
		return result;
	}


	/**
	 * Projects onto each column in turn, subtracting each fitted part before the next. With
	 * orthonormal columns this equals plain dot products but is numerically steadier.
	 * residueVectors is shared, so calls must not overlap.
	 */
	public double[] runRecurrentGeoFitting(double valueVector[], double[][] functionVector) {
    	int totalGridPoints = valueVector.length;
    	int totalCoefs = functionVector[0].length;
		double[] fitCoefs = new double[totalCoefs];
		int i;
		// Initiate residues:
		for (i=0; i<totalGridPoints; i++) 	residueVectors[i][0]   = valueVector[i];
		// Calculate coefficients:
		for (int k=0; k<totalCoefs; k++) {
			fitCoefs[k]=0.;
			for (i=0; i<totalGridPoints; i++) 		{ fitCoefs[k] += residueVectors[i][k] * functionVector[i][k];	
			}
			if (k < totalCoefs-1) // populate the k+1-kst residue grid if it is not last time
				for (i=0; i<totalGridPoints; i++) { residueVectors[i][k+1] = residueVectors[i][k] - fitCoefs[k]*functionVector[i][k]; 
			}
		}
		return fitCoefs;
	}
}
