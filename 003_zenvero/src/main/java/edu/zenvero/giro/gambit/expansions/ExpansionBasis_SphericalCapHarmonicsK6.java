package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.project.DebugParam;
import edu.zenvero.lgdc.time.TimeScale;

import java.time.YearMonth;
import java.util.Calendar;

/**
 * Expansion basis built on spherical cap harmonics up to order 6
 * in space and monthly harmonics in time.
 *
 */
public class ExpansionBasis_SphericalCapHarmonicsK6 extends ExpansionBasis2D                                                 
{         
    /**
     * Order of harmonics
     */
    public static final int SPATIAL_DEGREE = 6;

    /**
     * Monthly order
     */
    public static final int MONTHLY_ORDER = 2;

    /**
     * Monthly auxiliary variables used to compute the temporal
     * harmonics.
     */
    private final static TimeScale JANUARY = new TimeScale("2000.01");
    private final static TimeScale DECEMBER = new TimeScale("2000.12");
    
    /**
     * Calendar.MONTH values are zero-based, as the +1 before YearMonth.of shows, so TZERO is 0 and
     * THINT is (11 - 0) / 2 = 5.5.
     */
    public static final double TZERO = JANUARY.get(Calendar.MONTH);
    public static final double THINT = (DECEMBER.get(Calendar.MONTH) - JANUARY.get(Calendar.MONTH)) / 2.0;
    /**
     * Static, so all instances share it. Index 0 is the constant, 1 and 2 are the sine and cosine
     * of the month phase, and 3 and 4 are those of twice the phase. Every
     * setupTemporalBasisFunctions call overwrites it.
     */
    public static double[] DELT = new double[5];

    // Grid functions, evaluated once per grid
    /**
     * sines of geographic longitude scaled by SPATIAL_DEGREE
     */
    protected double[][] sinLon;

    /**
     * cosines of geographic longitude scaled by SPATIAL_DEGREE
     */
    protected double[][] cosLon;

    /**
     * modip angles at the grid nodes, computed with the IGRF model
     */
    protected double[][] modip;

    /**
    * NORMALIZERS = Matrix containing calculated normalization constants
    */
    public final static double[][] NORMALIZERS = 
    {{1.0,0.0,0.0,0.0,0.0,0.0,0.0},{1.0,1.0,0.0,0.0,0.0,0.0,0.0},
     {1.0,1.73205,0.866025,0.0,0.0,0.0,0.0},{1.0,2.44949,1.93649,0.7905691,0.0,0.0,0.0},
     {1.0,3.16228,3.3541,2.09165,0.73951,0.0,0.0},
     {1.0,3.87298,5.12348,4.1833,2.21853,0.701561,0.0},
     {1.0,4.58258,7.24569,7.24569,4.96078,2.32681,0.671693}};


    /**
    * DEGREES = Matrix containing legendre degree values.
    */
    public final static double[][] DEGREES = 
    {{0.0,0.0,0.0,0.0,0.0,0.0,0.0},{1.0,1.0,0.0,0.0,0.0,0.0,0.0},
     {2.0,2.0,2.0,0.0,0.0,0.0,0.0},{3.0,3.0,3.0,3.0,0.0,0.0,0.0},
     {4.0,4.0,4.0,4.0,4.0,0.0,0.0},{5.0,5.0,5.0,5.0,5.0,5.0,0.0},{6.0,6.0,6.0,6.0,6.0,6.0,6.0}};

    /**
     * latitudinal functions 
     */
    protected double[][] legendre;

    /**
     * IGRF model used to compute magnetic field values
     */
    private final IGRF igrf = new IGRF();
    
    /**
     * Time of the last setNewTime, held as its own object. While it is null,
     * setupTemporalBasisFunctions returns false and setupSpatialBasisFunctions skips the modip
     * refresh.
     */
    private TimeScale tov=null;

    //fields for debugging
    public boolean debugging = false;   

    /**
     * Default constructor
     */
    public ExpansionBasis_SphericalCapHarmonicsK6()
    {
        super();
    }

