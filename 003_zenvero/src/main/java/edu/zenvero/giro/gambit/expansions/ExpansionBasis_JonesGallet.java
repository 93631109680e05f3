package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Temporal and spatial driver for Jones-Gallet expansion basis.
 *
 */
public class ExpansionBasis_JonesGallet extends ExpansionBasis2D
{      
    /**
     * Order of temporal diurnal basis functions
     */
    public static final int CCIR_DIURNAL_ORDER = 6;

    /**
     * Order of spatial basis functions
     */
    public static final int SPATIAL_ORDER = 8;

    /**
     * Degree of spatial basis functions
     */
    public static final int SPATIAL_DEGREE = 11;
    
    /**
     * Used degrees for each order
     */
    public static final int[] USED_DEGREES =
    {
        SPATIAL_DEGREE,
        SPATIAL_DEGREE,
        8,
        4,
        1,
        0,
        0,
        0,
        0
    };
    
    /**
     * Number of functions for each order, group of functions
     * corresponding to k term is separated from group corresponding
     * to m term.
     */
    public static final int[] NUMBER_FUNCTIONS_PER_DEGREE = calculateUsedFunctionsPerOrder();

    /**
     * Determine length of compacted matrix
     */
    public static final int COMPACT_SPATIAL_LENGTH = calculateCompactSpatialLength(NUMBER_FUNCTIONS_PER_DEGREE);
            
    // fields
    /**
     * sines of planetary time scaled by CCIR_DIURNAL_ORDER
     */
    protected double[][] sinT;

    /**
     * cosines of planetary time scaled by CCIR_DIURNAL_ORDER
     */
    protected double[][] cosT;

    /**
     * sines of geographic longitude scaled by SPATIAL_ORDER
     */
    protected double[][] sinLon;

    /**
     * cosines of geographic longitude scaled by SPATIAL_ORDER
     */
    protected double[][] cosLon;

    /**
     * cosines of geographic latitude scaled by SPATIAL_ORDER
     */
    protected double[][] cosLat;

    /**
     * IGRF model used to compute magnetic field values
     */
    protected final IGRF igrf = new IGRF();

    /**
     * sines of modip angle scaled by SPATIAL_DEGREE
     */
    protected double[][][] sinModip;

    /**
     * Default constructor
     */
    public ExpansionBasis_JonesGallet()
    {
        super();

        setExpansionBasisName("JonesGallet");
    }

    /**
     * Initializes temporal evolution basis functions over timeGrid,
     * of length temporalOrder.
     *
     * @return true when the functions have been set up
     */
    @Override
    public boolean setupTemporalBasisFunctions()
    {
        // Row j holds harmonic j+1 of the day phase, so the rows cover harmonics 1..temporalOrder
        // and getTemporalBasisFunctionValue can use indices up to 2 * temporalOrder.
        this.sinT = new double[temporalOrder][timeGrid.getNumDiurnalSteps()];
        this.cosT = new double[temporalOrder][timeGrid.getNumDiurnalSteps()];
        // With no harmonics requested the arrays have zero rows and stay empty; the loop below
        // would write row 0.
        if (temporalOrder < 1) return true;

        // Build temporal evolution functions
        for (int i = 0; i < timeGrid.getNumDiurnalSteps(); i++)
        {
            // Day phase of this diurnal step, from -180 to 180 degrees
            double dayPhase_deg = 360.0 * ((double) i / timeGrid.getNumDiurnalSteps()) - 180.0;
            // With 96 diurnal steps, step 48 has phase 0 degrees and step 24 has -90 degrees.
            double dayPhase_rad = Math.toRadians(dayPhase_deg);
            this.sinT[0][i] = Math.sin(dayPhase_rad);
            this.cosT[0][i] = Math.cos(dayPhase_rad);

            // Build sine and cosine values for all orders up to temporalOrder - 1
            // by successive applications of angle addition formula
            for (int j = 1; j < temporalOrder; j++)
            {
                // Angle addition: sin((j+1)p) = cos p sin(jp) + sin p cos(jp), and cos((j+1)p) =
                // cos p cos(jp) - sin p sin(jp), so each row needs only row 0 and the previous
                // row.
                this.sinT[j][i] = this.cosT[0][i] * this.sinT[j - 1][i]
                                  + this.sinT[0][i] * this.cosT[j - 1][i];
                this.cosT[j][i] = this.cosT[0][i] * this.cosT[j - 1][i]
                                  - this.sinT[0][i] * this.sinT[j - 1][i];
            }
        }
                       
        return true;
    }
    
