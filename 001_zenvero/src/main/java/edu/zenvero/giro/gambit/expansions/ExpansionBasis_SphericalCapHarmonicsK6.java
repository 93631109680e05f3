/*
 * Builds a basis from spherical-cap-harmonic-style spatial functions and keeps a grid of modified
 * dip values beside it. Longitude harmonics and series-evaluated Legendre values of colatitude are
 * precomputed for every grid node. Each pair with degree ≤ order gets a triangular number, which
 * is doubled to give a cosine and a sine term. Every lookup uses this compact index. setEarthGrid
 * builds the spatial tables. setNewTime needs both grids set first: it updates the time grid,
 * recomputes seasonal harmonics in DELT from the month, and rebuilds the IGRF-based modip grid
 * used by findModipIndex and getModip.
 */
package edu.zenvero.giro.gambit.expansions;

import java.util.Calendar;

import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.time.TimeScale;

public class ExpansionBasis_SphericalCapHarmonicsK6 extends ExpansionBasis2D{

    public static final int SPATIAL_DEGREE=6;
    public static final int MONTHLY_ORDER=2;
    private static final TimeScale JANUARY = new TimeScale("2000.01");
    private static final TimeScale DECEMBER = new TimeScale("2000.12");
    public static final double TZERO = JANUARY.get(Calendar.MONTH);
    /**
     * Half the gap between the month fields of the two reference dates;
     * setupTemporalBasisFunctions divides the month offset from TZERO by it to get a phase in
     * radians.
     */
    public static final double THINT = (DECEMBER.get(Calendar.MONTH) - JANUARY.get(Calendar.MONTH))/2.0;
    /**
     * Static, so every instance shares one array and each setupTemporalBasisFunctions call
     * overwrites it for all of them.
     */
    public static double[] DELT = new double[5];

    protected double[][] sinLon;
    protected double[][] cosLon;

    protected double[][] modip;
    /**
     * Rows are indexed by order and columns by degree; only entries with degree ≤ order are read.
     * legfun uses the entry as the starting coefficient of its series.
     */
    public static final double[][] NORMALIZERS = 
            {{1,0,0,0,0,0,0},
        {1,1,0,0,0,0,0},
        {1,1.73205,0.866025,0,0,0,0},
        {1,2.44949,1.93649,0.7905691,0,0,0},
        {1,3.16228,3.3541,2.09165,0.73951,0,0},
        {1,3.87298,5.12348,4.1833,2.21853,0.701561,0},
        {1,4.58258,7.24569,7.24569,4.96078,2.32681,0.671693}};
    /**
     * Each used entry equals its row's order, so legfun's fnn becomes order*(order+1).
     */
    public static final double[][] DEGREES =
        {{0,0,0,0,0,0,0},
        {1,1,0,0,0,0,0},
        {2,2,2,0,0,0,0},
        {3,3,3,3,0,0,0},
        {4,4,4,4,4,0,0},
        {5,5,5,5,5,5,0},
        {6,6,6,6,6,6,6}};
    protected double[][] legendre;

    private final IGRF igrf = new IGRF();
    
    /**
     * Holds the time copied in setNewTime; its month field drives the seasonal phase.
     */
    private TimeScale tov = new TimeScale();
    
    public ExpansionBasis_SphericalCapHarmonicsK6 () { test();}
    
    /**
     * Set up spatial order of expansion basis.
    * @param spatialOrderSetup spatial order = maximum degree needed
    */
   public boolean setSpatialOrder( int spatialOrderSetup) {
        spatialOrder = spatialOrderSetup;
        if (spatialOrder != SPATIAL_DEGREE) {
            System.err.println("ERROR: requested K6 SCH order " + spatialOrder + " is not supported");
            return false;
        }
        return true;
    }
   
   /**
    * Accepts any value and leaves spatialDegree untouched; the degree range is fixed by
    * SPATIAL_DEGREE through the triangular indexing.
    */
   public boolean setSpatialDegree(int spatialDegreeSetup) {
       return true;
   }
    
    
    @Override
    protected boolean setupTemporalBasisFunctions() {
        int month = tov.get(Calendar.MONTH);
        
        DELT[0] = 1.0;
        double del = (month - TZERO)/THINT;
        double sinT = Math.sin(del); double cosT = Math.cos(del);
        DELT[1] = sinT; DELT[2] = cosT;
        // Angle-addition recurrence: i=3 gives sin·cos+cos·sin = sin(2·del), and i=4 gives
        // cos·cos−sin·sin = cos(2·del).
        for (int i = 3; i < 5; i++)
            if (i%2 != 0) DELT[i] = DELT[i-2]*cosT + DELT[i-1]*sinT;
            else          DELT[i] = DELT[i-2]*cosT - DELT[i-3]*sinT;
        
        return true;
    }
    