    /**
     * Sets how high should the spatial order be. Returns false if
     * requested order is not supported. There is only one K-index
     * set for SCH functions.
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
        
        // Currently, only one set of parameters is supported
        if (spatialOrder != SPATIAL_DEGREE)
        {
            System.err.println("ERROR: requested K" + SPATIAL_DEGREE
                               + " SCH order " + spatialOrder
                               + " is not supported");
            return false;
        }
        
        return true;
    }

    /**
     * Accepts any spatial degree; the degree is fixed by the order
     * for SCH functions.
     * 
     * @param spatialDegree  the degree for the spatial variation
     *
     * @return always true
     */
    @Override
    public boolean setSpatialDegree(int spatialDegree)
    {
        // The value is neither checked nor stored; the degree range follows from SPATIAL_DEGREE.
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
            System.err.println("ERROR: Spherical Cap Harmonics basis cannot initialize "
                               + "without defined grid");
            return false;
        }
        
        // Longitudinal functions
        this.sinLon = new double[SPATIAL_DEGREE+1][earthGrid.getNumLongitudeNodes()];
        // Rows are 0..SPATIAL_DEGREE, and row j is the j-th multiple of longitude itself, so row 0
        // is the constant (cos 1, sin 0).
        this.cosLon = new double[SPATIAL_DEGREE+1][earthGrid.getNumLongitudeNodes()];
        
        // Build longitudinal functions
        for (int i = 0; i < earthGrid.getNumLongitudeNodes(); i++)
        {
            // sines and cosines of longitude scaled by SPATIAL_DEGREE
            double longitude_deg = earthGrid.getGridLonDegree(i);
            double longitude_rad = Math.toRadians(longitude_deg);
            // Start with the zeroth and first, as they are special
            this.cosLon[0][i] = 1.0;
            this.sinLon[0][i] = 0.0;
            this.cosLon[1][i] = Math.cos(longitude_rad);
            this.sinLon[1][i] = Math.sin(longitude_rad);
            //Build sine and cosine values for all orders up to spatialDegree
            // by successive applications of angle addition formula
            for (int j = 2; j <= SPATIAL_DEGREE; j++)
            {
                this.cosLon[j][i] = this.cosLon[1][i] * this.cosLon[j - 1][i]
                                        - this.sinLon[1][i] * this.sinLon[j - 1][i];
                this.sinLon[j][i] = this.cosLon[1][i] * this.sinLon[j - 1][i]
                                        + this.sinLon[1][i] * this.cosLon[j - 1][i] ;
            }
        }
        
