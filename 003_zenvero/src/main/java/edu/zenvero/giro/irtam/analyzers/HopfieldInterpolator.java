package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.expansions.ExpansionBasis2D;
import edu.zenvero.lgdc.format.FC;

/**HopfieldInterpolator is used to interpolate map0 map.
 */

public class HopfieldInterpolator {


	/// @cond DOXYGEN_SKIP
	/// constants
	/** Weight multiplier applied to anchor points during interpolation */
	public static final int ANCHOR_WEIGHT_FACTOR = 100;
	public static final double DEFAULT_RADIUS_ANALYSIS_KM = 1500.;     /// Default distance for points to be considered in analysis
	public static final int DEFAULT_NUMBER_ITERTATIONS = 6;

	/**
	 * Indexed [harmonic][step][lat][lon]. Step 0 is the input, steps 1..totalIterations follow
	 * each sweep, and step totalIterations+1 holds the map after unfilled nodes are zeroed.
	 */
	private double[][][][] storedGrid;      /// interpolated data for all harmonics and all iterations
	private Neuron nGrid[][];               /// fitting grid to store data
	private double buffer[][];              /// buffer to store intermediate data
	private int nLats;
	private int nLons;
	private ExpansionBasis2D basis;         /// basis with all spatially related functions
	/**
	 * Read by allocateGrid for the storedGrid size, so the constructor sets it before allocating.
	 */
	private int totalIterations = 6;        /// number of iterations to perform
	private double radiusAnalysis_km = 1500.;         /// default maximum range to get influence 
	double gridSize;
	double maxScale = 1.;
	
	
	/**
	 * Constructor to get basis and number of iterations
	 * @param nIterations number of iterations to provide
	 * @param basis spatial basis including temporal information
	 */
	public HopfieldInterpolator(int nIterations, ExpansionBasis2D basis) {
		this.totalIterations = nIterations;
		this.basis = basis;
		nLats = basis.getEarthGrid().getNumLatitudeNodes();
		nLons = basis.getEarthGrid().getNumLongitudeNodes();
		allocateGrid();		
	}
	
	/**Get value of interpolated data at the specified location and iteration.
	 * @param harmonic harmonic to return value for
	 * @param iter number of iteration
	 * @param lat_deg location to get data
	 * @param lon_deg location to get data
	 * @return data value
	 */
	public double getStoredVal(int harmonic, int iter, double lat_deg, double lon_deg ) {
		// Both lat and lon snap to the grid node chosen by EarthGrid; there is no interpolation
		// between nodes.
		return storedGrid[harmonic][iter][basis.getEarthGrid().getGridLatIndex(lat_deg)][basis.getEarthGrid().getGridLonIndex(lon_deg)];
	}

	/**Get value of interpolated data at the specified location and iteration.
	 * @param harmonic harmonic to return value for
	 * @param iter number of iteration
	 * @param iLat index of lat interval from 0 (south) to nLat-1 (north)
	 * @param iLon index of lon interval from 0 (midnight) to nLon-1 (after nLon-2 interval)
	 * @return data value
	 */
	public double getStoredVal(int harmonic, int iter, int iLat, int iLon) {
		return storedGrid[harmonic][iter][iLat][iLon];
	}

	/** Get whole map of 
	 * @param harmonic number of interpolated harmonic to get data for
	 * @param iter number of iteration
	 * @return map
	 */
	public double[][] getStoredMap(int harmonic, int iter) {
		// Returns the internal array, so later evolve calls overwrite its contents.
		return storedGrid[harmonic][iter];
	}
	
	/**Get last stored iteration map for specified harmonic.
	 * @param harmonic harmonic to get data map for 
	 * @return interpolated map
	 */
	public double[][] getLastStoredMap(int harmonic) {
		return storedGrid[harmonic][totalIterations+1];
	}

	/**return number of stored iterations of the interpolation
	 * @return number of iterations 
	 */
	public int getTotalIterations() {
		return totalIterations;
	}

	/**set radius to provide interpolation. All points beyond this distances are not considered
	 * @param radius_km radius to consider
	 */
	public void setRadiusAnalysis_km(double radius_km) {
		this.radiusAnalysis_km = radius_km;
	}

	/**Get  value for maximum radius was set
	 * @return maximum distance at which influence is possible; 
	 */
	public double getRadiusAnalysis_km() {		
		return radiusAnalysis_km;
	}

