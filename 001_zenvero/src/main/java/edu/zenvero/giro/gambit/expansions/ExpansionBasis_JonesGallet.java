package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * This is the "Jones-Gallet" set of Space Basis functions for (space x time) basis.
 * The functions here are defined with the order/degree/term indexing convention
 * 
 * \f$ \mbox{Jones-Gallet Space Basis}(i,m,lat,lon)) = 
 * sinMODIP(i,m,lat,lon) \cdot cosLAT(i,m,lat) 
 * \cdot \left\{ \begin{array}{ll} cosLON(m, lon),m=0,..,i-1\\ sinLON(m, lon),m=0,..,i-1 \end{array} \right. \f$
 *
 */
public class ExpansionBasis_JonesGallet extends ExpansionBasis2D {
    public static final int CCIR_DIURNAL_ORDER=6;
    public static final int SPATIAL_ORDER=8;
    public static final int SPATIAL_DEGREE=11;
    // maximum sin(modip) degree used for each spatial order
    public static final int[] USED_DEGREES = new int[] {11,11,  8,  4,  1,  0,0,0,0};
    public static final int[] NUMBER_FUNCTIONS_PER_DEGREE;
    static {
        // Static initializers run in textual order: USED_DEGREES must precede this, and this must
        // precede COMPACT_SPATIAL_LENGTH.
        NUMBER_FUNCTIONS_PER_DEGREE = calculateUsedFunctionsPerOrder();
    }
        
    public static final int COMPACT_SPATIAL_LENGTH;
    static {
        // With the degrees above: 12+24+18+10+4+2+2+2+2 = 76 functions.
        COMPACT_SPATIAL_LENGTH = calculateCompactSpatialLength(NUMBER_FUNCTIONS_PER_DEGREE);
    }
    
    protected double[][] sinT;
    protected double[][] cosT;
    protected double[][] sinLon;
    protected double[][] cosLon;
    protected double[][] cosLat;
    
    final protected IGRF igrf = new IGRF();
    
    protected double [][][] sinModip; //sin(MODIP)^{n=1..11}


    public ExpansionBasis_JonesGallet() {
        setExpansionBasisName("JonesGallet");
    }

    //implement interface that needs to be constructed once upon grid set:
    public boolean setupTemporalBasisFunctions() {
        // Row j holds harmonic j+1. When temporalOrder is 0 the arrays have no rows and the loop
        // is skipped.
        sinT = new double[temporalOrder][timeGrid.getNumDiurnalSteps()];
        cosT = new double[temporalOrder][timeGrid.getNumDiurnalSteps()];
        if (temporalOrder < 1) return true;
        
        for (int i = 0; i < timeGrid.getNumDiurnalSteps(); i++ ) {
            //one day spans 360 degrees of phase, starting at -180 degrees
            double dayPhase_deg = 360d * ((double)i/(double)timeGrid.getNumDiurnalSteps()) - 180d; 
            double dayPhase_rad = Math.toRadians(dayPhase_deg);
            sinT[0][i] = Math.sin(dayPhase_rad);
            cosT[0][i] = Math.cos(dayPhase_rad);
            for (int j = 1; j < temporalOrder; j++ ) {
                // Angle-addition recurrence builds sin and cos of (j+1)x from those of jx and x.
                sinT[j][i] = cosT[0][i]*sinT[j-1][i] + sinT[0][i]*cosT[j-1][i];
                cosT[j][i] = cosT[0][i]*cosT[j-1][i] - sinT[0][i]*sinT[j-1][i];
            }
        }
        return true;
    }
    
    public double getTemporalBasisFunctionValue (int index, int iTime) {
        // Index 0 is the constant. An odd index is a sine and an even index a cosine of harmonic
        // (index+1)/2: index 3 gives sinT[1].
        if (index == 0) return 1;
        TimeScale startUT = timeGrid.getUTs()[0];
        double minutesAtStart = startUT.getTimeSinceMidnightIn(12);
        // Rotates the grid so step 0 matches the time of day of the first UT; 90 minutes with a
        // 15-minute step gives an offset of 6.
        int iDayPhaseOffset = (int)Math.round(minutesAtStart/timeGrid.getTimeStep_min());
        // The modulo wraps past midnight. It assumes iTime is non-negative.
        int i = (iTime + iDayPhaseOffset) % timeGrid.getNumDiurnalSteps();
        double value =(index % 2 == 0) ? cosT[(index-1)/2][i] : sinT[(index-1)/2][i];
        return value;
   }
    
    
   /**
    * Set up spatial order of expansion basis.
    * @param spatialOrderSetup spatial order = maximum degree needed
    */
    public boolean setSpatialOrder( int spatialOrderSetup) {
        // Only SPATIAL_ORDER is accepted, but the requested value is stored either way.
        spatialOrder = spatialOrderSetup;
        if (spatialOrder != SPATIAL_ORDER) {
            System.err.println("ERROR: requested Jones-Gallet spatial order " + spatialOrder + " is not supported");
            return false;
        }
        return true;
    }

    /**
    * SpatialDegree <= spatialOrder
    * @param spatialDegreeSetup spatial MMAX
    */    
    public boolean setSpatialDegree(int spatialDegreeSetup) {
        spatialDegree = spatialDegreeSetup;
        if (spatialDegree != SPATIAL_DEGREE) {
            System.err.println("ERROR: requested Jones-Gallet spatial degree " + spatialDegree + " is not supported");
            return false;
        }
        return true;
    }
    
    public boolean setupSpatialBasisFunctions() {     
        if (earthGrid == null) {
            System.err.println("ERROR: Jones-Gallet expansion basis cannot initialize without defined grid");
            return false;
        }
        //precalculate basis functions on a grid
        sinLon = new double[SPATIAL_ORDER][earthGrid.getNumLongitudeNodes()];
        cosLon = new double[SPATIAL_ORDER][earthGrid.getNumLongitudeNodes()];
        cosLat = new double[SPATIAL_ORDER][earthGrid.getNumLatitudeNodes()];
        int i;
        for (i = 0; i < earthGrid.getNumLongitudeNodes(); i++ ) {
            double longitude_deg = i * earthGrid.getLongitudeStep();
            double longitude_rad = Math.toRadians(longitude_deg);
            sinLon[0][i] = Math.sin(longitude_rad);
            cosLon[0][i] = Math.cos(longitude_rad);
            
            for (int j = 1; j < SPATIAL_ORDER; j++ ) {
                sinLon[j][i] = cosLon[0][i]*sinLon[j-1][i] + sinLon[0][i]*cosLon[j-1][i];
                cosLon[j][i] = cosLon[0][i]*cosLon[j-1][i] - sinLon[0][i]*sinLon[j-1][i];
            }
        }
        for (i = 0; i < earthGrid.getNumLatitudeNodes(); i++ ) {
            // Latitude node 0 is at -90 degrees.
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90d;
            double latitude_rad = Math.toRadians(latitude_deg);
            double cosLatitude  = Math.cos(latitude_rad);
            cosLat[0][i] = cosLatitude;
            // Row j holds cos(latitude) to the power j+1.
            for (int j = 1; j < SPATIAL_ORDER; j++ ) { //successive powers of cos(latitude)
                cosLat[j][i]  = cosLat[j-1][i] * cosLatitude;
            }          
        }
        // Allocated as zeros. It is filled only by recalculateMagneticField, so every degree above
        // 0 evaluates to 0 until setNewTime runs.
        sinModip = new double[SPATIAL_DEGREE][earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
        
        return true;
    }  
    
  
    @Override
    public void setNewTime(TimeScale ut) {
        // Writes into sinModip, so setupSpatialBasisFunctions must have run first or this throws a
        // NullPointerException.
        recalculateMagneticField(ut);
        timeGrid.setUTs(ut);
 
       
    }
    protected void recalculateMagneticField(TimeScale ut) {
        System.out.println("JG ExpansionBasis : new sine of modip functions");

        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++ ) {
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90d;
            double latitude_rad = Math.toRadians(latitude_deg);
            //cos(latitude) = 0 at poles, 1 at equator
            double cos_latitude  = Math.cos(latitude_rad); 
            
            for (int j = 0; j < earthGrid.getNumLongitudeNodes(); j++ ) {
                double longitude_deg = j * earthGrid.getLongitudeStep();                                
                igrf.calc(ut,latitude_deg,longitude_deg,300); //this altitude is just given by default
                double dip_rad = Math.toRadians(igrf.dip);
                // Forms dip/sqrt(dip^2 + cos(lat)) and clamps it to [-1, 1]. Near the poles
                // cos(lat) is about 0, so the value goes to about +-1.
                double dipdiv = dip_rad/Math.sqrt(dip_rad*dip_rad+cos_latitude);
                dipdiv = Math.min(dipdiv, 1d); dipdiv = Math.max(dipdiv, -1d);
                sinModip[0][i][j] = dipdiv;
                // Row k holds this ratio to the power k+1.
                for (int k= 1; k <SPATIAL_DEGREE; k++ ) sinModip[k][i][j] = sinModip[k-1][i][j] * dipdiv;
            }
        }        
        
    }
    
    protected double sinModipFactor(int degree, int iLat, int iLon) {
        // Degree 0 is the constant 1 and degree d uses row d-1, so degree may go up to
        // SPATIAL_DEGREE.
        return (degree == 0) ? 1d : sinModip[degree - 1][iLat][iLon];
    }
    
    /*
     * In the compact form all functions are numbered in a sequential manner
     */
    
    /**
     * The total number of basis functions that are used according to Jones-Gallet
     * @return
     */
    public int getCompactSpatialBasisLength() {
        return COMPACT_SPATIAL_LENGTH;
    }
    
    /**
     * calculates the used number of functions per order from USED_DEGREES
     * @return
     */
    private static int[] calculateUsedFunctionsPerOrder() {
        int[] usedFunctions = new int[USED_DEGREES.length]; //the length of this array is same as that of USED_DEGREES
        
        // Order 0 has only cosine terms; each later order has a cosine and a sine per degree.
        // Order 1 gives (11+1)*2 = 24.
        usedFunctions[0] = USED_DEGREES[0] + 1; //order 0 has only constant-in-longitude terms
        for (int i = 1; i <= SPATIAL_ORDER; i++) usedFunctions[i] = (USED_DEGREES[i] + 1)*2;
        return usedFunctions;
    }
    
    /**
     * gets the total number of functions
     * @param usedCoeffs number of functions per order
     * @return total number of used functions
     */
    private static int calculateCompactSpatialLength(int[] usedCoeffs) {
        int compactSpatialLength = 0;
        for (int i =0; i <usedCoeffs.length; i++) compactSpatialLength +=usedCoeffs[i];
        return compactSpatialLength;
    }
    
    /**
     * transforms order/degree/term into compact index
     * @param sOrder
     * @param sDegree
     * @param sTerm
     * @return
     */
    public int orderDegreeTermToCompact(int sOrder, int sDegree, int sTerm) {
        // Out-of-range term, order or degree returns 0, the same index as order 0 degree 0. A
        // negative order is not checked.
        if (sTerm > 1 || sTerm < 0) return 0;
        if (sOrder > SPATIAL_ORDER || sDegree > USED_DEGREES[sOrder]) return 0;
        int sCompact = 0;
        for (int iOrder = 0; iOrder < sOrder; iOrder ++) sCompact += NUMBER_FUNCTIONS_PER_DEGREE[iOrder];
        // Order 2, degree 3, sine gives 12+24+3*2+1 = 43.
        sCompact += (sOrder == 0) ? sDegree : sDegree * 2 + sTerm;
        return sCompact;
    }

    public int[] compactToOrderDegreeTerm(int sCompact) {
        // Holds only order and degree; callers take the term from the parity of the compact index.
        int[] order_degree = new int[2];
        if (sCompact >= COMPACT_SPATIAL_LENGTH) return null;
        int order = 0;
        // counter is the last compact index belonging to the current order.
        int counter = NUMBER_FUNCTIONS_PER_DEGREE[order] - 1;
        while (sCompact > counter  && order <= SPATIAL_ORDER) {
            order++;
            counter += NUMBER_FUNCTIONS_PER_DEGREE[order];
        }
        int degree = 0;
        if (order == 0)
            degree = sCompact;
        else {
            int remaining = counter - sCompact; // when compact = upper order index, remaining is 0
            // For 43: counter reaches 53 at order 2, remaining is 10, position is 18-10-1 = 7, and
            // degree is 3.
            int position = NUMBER_FUNCTIONS_PER_DEGREE[order] - remaining - 1; //starts from zero
            degree = (position / 2);
        }
        order_degree[0] = order;
        order_degree[1] = degree;

        return order_degree;
    }
    
    protected double latitudeFactor(int order, int iLat) {
        // Order k uses cos(latitude)^k.
        return (order == 0) ? 1d : cosLat[order-1][iLat];
    }
    
    protected double longitudeFactor(int order, int term, int iLon) {
        if (order == 0)
            return 1;
        else
            return term == 0 ? cosLon[order-1][iLon] : sinLon[order-1][iLon];
    }

        
    public double getSpatialBasisFunctionValue (int sCompact, int iLat, int iLon) {
        if (sCompact >= COMPACT_SPATIAL_LENGTH) return 0d;
        // Every order block has an even size, so from order 1 on even indices are cosines and odd
        // ones sines. For order 0 the term is ignored.
        int term = sCompact % 2 == 0 ? 0 : 1;
        int[] order_degree = compactToOrderDegreeTerm(sCompact);
        return getGeoFunction(order_degree[0], term, order_degree[1], iLat, iLon);
    }
    
    public double getGeoFunction (int order, int term, int degree, int iLat, int iLon) {
        return sinModipFactor(degree, iLat, iLon)*latitudeFactor(order, iLat)*longitudeFactor(order, term, iLon);
    }
}