	// Build latitudinal functions
	this.legendre = new double[getCompactSpatialBasisLength()][earthGrid.getNumLatitudeNodes()];
        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++)
        {
            // Degree from latitude, then colatitude
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90.0;
            // Latitude index 0 is -90 degrees, which is colatitude 180.
            double colat=90.0-latitude_deg;
            
            // Build Legendre coefficients at this latitude
            for (int order = 0; order <= SPATIAL_DEGREE; order++)
            {
                for (int degree=0; degree <= order; degree++)
                {                    
                    //compute factors for both sine and cosine terms of this degree
                    this.legendre[orderDegreeTermToCompact(order,degree,0)][i]=
                             legfun(order, degree,Math.toRadians(colat));
                    // The sine row copies the cosine row, so getSpatialBasisFunctionValue can
                    // index legendre by compact index directly.
                    this.legendre[orderDegreeTermToCompact(order,degree,1)][i]=
                             legendre[orderDegreeTermToCompact(order,degree,0)][i];                                                           
                }
            }            
        }
        
        // recompute modip if the time is known and the grid size has changed
        if( tov!=null && (modip.length!=earthGrid.getNumLatitudeNodes() || modip[0].length!=earthGrid.getNumLongitudeNodes()) )  {
            // A non-null tov means setNewTime has already built modip. Only a change in node
            // counts triggers a recompute, so a new grid of the same size keeps the previous modip
            // values.
            recalculateMagneticField(tov);
        }
            
        return true;
    }
    
    /**
     * Evaluation of non-normalized associated legendre functions
     * @param order longitudinal order
     * @param degree must be less than or equal to order
     * @param colat_rad grid colatitude entered in radians here
     * @return unnormalized P[m,n]
     */
    private double legfun(int order, int degree, double colat_rad)
    {        
        // Sums N * sin(theta)^m * (t_0 + t_1 + ...), with t_0 = 1 and t_j = t_(j-1) *
        // (j+m-n-1)(j+m+n) / ((j+m) j) * x. Here x = (1 - cos theta) / 2, n = DEGREES[k][m] and N
        // is the tabulated normalizer. For integer n the factor reaches zero at j = n - m + 1, so
        // the sum is finite.
        double al=0;
        //magic numbers for iterative legendre function evaluation        
        double fnn=DEGREES[order][degree]*(DEGREES[order][degree]+1);  
        double c=Math.cos(colat_rad);
        double x=(1.0-c)/2.0;
        
        double s=Math.sin(colat_rad);
        
        double a=0,b=0;
        int jpm;
        int count=0;
        double pnm;
        
        // Starts at the normalizer times sin^(m-1) for m >= 2; the last sine factor is applied on
        // return, giving sin^m overall.
        al=NORMALIZERS[order][degree]*( degree<2 ? 1.0 : Math.pow(s, degree-1) );
        
        pnm=al;
        
        // Series summation, limited to 60 terms
        while(count++ < 60) {
            jpm = count+degree;
            // jpm - 1 - n(n+1)/jpm equals (jpm - n - 1)(jpm + n) / jpm. Example for k = 1, m = 0:
            // term 1 is -2x and term 2 is 0, so the sum is 1 - 2x = cos(theta).
            b=al*(jpm-1.0  -  fnn/jpm  );
            a=b*x/count;
            pnm+=a;
            al=a;
            //perform integrity check, if something blows up, then this
            //presumably did not converge
            if( Math.abs(a)>1E13 || Math.abs(b)>1E13 ) {
                // A term above 1e13 ends the evaluation with 0 for this function.
                System.out.println("ERROR: Legendre polynomial did not converge.");
                return 0;
            }
            // Stops once both the term and its coefficient are below 1e-7; otherwise at most 60
            // terms are added.
            if(Math.abs(a)<1E-7 && Math.abs(b)<1E-7)
                break;                         
        }
        
        // remaining sine factor for non-zero degree
        return pnm*(degree>0 ? s : 1.0);
    }
    
    /**
     * Set current time and alert ExpansionBasis that temporal grid should
     * be modified.
     *
     * @param ut new universal time
     */
    @Override
    public void setNewTime(TimeScale ut)
    {
        super.setNewTime(ut);
        // setupTemporalBasisFunctions reads tov, so it must be assigned first. Building it from
        // the milliseconds makes it a separate object from ut.
        tov=new TimeScale(ut.getTimeInMillis());
        
        //call for setup of temporal functions and magnetic field
        setupTemporalBasisFunctions();
        // Needs earthGrid to be set; modip is rebuilt at the current grid size.
        recalculateMagneticField(ut);        
    }
    
    /**
     * Initializes temporal evolution basis functions over timeGrid,
     * up to temporalOrder.
     *
     * @return false if no time has been set
     */
    @Override
    protected boolean setupTemporalBasisFunctions()
    {
        if (tov==null) return false;
        // map day of month to [ day-1/days in this month + 0, day/days in this month + 1]
        int month=tov.get(Calendar.MONTH)+0;
        YearMonth ym;
        ym = YearMonth.of(tov.get(Calendar.YEAR), month+1);
        // Fractional zero-based month. Example: 16 June in a 30-day month gives 5 + 15/30 = 5.5
        // and del = 5.5 / 5.5 = 1 radian. 1 January gives 0, so DELT becomes 1, 0, 1, 0, 1.
        double dMonth = month + (tov.get(Calendar.DAY_OF_MONTH)-1) / (double) ym.lengthOfMonth();
        
        // harmonics of the month phase
        DELT[0] = 1;
        double sinT, cosT, del=(dMonth-TZERO)/THINT;
        sinT = Math.sin(del);
        cosT = Math.cos(del);
        DELT[1] = sinT;
        DELT[2] = cosT;
        for(int i=3; i<5; i++) {
            // use sines for odd indices, cosines for even
            if(i% 2!=0 ) {
                // sin(a + p) = sin a cos p + cos a sin p, where DELT[i-2] and DELT[i-1] are the
                // sine and cosine of the previous harmonic.
                DELT[i] =  DELT[i-2]*cosT +  DELT[i-1]*sinT;
            }
            else {
                // cos(a + p) = cos a cos p - sin a sin p, where DELT[i-2] is cos a and DELT[i-3]
                // is sin a.
                DELT[i] = DELT[i-2]*cosT - DELT[i-3]*sinT;
            }            
        }
        return true;
    }
    
    /**
     * Get basis function value.
     *
     * @param index temporal order of the function in sequence
     * @param iTime index of the time evaluation grid node
     *
     * @return the requested function value at index/iTime
     */
    @Override
    public double getTemporalBasisFunctionValue(int index, int iTime)
    {
        return 0.0;
    }

    /**
     * Update the magnetic field variability dependence.
     *
     * @param ut time of the magnetic field
     */
    protected void recalculateMagneticField(TimeScale ut)
    {
        if (DebugParam.debug || DebugParam.verboseLevel >= 4)
        {
            Console.showMsg("ExpansionBasis-SCH : new modip functions computation");
        }
        
        // A new array sized to the current grid on each call, so modip follows changes in grid
        // size.
        this.modip = new double[earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
        
        // do for all nodes
        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++)
        {
            // Degree from latitude using latitude
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90.0;
            double latitude_rad = Math.toRadians(latitude_deg);
            double cos_latitude = Math.cos(latitude_rad);
            double root_cos_lat = Math.sqrt(cos_latitude);

            // do for range of longitudes
            for (int j = 0; j < earthGrid.getNumLongitudeNodes(); j++)
            {
                // Degree from longitude
                double longitude_deg = j * earthGrid.getLongitudeStep();
                // calc leaves its results in igrf, and dip is read right after for this node. The
                // modip below is atan2(dip, sqrt(cos lat)) in radians, within -pi/2..pi/2 because
                // the second argument is never negative.
                igrf.calc(ut, latitude_deg, longitude_deg, 300.0);

                // igrf dip angle is in degrees and must be transformed
                // to radians
                double dip_rad = Math.toRadians(igrf.dip);

                // Modified dip latitude from the dip angle and
                // the square root of the cosine of latitude
                modip[i][j] = Math.atan2(dip_rad,root_cos_lat); 
            }
        }        
    } 
    
    /**
     * A helper function to find grid node with given modip value.
    *
    *  @param modip0 desired modip value
    *  @param iLon longitude column index
    *
    * @return index of latitude with modip0
     */
    public int findModipIndex(double modip0, int iLon) {
        // Scans a longitude column from the south and returns the first node whose modip is at
        // least modip0, or the node before it when that one is closer. This relies on modip rising
        // with the latitude index; modip0 is in radians. When no node matches, it reports the
        // problem and returns the last latitude index.
        double diff;
        for(int i=0; i<earthGrid.getNumLatitudeNodes(); i++) {
            diff=modip[i][iLon]-modip0;
            if(diff>=0) {
                // check previous for smaller difference
                if(i>0 && ( modip0-modip[i-1][iLon])<diff ) {
                    return i-1;
                }
                return i;
            }
        }
        System.err.println("Problems locating matching modip");
        return earthGrid.getNumLatitudeNodes()-1;
    }
    
    /**
     * A helper function to get the modip value at the grid node
     * nearest to the given location.
    *
    *  @param latitude_deg desired latitude
    *  @param longitude_deg desired longitude
    *
    * @return modip value
     */
    public double getModip(double latitude_deg, double longitude_deg) {
        // Returns the stored modip in radians; setNewTime must have run first or modip is still
        // null.
        int iLat=earthGrid.getGridLatIndex(latitude_deg);
        int iLon=earthGrid.getGridLonIndex(longitude_deg);
        return modip[iLat][iLon];
    }    

    /**
     * Get the number of spatial basis functions.
     *
     * @return the length of spatial basis functions
     */
    @Override
    public int getCompactSpatialBasisLength()
    {
        // A sine and a cosine term for each (order, degree) pair
        // with degree <= order <= 6: 2 * 28 = 56 functions
        int compactSpatialLength = 56;
        
        return compactSpatialLength;
    }

    /**
     * Transform (k, m, t) triad into compacted spatial basis functions index
     *
     * @param order  the order for the spatial variation
     * @param degree  the function degree in the spatial basis
     * @param term  the sin/cos switch
     * 
     * @return compact spatial basis function index
     */
        @Override
    public int orderDegreeTermToCompact(int order, int degree, int term)
    {
        // compute number of functions so far
        int index = (1+order)*order/2+degree;        
        
        // adjust for fact we require both sines and cosines, and to make
        // 0 base
        index = 2*(index)+term;        
        // index = 2*(k(k+1)/2 + m) + term. Example: k = 3, m = 2, term 1 gives 2*(6 + 2) + 1 = 17.
        // There is no bounds check; keeping m <= k <= 6 keeps the result below 56.
        return index;
    }
    
    /**
     * Transform compacted spatial basis functions index into (order, degree,
     * term) triad
     *
     * @param sCompact  the compacted basis functions index
     * 
     * @return array of length 3: order, degree and sin/cos term
     */
    @Override
    public int[] compactToOrderDegreeTerm(int sCompact)
    {
        // sCompact is a zero-based array index; the sine-cosine term
        // is given by it being even or odd.
        int term = sCompact%2;
        // get triangular index
        int tria = sCompact/2;
        // compute k first, where tria >= k*(k+1)/2
        int k = (int)( -1.0 + Math.sqrt(1+8*tria) )/2;
        // compute remainder, which is the degree m within order k
        int m = tria - (1 + k)*k/2;
        
      // Inverts the triangular numbering. When tria is a triangular number, 1 + 8*tria is an exact
      // square, so k is not rounded down by one. Example: 17 gives term 1, tria 8, k =
      // (int)(sqrt(65) - 1) / 2 = 3 and m = 8 - 6 = 2.
      int ord_deg_term[] = {k, m, term};
      
      return ord_deg_term;
        
    }
    
    /**
     * Build longitudinal factor, using given sin/cos switch and 
     * iLon index of the spatial grid iLon.
     *
     * @param order  the multiple of longitude
     * @param term  the sin/cos switch
     * @param iLon longitude index of the spatial grid
     * 
     * @return longitudinal factor: cosine for term 0, sine for term 1
     */
    protected double longitudeFactor(int order, int term, int iLon)
    {        
        // The row is the multiple of longitude, 0..6; term 0 picks the cosine and any other term
        // the sine.
        return term==0 ? this.cosLon[order][iLon] : this.sinLon[order][iLon];
    }
    
    /**
     * Get basis function value.
     *
     * @param iCompact index of the spatial basis function
     * @param iLat latitude index of the spatial grid
     * @param iLon longitude index of the spatial grid
     *
     * @return the requested basis function value
     */
    @Override
    public double getSpatialBasisFunctionValue(int iCompact, int iLat, int iLon)
    {
        // get order and degree and sine, cosine term
        int[] odt=compactToOrderDegreeTerm(iCompact);
        
        // and result is simply these two legendre and longitude terms
        // multiplied with each other
        if(debugging) System.out.println("k="+iCompact+"("+odt[0]+" "+odt[1]+" "+odt[2]+")"+" LongitudeTerm="+longitudeFactor(odt[1], odt[2], iLon)+
        " , LegendreFactor="+ legendre[iCompact][iLat]);
        
        // The longitude multiple is the second index m, not the order k. Example: index 17 gives
        // sin(2 * lon) times the legendre row for k = 3, m = 2.
        return longitudeFactor(odt[1], odt[2], iLon) * legendre[iCompact][iLat];
    } 

    // this is used for testing, indep code
    public void test() {
        int k=0, m=0;
        int spatialOrder=6;
        for(k=0; k<=spatialOrder; k++) {
            for(m=0; m<=k; m++) {
                System.out.println("k"+k+" m"+m+" "+legfun(k, m, Math.toRadians(40)));
            }           
        }
        for(k=0; k<=spatialOrder; k++) {
            for(m=0; m<=k; m++) {
                System.out.println("k"+k+" m"+m+" c="+orderDegreeTermToCompact(k, m, 0));
            }           
        }
        for(int s=0; s<this.getCompactSpatialBasisLength(); s++) {
            int[] km=this.compactToOrderDegreeTerm(s);
            System.out.println("s"+s+" k"+km[0]+" m="+km[1]+" t="+km[2]);
        }
        System.out.println("");
        for(int degree=0; degree<=SPATIAL_DEGREE; degree++) {
            for(int order=0; order<=degree; order++) {
                for(int t=0; t<2; t++) {
                    System.out.println("degree"+degree+" order"+order+" t="+t+" c="+this.orderDegreeTermToCompact(degree, order, t));
                }
            }           
        }
        
    }
}