	private void allocateGrid() {
		nGrid = new Neuron[nLats][nLons];
		double latStep = basis.getEarthGrid().getLatitudeStep() ;
		double lonStep = basis.getEarthGrid().getLongitudeStep() ;
		for (int i=0;i<nLats;i++) { 
			for (int j=0;j<nLons;j++) {
				nGrid[i][j] = new Neuron();
				// Row 0 sits at -90 degrees, and longitude starts at 0.
				nGrid[i][j].setPosition_deg(i*latStep-90., j*lonStep);
			}
		}
		gridSize = Math.min(latStep, lonStep);	
		buffer = new double[nLats][nLons];
		storedGrid = new double[this.basis.getTemporalBasisLength()][totalIterations+2][nLats][nLons];
	}

	/** Reset all neurons on the map to their initial value ("9999.").
	 * This includes also anchor points, whose updatable flag is kept.
	 */
	public void reset() {
		// A former anchor stays non-updatable but reverts to 9999, so it gives no value until
		// addAnchor sets it again.
		for (int i=0;i<nLats;i++) for (int j=0;j<nLons;j++) {
			nGrid[i][j].reset();
		}
		maxScale = 1.;
	}


	/**
	 * Add anchor point with value "value" at grid  index iLat, iLon. Such points can't be updated.
	 * @param iLat latitude index
	 * @param iLon longitude index
	 * @param value value of point to be added
	 */
	public void addAnchor(int iLat, int iLon, double value) {
		nGrid[iLat][iLon].setValue(value);
		nGrid[iLat][iLon].setUpdatable(false);
		// maxScale is the largest anchor magnitude, never below 1.
		if (Math.abs(value) > maxScale) maxScale = Math.abs(value);
	}


	/**
	 * Records a snapshot of the map for this harmonic before the first sweep, after every sweep
	 * and after zeroing.
	 */
	public void evolve(int iHarmonic) {
		rememberDataGrid(iHarmonic,0);
		for(int n = 0; n < totalIterations; n++) { 
			makeOneStep();
			rememberDataGrid(iHarmonic,n+1);
		}
		resetUnusedNeurons();
		rememberDataGrid(iHarmonic, totalIterations+1);
	}

	/**
	 * Update each neuron once.
	 */
	public void makeOneStep() {
		// Each update reads only nGrid and writes into buffer, so the result does not depend on
		// visit order; promoteBuffer applies all updates together.
		resetBuffer();
		for(int i = 0; i < nLats; i++)  
			for(int j = 0; j < nLons; j++) 
				update(i,j);
		promoteBuffer();
	}	

	/**
	 * 9999 marks "no value yet"; nodes still unreached after all sweeps become 0.
	 */
	public void resetUnusedNeurons() {
		for(int i = 0; i < nLats; i++)  
			for(int j = 0; j < nLons; j++) 
				if (nGrid[i][j].getValue() == 9999.)  nGrid[i][j].setValue(0.);
	}


	private void resetBuffer() {
		for(int i = 0; i < nLats; i++)  
			for(int j = 0; j < nLons; j++) 
				buffer[i][j] = 9999.;
	}
	private void promoteBuffer() {
		for(int i = 0; i < nLats; i++)  
			for(int j = 0; j < nLons; j++) { 
				// Nodes without any valued neighbour keep their previous value.
				if (buffer[i][j] != 9999.) nGrid[i][j].setValue(buffer[i][j]);
			}
	}
	
	/**
	 * Plain 5x5 average. Latitude indices are clamped at the poles and longitude wraps around.
	 */
	public void update0(int iLat, int iLon) {
		// get the neuron that you want to update:
		if (!nGrid[iLat][iLon].isUpdatable()) return;
	
		// check the 24 surrounding neurons:
		double newValue = 0.;
		for(int i = iLat-2; i <= iLat+2; i++) {
			int iLatNew = i;
			iLatNew = Math.max(0,  iLatNew);
			iLatNew = Math.min(iLatNew,  nLats-1);
			for(int j = iLon-2; j <= iLon+2; j++) {	
				// forget yourself:
				if(i == iLat && j == iLon) continue;	
				int iLonNew =  j;
				if (iLonNew  < 0) iLonNew += nLons;
				if (iLonNew  >= nLons) iLonNew -= nLons;
				newValue += nGrid[iLatNew][iLonNew].getValue();
			}
		}
		// Don't replace value with 0, just leave it in such a case:
		if (newValue != 0. ) nGrid[iLat][iLon].setValue (newValue/24.);
	}
	