    /**
     * Get basis function values.
     *
     * @param index order of the function in sequence
     * @param iTime index of the time evaluation grid node
     *
     * @return the requested basis function value
     */
    @Override
    public double getTemporalBasisFunctionValue(int index, int iTime)
    {
        // Constant term
        if (index == 0) {
            return 1.0;
        }
        
        // Index of the diurnal step on which we should be at the start
        // of iTime step. First, determine number of minutes after
        // midnight
        TimeScale startUT = timeGrid.getUTs()[0];
        double minutesAtStart = startUT.getTimeSinceMidnightIn(12);
        // Rounded offset, in diurnal steps, of the first grid time from midnight; it shifts iTime
        // so that step 0 of sinT and cosT keeps the phase -180 at midnight.
        int iDayPhaseOffset = (int) Math.round(minutesAtStart / timeGrid.getTimeStep_min());

        // Wraps into one day. Example: offset 24 and 96 diurnal steps map iTime 80 to (80 + 24) %
        // 96 = 8.
        int i = (iTime + iDayPhaseOffset) % timeGrid.getNumDiurnalSteps();
        
        // Odd indices are sines and even indices cosines of harmonic (index + 1) / 2, so index 3
        // reads sinT[1] and index 4 reads cosT[1].
        return index % 2 == 0 ? cosT[(index - 1) / 2][i] : sinT[(index - 1) / 2][i];
    }
    
    /**
     * Sets how high should spatial order be. Returns false if requested
     * order is not supported.
     *
     * @param spatialOrder the order for the spatial variation
     *
     * @return true if the order is supported
     */
    @Override
    public boolean setSpatialOrder(int spatialOrder)
    {
        // The value is stored even when it is unsupported, so a false return still leaves it set.
        this.spatialOrder = spatialOrder;
        
        if (spatialOrder != SPATIAL_ORDER)
        {
            System.err.println("ERROR: requested Jones-Gallet spatial order "
                               + spatialOrder + " is not supported");
            return false;
        }

        return true;
    }

    /**
     * Sets how high should spatial degree be. Returns false if requested
     * degree is not supported.
     *
     * @param spatialDegree  the degree for the spatial variation
     * 
     * @return true if the degree is supported
     */
    @Override
    public boolean setSpatialDegree(int spatialDegree)
    {
        // The value is stored even when it is unsupported, so a false return still leaves it set.
        this.spatialDegree = spatialDegree;

        if (spatialDegree != SPATIAL_DEGREE)
        {
            System.err.println("ERROR: requested Jones-Gallet spatial degree "
                               + spatialDegree + " is not supported");
            return false;
        }

        return true;
    }