    @Override
    public void setNewTime(TimeScale ut)
    {
        // The time is copied before setupTemporalBasisFunctions, which reads its month from tov.
        // timeGrid and earthGrid must already be set, or the next calls fail.
        tov.setTimeInMillis(ut.getTimeInMillis());
    timeGrid.setUTs(ut);
        setupTemporalBasisFunctions();
        recalculateMagneticField(ut);
    }
    
    @Override
    /** 
     * computes sin(lon), cos(lon) and Legendre functions
     */
    public boolean setupSpatialBasisFunctions() {
        if (earthGrid == null) {
            System.err.println("ERROR: Spherical Cap Harmonics basis cannot initialize without defined grid");
            return false;
        }        
        //precalculate basis functions on a grid
        sinLon = new double[SPATIAL_DEGREE+1][earthGrid.getNumLongitudeNodes()];
        cosLon = new double[SPATIAL_DEGREE+1][earthGrid.getNumLongitudeNodes()];
        
        int i;
        for (i = 0; i < earthGrid.getNumLongitudeNodes(); i++ ) {
            double longitude_deg = i * earthGrid.getLongitudeStep();
            double longitude_rad = Math.toRadians(longitude_deg);
            // Order 0 has cos=1 and sin=0, so the sine term of order 0 always evaluates to zero.
            cosLon[0][i] = 1d; sinLon[0][i] = 0d;
            cosLon[1][i] = Math.cos(longitude_rad); sinLon[1][i] = Math.sin(longitude_rad);
            
            for (int j = 2; j <= SPATIAL_DEGREE; j++ ) {
                cosLon[j][i] = cosLon[1][i]*cosLon[j-1][i] - sinLon[1][i]*sinLon[j-1][i];
                sinLon[j][i] = cosLon[1][i]*sinLon[j-1][i] + sinLon[1][i]*cosLon[j-1][i];
            }
        }
          
        // One row per compact index (56 rows). The term-1 row copies the term-0 row, so
        // getSpatialBasisFunctionValue can index by compact index directly.
        legendre = new double[getCompactSpatialBasisLength()][earthGrid.getNumLatitudeNodes()];

        for (i = 0; i < earthGrid.getNumLatitudeNodes(); i++ ) {
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90d;
            double  colat = 90d - latitude_deg;
            for (int order = 0; order <= SPATIAL_DEGREE; order++) {
            
                for (int degree = 0; degree <= order; degree++) {
                    legendre[orderDegreeTermToCompact(order, degree, 0)][i] = legfun(order, degree, Math.toRadians(colat));
                    legendre[orderDegreeTermToCompact(order, degree, 1)][i] = legendre[orderDegreeTermToCompact(order, degree, 0)][i];                    
                }
            }
        }
        return true;
    }
    
   private double legfun(int order, int degree, double colat_rad) {
            double fnn = DEGREES[order][degree] * (DEGREES[order][degree] + 1.0);
            double c = Math.cos( colat_rad );
            double x = (1.0 - c) / 2.0;
            double s = Math.sin( colat_rad );
            // For degree ≥ 2 the start carries sin^(degree−1). The final multiply by s brings the
            // total power of sin to the degree.
            double al = NORMALIZERS[order][degree] * ((degree < 2) ? 1. : Math.pow(s, degree - 1));
            double pnm = al;
            double step = 0;
            int count = 0;
            // series expansion, at most 60 terms
            while (count++ < 60) {
                int jpm = count + degree;
                double candidate = al * (jpm  - 1 - fnn / jpm);
                    step =  candidate * x / count;
                    pnm += step;
                    al = step;
                // Divergence gives a value of 0 rather than an exception, so callers cannot tell
                // it from a true zero.
                if (Math.abs(step) > 1.e13 || Math.abs(candidate) > 1.e13) {
                    System.out.println("ERROR: Legendre polynomial did not converge.");
                    return 0.;
                }
                if (Math.abs(step) < 1.e-7 && Math.abs(candidate) < 1.e-7) break;
            }
            return pnm * ((degree > 0) ? s : 1.0);
    }
    
