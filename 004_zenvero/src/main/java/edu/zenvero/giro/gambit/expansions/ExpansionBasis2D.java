package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.TimeGrid;

/**
 * Top level basis functions class for a 2D (latitude,longitude) basis
 *
 */
public abstract class ExpansionBasis2D extends ExpansionBasis {
	protected final static int INDEX_ORDER = 0;
	protected final static int INDEX_DEGREE = 1;
	protected final static int INDEX_TERM = 2;

	protected final static int MAX_TEMPORAL_ORDER = 12;
	
	protected int temporalOrder;
	protected int spatialOrder;
	protected int spatialDegree;

	/**
	 * Method used to setup the Basis Expansion for this instance of the Gambit model.
	 * @param temporalOrder - integer corresponding to the order of the temporal basis functions to use.
	 * @param spatialOrder - integer corresponding to the order of the spatial basis functions to use.
	 * @param spatialDegree - integer corresponding to the degree of the spatial basis functions to use.
	 */
	public boolean setup (int temporalOrder, int spatialOrder, int spatialDegree){
		// Short-circuits: once a check fails, the later setters are not called and their fields
		// keep earlier values.
		if (setTemporalOrder(temporalOrder) && setSpatialOrder(spatialOrder)&& setSpatialDegree(spatialDegree)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets the order of the diurnal basis. Only set to be flexible in implementation, the maximum is currently 12 in 
	 * definition for generic expansion basis. Contrast with the temporal order associated with the expansion basis, 
	 * which may encompass other functions (including lower-frequency, non-periodic trend basis functions).
	 * @param diurnalOrder - order of the basis.
	 */
	public boolean setTemporalOrder(int diurnalOrder){
		// Stored before the range check, so a rejected order still becomes the current one.
		this.temporalOrder = diurnalOrder;
		if (diurnalOrder>MAX_TEMPORAL_ORDER){
			System.err.println("Requested temporal order of expansion "+diurnalOrder+" is larger than maximum "+MAX_TEMPORAL_ORDER);
			return false;
		}
		return true;
	}
	abstract protected boolean setupTemporalBasisFunctions();
	
	/**
	 * Sets the order of the spatial basis. The order implicitly determines the solar-relative degree, 
	 * but varies with the specific expansion basis used.
	 * @param spatialOrder - order of the basis.
	 */
	abstract public boolean setSpatialOrder(int spatialOrder);
	
	/**
	 * Sets the degree of the spatial basis. The degree implicitly determines the geographic-relative degree, 
	 * but varies with the specific expansion basis used.
	 * @param spatialDegree - degree of the basis.
	 */
	abstract public boolean setSpatialDegree(int spatialDegree);
	abstract protected boolean setupSpatialBasisFunctions();
	
	/**
	 * Returns the length of the temporal basis, which is related to the diurnal order. Children classes may 
	 * override to include lower-frequency basis functions.
	 * @return number of temporal basis functions
	 */
	public int getTemporalBasisLength() { return 2*temporalOrder+1; }
	abstract public int getCompactSpatialBasisLength();
	abstract public int orderDegreeTermToCompact(int order, int degree, int term);
	abstract public int[] compactToOrderDegreeTerm(int index);
	
	public int getTemporalOrder() { return temporalOrder; }
	protected int getSpatialOrder() { return spatialOrder; }
	protected int getSpatialDegree() { return spatialDegree; }
	
	abstract public double getTemporalBasisFunctionValue(int temporalIndex, int timeOfDayIndex);
	abstract public double getSpatialBasisFunctionValue(int spatialCompactIndex, int latitudeIndex, int longitudeIndex);
	public double getSpaceBasisFunctionValue(int k, Double latitude_deg, Double longitude_deg) {
		// The basis is only tabulated on grid nodes, so coordinates are first mapped to grid
		// indices.
		int iLat = earthGrid.getGridLatIndex(latitude_deg);
		int iLon = earthGrid.getGridLonIndex(longitude_deg);
		return getSpatialBasisFunctionValue(k,iLat,iLon); 
	}
	
	@Override
	public void setEarthGrid(EarthGrid earthGrid) {
		this.earthGrid = earthGrid;
		// Spatial tables are rebuilt for every new grid; the boolean result is discarded.
		setupSpatialBasisFunctions();
	}
	
	@Override
	public void setTimeGrid(TimeGrid timeGrid) {
		this.timeGrid = timeGrid;
		// Temporal tables are sized from the current temporalOrder, so the order must be set
		// before the time grid.
		setupTemporalBasisFunctions();
	}
}