    /**
     * Initializes spatial basis functions over earthGrid.
     *
     * @return succesful initialization or not
     */
    @Override
    public boolean setupSpatialBasisFunctions()
    {
        // If there is no grid, essentially nothing can be initialized
        if (earthGrid == null)
        {
            System.err.println("ERROR: Jones-Gallet expansion basis cannot initialize "
                               + "without defined grid");

            return false;
        }

        // Longitudinal functions
        this.sinLon = new double[SPATIAL_ORDER][earthGrid.getNumLongitudeNodes()];
        // Row j holds the (j+1)-th multiple of longitude, so rows 0..7 cover multiples 1..8; order
        // 0 needs no row. Longitudes start at 0 and grow by the grid step.
        this.cosLon = new double[SPATIAL_ORDER][earthGrid.getNumLongitudeNodes()];

        // Latitudinal functions
        this.cosLat = new double[SPATIAL_ORDER][earthGrid.getNumLatitudeNodes()];

        // Build longitudinal functions
        for (int i = 0; i < earthGrid.getNumLongitudeNodes(); i++)
        {
            // sines and cosines of longitude scaled by SPATIAL_ORDER
            double longitude_deg = i * earthGrid.getLongitudeStep();
            double longitude_rad = Math.toRadians(longitude_deg);
            this.sinLon[0][i] = Math.sin(longitude_rad);
            this.cosLon[0][i] = Math.cos(longitude_rad);

            // Build sine and cosine values for all orders up to SPATIAL_ORDER
            // by successive applications of angle addition formula
            for (int j = 1; j < SPATIAL_ORDER; j++)
            {
                this.sinLon[j][i] = this.cosLon[0][i] * this.sinLon[j - 1][i]
                                    + this.sinLon[0][i] * this.cosLon[j - 1][i];
                this.cosLon[j][i] = this.cosLon[0][i] * this.cosLon[j - 1][i]
                                    - this.sinLon[0][i] * this.sinLon[j - 1][i];
            }
        }
            
        // Build latitudinal functions
        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++)
        {
            // Degree from latitude
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90.0;
            // Latitude index 0 is -90 degrees.
            double latitude_rad = Math.toRadians(latitude_deg);
            double cosLatitude = Math.cos(latitude_rad);
            
            this.cosLat[0][i] = cosLatitude;
            
            // Build cosine values for all orders up to SPATIAL_ORDER
            // by exponentiation
            for (int j = 1; j < SPATIAL_ORDER; j++)
            {
                // Row j is cos(latitude) to the power j+1, giving powers 1..8.
                this.cosLat[j][i] = this.cosLat[j - 1][i] * cosLatitude;
            }
        }
            
        // Now grid is known, values of sinModip can be filled for each
        // latitude/longitude pair and set of modip exponents
        this.sinModip = new double[SPATIAL_DEGREE][earthGrid.getNumLatitudeNodes()]
                        [earthGrid.getNumLongitudeNodes()];