    protected void recalculateMagneticField(TimeScale ut) {
        System.out.println("ExpansionBasis-SCH : new modip functions computation");
        modip = new double[earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++ ) {
            double latitude_deg = i * earthGrid.getLatitudeStep() - 90d;
            double latitude_rad = Math.toRadians(latitude_deg);
            //cos(latitude) = 0 at poles, 1 at equator
            double cos_latitude  = Math.cos(latitude_rad);
            double root_cos_lat = Math.sqrt(cos_latitude);
            
            for (int j = 0; j < earthGrid.getNumLongitudeNodes(); j++ ) {
                double longitude_deg = j * earthGrid.getLongitudeStep();                                
                igrf.calc(ut,latitude_deg,longitude_deg,300); //this altitude is just given by default
                double dip_rad = Math.toRadians(igrf.dip);
                // Gives the angle in radians in [−π/2, π/2], because the second argument is never
                // negative.
                modip[i][j] = Math.atan2(dip_rad, root_cos_lat);
                
            }
        }  
        
    }
    
    /**
     * Scans one longitude column from the south. It returns the first row whose modip reaches
     * modip0, or the row before it when that one is closer. This assumes modip rises with row
     * index and that recalculateMagneticField has run. Example: column [−1.0, −0.5, 0.2] and
     * modip0 −0.3 give 1. If no row reaches modip0, the last row is returned.
     */
    public int findModipIndex(double modip0, int iLon) {
        for (int i = 0; i < earthGrid.getNumLatitudeNodes(); i++) { // TODO: use sorted list and binary search.
            double diff = modip[i][iLon] - modip0;
            if (diff >= 0) return (i > 0 && (modip0 - modip[i-1][iLon]) < diff) ? i-1 : i;
        }
        System.out.println("Problems locating matching modip");
        return earthGrid.getNumLatitudeNodes() - 1;
    }
    
    public double getModip(double latitude_deg, double longitude_deg) {
            int iLat = earthGrid.getGridLatIndex(latitude_deg);
            int iLon = earthGrid.getGridLonIndex(longitude_deg);
            return modip[iLat][iLon];
    }
    
    /*
     * In the compact form all functions are numbered in a sequential manner
     */
    
    /**
     * The total number of basis functions that are used for the MODIP expansion
     * @return
     */
    public int getCompactSpatialBasisLength() {
        // With SPATIAL_DEGREE 6 this is 28 pairs × 2 terms = 56.
        return (SPATIAL_DEGREE + 2)*(SPATIAL_DEGREE + 1)/2 * 2;
    }
    
    public int orderDegreeTermToCompact(int order, int degree, int term) {
        // Example: order 3, degree 2, term 1 gives ((4·3)/2 + 2)·2 + 1 = 17.
        return ((((1 + order) * order)/2 + degree) * 2 + term);
    }
    
    public int[] compactToOrderDegreeTerm(int sCompact) {
        int term = sCompact % 2;
        int tria = sCompact / 2;
        // The cast truncates before the integer division, which is still the floor for
        // non-negative input. For 17: tria 8, (int)(√65 − 1) = 7, 7/2 = 3, and m = 8 − 6 = 2.
        int k = (int) (-1.0 + Math.sqrt(1+8*tria)) / 2;
        int m = tria - ((1+k)*k)/2;
        return new int[]{k,m,term};
    }
    
    protected double longitudeFactor(int order, int term, int iLon) {
            return (term == 0) ? cosLon[order][iLon] : sinLon[order][iLon];
    }
    
    /**
     * Uses the cos or sin of order times longitude together with the precomputed Legendre row.
     * iCompact must be below 56, or the array lookup throws.
     */
    public double getSpatialBasisFunctionValue (int iCompact, int iLat, int  iLon) {
        int[] odt = compactToOrderDegreeTerm(iCompact);
        return longitudeFactor(odt[0], odt[2], iLon)*legendre[iCompact][iLat];
    }
    
    

    public double getTemporalBasisFunctionValue(int index, int iTime) {
        return 0d;
    }


    public void test() {}
    
}
