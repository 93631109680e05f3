package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.TimeGrid;

/**
 * base class for any basis on which data fields are expanded
 * defines some types of basis functions
 */
public abstract class ExpansionBasis2D extends ExpansionBasis{
    protected static final int INDEX_ORDER   = 0;
    protected static final int INDEX_DEGREE  = 1;
    protected static final int INDEX_TERM    = 2; //presently only a "cos" or "sin" index

    /**
     * The && chain short-circuits, so a rejected temporal order means the spatial order and degree
     * setters are never called.
     */
    public boolean setup(int temporalOrder, int spatialOrder, int spatialDegree) {
        if (   setTemporalOrder(temporalOrder) 
            && setSpatialOrder( spatialOrder ) 
            && setSpatialDegree(spatialDegree) ) return true;
        else return false;
    }
    
    protected static final int MAX_TEMPORAL_ORDER = 12;
    protected int temporalOrder;
    protected int spatialOrder;
    protected int spatialDegree;

    /**
     * The value is stored even when it is rejected. Only the upper bound is checked.
     */
    public boolean setTemporalOrder(int diurnalOrder) { 
        temporalOrder = diurnalOrder;
        if (diurnalOrder > MAX_TEMPORAL_ORDER) {
            System.err.println("Requested temporal order of expansion "+diurnalOrder
                                +" is larger than maximum "+MAX_TEMPORAL_ORDER);
            return false;
        }
        return true;
    }
    
    abstract protected boolean setupTemporalBasisFunctions();
    
    /**
     * Set up spatial order of expansion basis
     * @param spatialOrderSetup spatial order = maximum degree needed
     */
    public abstract boolean setSpatialOrder( int spatialOrderSetup);    
    
    /**
     * SpatialDegree <= spatialOrder
     * @param spatialDegreeSetup spatial MMAX
     */
    public abstract boolean setSpatialDegree( int spatialDegreeSetup);
    
    /**
     * the space basis functions may require access to grid info
     * subclasses such as Jones-Gallet can calculate basis functions when earth grid is set
     */
    protected abstract boolean setupSpatialBasisFunctions();
    
    /**
     * One constant term plus a sine and a cosine per harmonic: order 6 gives 13 functions.
     */
    public int getTemporalBasisLength() { return 2*temporalOrder+1; }
    /**
     * has to be implemented by subclasses.
     * @return
     */
    public abstract int getCompactSpatialBasisLength();

    public abstract int orderDegreeTermToCompact(int order, int degree, int term);
    
    public abstract int[] compactToOrderDegreeTerm(int sCompact);

    public int getTemporalOrder() {
        return temporalOrder;
    }

    protected int getSpatialOrder() {
        return spatialOrder;
    }  
    protected int getSpatialDegree() {
        return spatialDegree;
    }  
    
    public abstract double getTemporalBasisFunctionValue(int index, int iTime);
    
    public abstract double getSpatialBasisFunctionValue(int iCompact, int iLat, int iLon);
    
    /**
     * Coordinates become grid indices through earthGrid, so the result is the value at that grid
     * node, not an interpolation.
     */
    public double getSpaceBasisFunctionValue (int k, Double latitude_deg, Double longitude_deg) {
            int iLat = earthGrid.getGridLatIndex(latitude_deg);
            int iLon = earthGrid.getGridLonIndex(longitude_deg);
            return getSpatialBasisFunctionValue(k,iLat,iLon);
    }
 
    /**
     * spatial basis functions may need to recompute themselves if grid changes
     */
    public void setEarthGrid(EarthGrid earthGrid) {
        // The grid is stored before the rebuild because setupSpatialBasisFunctions reads
        // earthGrid. Its boolean result is discarded.
        this.earthGrid = earthGrid;
        setupSpatialBasisFunctions();
    }
    
    /**
     * temporal basis functions may need to recompute themselves if grid changes
     */
    public void setTimeGrid(TimeGrid timeGrid) {
        // The grid is stored before the rebuild because setupTemporalBasisFunctions reads
        // timeGrid.
        this.timeGrid = timeGrid;
        setupTemporalBasisFunctions();
    }
}