        // sinModip is only allocated here and stays zero until recalculateMagneticField fills it,
        // so functions of degree above 0 read 0 before a time is set.
        return true;
    }
        
    /**
     * The magnetic field is recomputed before the time grid moves. Both steps need
     * setupSpatialBasisFunctions to have run, since the loop reads earthGrid and writes into
     * sinModip.
     */
    @Override
    public void setNewTime(TimeScale ut)
    {
        // When magnetic field has changed recalculate needed functions
        recalculateMagneticField(ut);

        // Do not forget to update time grid
        timeGrid.setUTs(ut);
    }

    /**
     * Recalculates the sine of modip powers at all grid nodes
     *
     * @param ut time of the magnetic field
     */
    protected void recalculateMagneticField(TimeScale ut)
    {
        if (DebugParam.debug || DebugParam.verboseLevel >= 4)
        {
            Console.showMsg("JG ExpansionBasis : new sine of modip functions");
        }

        // Build modip functions
        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++)
        {
            // Degree from latitude
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90.0;
            double latitude_rad = Math.toRadians(latitude_deg);
            double cos_latitude = Math.cos(latitude_rad);

            for (int j = 0; j < earthGrid.getNumLongitudeNodes(); j++)
            {
                // Degree from longitude
                double longitude_deg = j * earthGrid.getLongitudeStep();
                // calc leaves its results in the igrf object, so dip must be read before the next
                // calc call; every node uses the same height argument 300.0.
                igrf.calc(ut, latitude_deg, longitude_deg, 300.0);

                // igrf dip angle is in degrees and must be transformed
                // to radians
                double dip_rad = Math.toRadians(igrf.dip);

                // Sine of the modified dip latitude
                double dipdiv = dip_rad / Math.sqrt(dip_rad * dip_rad + cos_latitude);

                // There could possibly be small numerical problems with
                // computed modip
                dipdiv = Math.min(dipdiv, 1.0);
                // dip / sqrt(dip^2 + cos(lat)) is the sine of atan2(dip, sqrt(cos(lat))), so it
                // leaves -1..1 only through rounding; the clamp keeps every power bounded by 1.
                dipdiv = Math.max(dipdiv, -1.0);

                // Assign powers for given point
                this.sinModip[0][i][j] = dipdiv;

                for (int k = 1; k < SPATIAL_DEGREE; k++)
                {
                    // Row k holds dipdiv to the power k+1, so rows 0..10 cover degrees 1..11.
                    this.sinModip[k][i][j] = this.sinModip[k - 1][i][j] * dipdiv;
                }
            }
        }
    }

    /**
     * Get modip factor
     *
     * @param degree degree of modip dependence
     * @param iLat latitude index
     * @param iLon longitude index
     *
     * @return factor modip
     */
    protected double sinModipFactor(int degree, int iLat, int iLon)
    {
        // Degree 0 is the constant 1 and needs no row; degree d reads row d-1. Valid degrees are
        // 0..11.
        return degree == 0 ? 1 : this.sinModip[degree - 1][iLat][iLon];
    }
    
    /**
     * Get number of spatial basis functions. This method should
     * return the actual value used, not the one set by
     * setSpatialOrder, which may differ.
     *
     * @return the length of spatial basis functions
     */
    @Override
    public int getCompactSpatialBasisLength()
    {
        // Always 76, whatever was passed to setSpatialOrder or setSpatialDegree.
        return COMPACT_SPATIAL_LENGTH;
    }

    /**
     * Gives {12, 24, 18, 10, 4, 2, 2, 2, 2}: order 0 has one function per degree 0..11, and higher
     * orders have a cosine and a sine per degree. This runs from a static initializer, so
     * USED_DEGREES must be declared first and have SPATIAL_ORDER + 1 entries.
     */
    private static int [] calculateUsedFunctionsPerOrder()
    {
        // Length used in each function
        int[] usedFunctions = new int[USED_DEGREES.length];
        
        // First order: just modip dependence
        usedFunctions[0] = USED_DEGREES[0] + 1;
        
        // Remaining orders have longitude dependence, separated on sine and
        // cosine
        for (int i = 1; i <= SPATIAL_ORDER; i++)
        {
            usedFunctions[i] = 2 * (USED_DEGREES[i] + 1);
        }
        
        return usedFunctions;
    }
    
    /**
     * Get spatial basis length that would be needed to hold sin-cos terms
     * uniquely.
     * 
     * @param usedCoeffs number of coefficients used in each spherical
     * harmonic order
     * 
     * @return compact spherical harmonic length
     */
    private static int calculateCompactSpatialLength(int [] usedCoeffs)
    {
        int compactSpatialLength = 0;
        
        // Simply sum
        for (int usedCoeff : usedCoeffs)
        {
            // 12 + 24 + 18 + 10 + 4 + 4 * 2 = 76.
            compactSpatialLength += usedCoeff;
        }
        
        return compactSpatialLength;
    }
    
    /**
     * Transform (order, degree, sin-cos term) triad into compacted spatial
     * basis functions index
     *
     * @param sOrder  the order for the spatial variation
     * @param sDegree  the function degree in the spatial basis
     * @param sTerm  the sin/cos switch
     * 
     * @return compact spatial basis functions index
     */
    @Override
    public int orderDegreeTermToCompact(int sOrder, int sDegree, int sTerm)
    {
        if (sTerm > 1 && sTerm < 0) {
            return 0;
        }
        
        // The order test comes first, so USED_DEGREES is never indexed past SPATIAL_ORDER.
        // Rejected pairs map to 0, which is also the index of order 0, degree 0.
        if (sOrder > SPATIAL_ORDER || sDegree > USED_DEGREES[sOrder])
        {
            return 0;
        }
        
        // Determine index in compact array
        int sCompact = 0;
        
        // Number of polynomials essential from lower k terms
        for (int iOrder = 0; iOrder < sOrder; iOrder++)
        {
            // Start of the block for sOrder: order 1 starts at 12, order 2 at 36 and order 3 at
            // 54.
            sCompact += NUMBER_FUNCTIONS_PER_DEGREE[iOrder];
        }
        
        // Number of functions from current k term
        sCompact += sOrder == 0 ? sDegree : sDegree * 2 + sTerm;
        
        // Within a block, degree d uses d*2 for the cosine (term 0) and d*2+1 for the sine; order
        // 0 ignores sTerm. Example: order 2, degree 3, term 1 gives 36 + 7 = 43.
        return sCompact;
    }
    
    /**
     * Transform compacted spatial basis functions index into (order, degree)
     * pair
     *
     * @param sCompact  the compact spatial basis functions index
     * 
     * @return array of length 2: first index is order, second degree
     */
    @Override
    public int[] compactToOrderDegreeTerm(int sCompact)
    {
        // Only order and degree are returned; callers take the sin/cos term from the parity of
        // sCompact.
        int[] order_degree = new int[2];
        
        // Bounds check: index should be inside function length
        if (sCompact >= COMPACT_SPATIAL_LENGTH)
        {
            // Indices of 76 and above give null; getSpatialBasisFunctionValue checks the bound
            // before calling.
            return null;
        }
        
        // First get order
        int order = 0;
        // counter is the last compact index of the current order, and the loop advances order
        // until counter reaches sCompact. Example: 43 passes 11 and 35 and stops at order 2 with
        // counter 53.
        int counter = NUMBER_FUNCTIONS_PER_DEGREE[0] - 1;
        while (sCompact > counter && order <= SPATIAL_ORDER)
        {
            counter = counter + NUMBER_FUNCTIONS_PER_DEGREE[++order];
        }
            
        // Simple situation for low order
        int degree = 0;
        if (order == 0)
        {
            degree = sCompact;
        }
        // Two terms
        else 
        {
            int remaining = counter - sCompact;
            // Position inside the order block, halved to the degree because cosine and sine
            // alternate. For 43: remaining 10, position 18 - 10 - 1 = 7, degree 3.
            int position = NUMBER_FUNCTIONS_PER_DEGREE[order] - remaining - 1;
        
            degree = position / 2;
        }
        
        order_degree[0] = order;
        order_degree[1] = degree;
        
        return order_degree;
    }
    
    /**
     * Get latitude cosine factor, used in most geo functions
     *
     * @param order order
     * @param iLat latitude index
     *
     * @return latitude cosine factor
     */
    protected double latitudeFactor(int order, int iLat)
    {
        // Simple situation with 0 order
        return order == 0 ? 1.0 : this.cosLat[order - 1][iLat];
    }

    /**
     * Get longitude sine or cosine factor
     *
     * @param order order of the function
     * @param term which term: sine or cosine
     * @param iLon longitude index
     *
     * @return longitude factor
     */
    protected double longitudeFactor(int order, int term, int iLon)
    {
        if (order == 0) {
            return 1;
        }
        else {
            // Term 0 selects the cosine and any other term the sine; order m reads row m-1.
            return term == 0 ? this.cosLon[order - 1][iLon] : this.sinLon[order - 1][iLon];
        }
    }
    
    /**
     * Build geo function, using given order, sin/cos switch,
     * degree and latitude/longitude index.
     * 
     * @param order order of functions
     * @param term sin/cos switch
     * @param degree degree of sinModip term
     * @param iLat latitude index
     * @param iLon longitude index
     * 
     * @return value of corresponding basis function
     */
    public double getGeoFunction(int order, int term, int degree, int iLat, int iLon)
    {
        // Product sin(modip)^degree * cos(lat)^order * cos or sin(order * lon); order 0 drops both
        // the latitude and the longitude factor.
        return sinModipFactor(degree, iLat, iLon) * latitudeFactor(order, iLat)
               * longitudeFactor(order, term, iLon);
    }
    
    /**
     * Get basis function values.
     *
     * @param sCompact index of the spatial basis function
     * @param iLat latitude index of the spatial grid
     * @param iLon longitude index of the spatial grid
     *
     * @return the requested basis function value
     */
    @Override
    public double getSpatialBasisFunctionValue(int sCompact, int iLat, int iLon)
    {
        // Bounds check
        if (sCompact >= COMPACT_SPATIAL_LENGTH)
        {
            return 0.0;
        }
        
        // term parameter: 0 for cosine, 1 for sine terms. For first
        // order zero it is not used
        int term = sCompact % 2 == 0 ? 0 : 1;
        // The parity of sCompact gives the term because every order block starts at an even index
        // (12, 36, 54, 64, 68, 70, 72, 74), so parity matches d*2+term inside it. This holds only
        // while order 0 has an even count.
        int[] order_degree = compactToOrderDegreeTerm(sCompact);
        
        return getGeoFunction(order_degree[0], term, order_degree[1], iLat, iLon);
    }
}