	/**update status of a single neuron on grid into the buffer. This method is good candidate for paralleling
	 * @param iLat latitude index of the neuron
	 * @param iLon longitude index of the neuron
	 */
	public void update(int iLat, int iLon) {
		// get the neuron that you want to update:
		if (!nGrid[iLat][iLon].isUpdatable()) return;
	
		// weightSum counts every neighbour inside the radius, including ones still at 9999. A node
		// with one valued neighbour (weight 1, value 10) and one empty one (weight 1) therefore
		// gets 5. Cost is one full grid scan per node.
		int counter = 0;
		double newValue = 0., weightSum = 0.;
		EarthGrid grid = basis.getEarthGrid();
		// check all neurons
		for(int i = 0; i < nLats; i++)  
			for(int j = 0; j < nLons; j++) { 
				// forget yourself:
				if(i == iLat && j == iLon) continue;	
				double distance_km = grid.getDist(i,j,iLat,iLon);
				if (isClose(distance_km)) {
					double weight = distanceFactor(distance_km);
					// An anchor counts 100 times as much as an interpolated node at the same
					// distance.
					if (!nGrid[i][j].isUpdatable()) weight *= ANCHOR_WEIGHT_FACTOR;    /// anchor points get bonus in contribution
					weightSum += weight;
					if (nGrid[i][j].getValue() != 9999. ) {
						newValue += nGrid[i][j].getValue()*weight;
						counter++;
					}
				}
			}

	// Don't replace value  as it is:
	if (counter > 0) {
		double mean = newValue/weightSum;
		buffer[iLat][iLon] = mean;
	}
}

	/**
	 * Strict: a node exactly at the radius is not counted.
	 */
	public boolean isClose(double distance_km) {
		if (distance_km < radiusAnalysis_km) return true;
		return false;
	}

	/**
	 * Cosine taper: 1 at distance 0, about 0.707 at half the radius (750 of 1500 km), 0 at the
	 * radius.
	 */
	public double distanceFactor(double distance_km) {
		if (distance_km > radiusAnalysis_km) return 0.;
		// {0. < distance_km < radiusAnalysis_km} => {1 > rightFactor > 0.};
		return Math.abs(Math.cos(0.5*Math.PI*distance_km/radiusAnalysis_km));
	}

	/**
	 * 1 within 500 km, then linear; with a 1500 km radius it reaches only 0.333 at the edge.
	 */
	public double distanceFactor1(double distance_km) {
		if (distance_km > radiusAnalysis_km) return 0.;
		if (distance_km < 500.) return 1.;
		return Math.abs(1.-(distance_km-500)/radiusAnalysis_km);
	}

	/**
	 * Linear taper from 1 at distance 0 down to 0 at the radius.
	 */
	public double distanceFactor2(double distance_km) {
		if (distance_km > radiusAnalysis_km) return 0.;
		return Math.abs(1.-distance_km/radiusAnalysis_km);
	}

	public void displayGrid() {
		System.out.println("##############################################");
		for(int i = 0; i < nLats; i++)  {
			for(int j = 0; j < nLons; j++) { 
				if (nGrid[i][j].getValue() == 9999.) System.out.print("    ");
				else {
				if (nGrid[i][j].getValue() >= 0.) System.out.print(" ");
				System.out.print(FC.DoubleToString(nGrid[i][j].getValue(),8,1));
				}
			}
		System.out.println();
		}
	}

	/**Get current state of the interpolated data
	 * @return double[nLat][nLon] with values of current iteration 
	 */
	public double[][] getDataGrid() {
		// Returns the shared buffer, which the next makeOneStep overwrites.
		for (int i=0; i<nLats; i++)
			for (int j=0; j<nLons; j++)  buffer[i][j] = nGrid[i][j].getValue();
		return buffer;
	}


	public void rememberDataGrid(int iHarmonic, int iStep){
		// Out-of-range indices are reported and the snapshot is skipped, with no exception.
		if (iHarmonic < 0 || iHarmonic >= storedGrid.length) {
			System.out.println("Index of harmonic is incorrect. Current index is "+iHarmonic+". Should be from 0 to "+(storedGrid.length-1));
			return;
		} 
		if (iStep < 0 || iStep >= storedGrid[0].length) {
			System.out.println("Index of interpolation step is incorrect. Current index is "+iStep+". Should be from 0 to "+(storedGrid[0].length-1));
			return;
		} 
		for (int i=0; i<nLats; i++)
			for (int j=0; j<nLons; j++)  storedGrid[iHarmonic][iStep][i][j] = nGrid[i][j].getValue();
	}
}
