package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.IGRF;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * <p>Implements the Jones and Gallet expansion basis. At present, supports up to the needs of the CCIR 
 * spherical harmonic expansion. Request of other spatial order or spatial degree 
 * from the CCIR standard will result in an error.</p>
 * <p>Note that the spatial basis is calculated in terms of modified dip.</p>
 *
 */
public class ExpansionBasis_JonesGallet extends ExpansionBasis2D {
	public static final int CCIR_DIURNAL_ORDER = 6;
	public static final int SPATIAL_ORDER = 8;
	public static final int SPATIAL_DEGREE = 11;
	/**
	 * Highest degree used at each order 0..8. Must stay above NUMBER_FUNCTIONS_PER_ORDER, since
	 * static fields initialize in textual order.
	 */
	public static final int[] USED_DEGREES = {11,11,8,4,1,0,0,0,0};
	/**
	 * Works out to {12,24,18,10,4,2,2,2,2}, giving COMPACT_SPATIAL_LENGTH 76.
	 */
	public final static int[] NUMBER_FUNCTIONS_PER_ORDER = calculateUsedFunctionsPerOrder();
	public static final int COMPACT_SPATIAL_LENGTH = calculateCompactSpatialLength(NUMBER_FUNCTIONS_PER_ORDER);

	protected double[][] sinT, cosT;
	protected double[][] sinLon, cosLon;
	protected double[][] cosLat;
	
	protected final IGRF igrf = new IGRF();
	
	protected double[][] modip;
	protected double[][][] sinModip;
	
	public ExpansionBasis_JonesGallet(){ 
		this.setExpansionBasisName("JonesGallet"); 
	}
	
	/**
	 * Runs setTimeGrid while temporalOrder is still 0, so the temporal tables stay empty until the
	 * time grid is set again after setup.
	 */
	public ExpansionBasis_JonesGallet(TimeGrid timeScale){
		this.setExpansionBasisName("JonesGallet"); 
		setTimeGrid(timeScale);
	}
	
	/**
	 * Calculates the values of the temporal basis functions, which depend on the time grid setup and order 
	 * of the temporal basis (diurnal order for the Jones and Gallet basis). 
	 * See Equation 1.8 in the CCIR Report 252-2 for details.
	 */
	@Override
	public boolean setupTemporalBasisFunctions() {
		// Row j holds harmonic j+1; an order of 0 leaves empty arrays.
		sinT = new double[temporalOrder][timeGrid.getNumDiurnalSteps()];
		cosT = new double[temporalOrder][timeGrid.getNumDiurnalSteps()];
		if (temporalOrder < 1) return true;
		for (int i=0; i<timeGrid.getNumDiurnalSteps();i++) {
			// Grid index 0 sits at -180 degrees; e.g. 96 steps give 3.75 degrees per step.
			double dayPhase_deg = 360.* ( (double) i / timeGrid.getNumDiurnalSteps()) - 180;
			double dayPhase_rad = Math.toRadians(dayPhase_deg);
			sinT[0][i] = Math.sin(dayPhase_rad);
			cosT[0][i] = Math.cos(dayPhase_rad);

			for (int j=1;j<temporalOrder;j++){
				// Angle-addition recurrence builds each harmonic from the previous one and the
				// first, without further sin/cos calls.
				sinT[j][i] = cosT[0][i] * sinT[j-1][i] + sinT[0][i] * cosT[j-1][i];
				cosT[j][i] = cosT[0][i] * cosT[j-1][i] - sinT[0][i] * sinT[j-1][i];
			}
		}
		return true;
	}

	@Override
	public double getTemporalBasisFunctionValue(int temporalIndex, int timeOfDayIndex) {
		// Index 0 is the constant term; odd indices give sin and even give cos of harmonic
		// (index+1)/2.
		if (temporalIndex==0) return 1;
		
		TimeScale startUT = timeGrid.getUTs()[0];
		double minutesAtStart = startUT.getTimeSinceMidnightIn(12);
		// Shifts the index so grid step 0 lines up with the start UT's time of day. For example,
		// 90 minutes at a 15-minute step gives an offset of 6, and the modulo wraps past the end
		// of the day.
		int iDayPhaseOffset = (int) Math.round(minutesAtStart/timeGrid.getTimeStep_min()); //index in time grid of the start time, rounded to nearest
		int i = (timeOfDayIndex + iDayPhaseOffset)%timeGrid.getNumDiurnalSteps();
		double value = (int) temporalIndex%2==0 ? cosT[(temporalIndex-1)/2][i] : sinT[(temporalIndex-1)/2][i];
		return value;
	}
	
	@Override 
	public boolean setSpatialOrder(int spatialOrder) {
		this.spatialOrder = spatialOrder;
		if (spatialOrder != SPATIAL_ORDER ) {
			System.err.println("ERROR: requested Jones-Gallet spatial order "+spatialOrder+" is not supported");
			return false;
		}
		return true;
	}
	
	@Override 
	public boolean setSpatialDegree(int spatialDegree) {
		this.spatialDegree = spatialDegree;
		if (spatialDegree != SPATIAL_DEGREE ) {
			System.err.println("ERROR: requested Jones-Gallet spatial degree "+spatialDegree+" is not supported");
			return false;
		}
		return true;
	}
	
	/**
	 * Calculates the values of the spatial basis functions, which are dependent on the modified dip field calculated 
	 * for the provided earth grid as well as the order and degree of the spatial basis.
	 * See Equation 1.8 in CCIR Report 252-2 for the main calculation of spatial basis function, as well as Equations 
	 * 1.10-1.13 for more details.
	 */
	@Override
	public boolean setupSpatialBasisFunctions() {
		if (earthGrid==null){
			System.err.println("ERROR: Jones-Gallet expansion basis cannot initialize without defined grid");
			return false;
		}
		// Longitude harmonics and cos-latitude powers run up to SPATIAL_ORDER; row order-1 serves
		// orders 1..8.
		int maxLonArrayDegree = SPATIAL_ORDER;
		sinLon = new double[maxLonArrayDegree][earthGrid.getNumLongitudeNodes()];
		cosLon = new double[maxLonArrayDegree][earthGrid.getNumLongitudeNodes()];
		cosLat = new double[maxLonArrayDegree][earthGrid.getNumLatitudeNodes()];
		for (int i=0;i<earthGrid.getNumLongitudeNodes();i++){
			// Longitude nodes start at 0 degrees and latitude nodes at -90 degrees.
			double longitude_deg = i * earthGrid.getLongitudeStep();
			double longitude_rad = Math.toRadians(longitude_deg);
			sinLon[0][i] = Math.sin(longitude_rad);
			cosLon[0][i] = Math.cos(longitude_rad);

			for (int j=1;j<maxLonArrayDegree;j++){
				sinLon[j][i] = cosLon[0][i] * sinLon[j-1][i] + sinLon[0][i] * cosLon[j-1][i];
				cosLon[j][i] = cosLon[0][i] * cosLon[j-1][i] - sinLon[0][i] * sinLon[j-1][i];
			}
		}
		for (int i=0;i<earthGrid.getNumLatitudeNodes();i++){
			double latitude_deg = -90. + i * earthGrid.getLatitudeStep();
			double latitude_rad = Math.toRadians(latitude_deg);
			double cosLatitude = Math.cos(latitude_rad);
			
			cosLat[0][i] = cosLatitude;
			for (int j=1;j<maxLonArrayDegree;j++){
				cosLat[j][i] = cosLat[j-1][i]*cosLatitude;
			}
		}
		modip = new double[earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
		// Both arrays stay zero until setNewTime computes the field for a UT.
		sinModip = new double[SPATIAL_DEGREE][earthGrid.getNumLatitudeNodes()][earthGrid.getNumLongitudeNodes()];
		return true;
	}

	@Override
	public void setNewTime(TimeScale ut) {
		// Needs setEarthGrid first, since sinModip and modip are allocated there.
		recalculateMagneticField(ut);
		timeGrid.setUTs(ut, 15); 
	}

	/**
	 * Method to calculate the magnetic field at the required UT coordinates. This is used to prepare the sinModip 
	 * and modip values required for the spatial basis function calculation.
	 * @param ut - TimeScale reflecting a universal moment in time at which the magnetic field should be sampled.
	 */
	protected void recalculateMagneticField(TimeScale ut) {
		for (int i=0;i<earthGrid.getNumLatitudeNodes();i++){
			double latitude_deg = -90. + i * earthGrid.getLatitudeStep();
			double latitude_rad = Math.toRadians(latitude_deg);
			double cos_latitude = Math.cos(latitude_rad);
			
			for (int j=0;j<earthGrid.getNumLongitudeNodes();j++){
				double longitude_deg = j * earthGrid.getLongitudeStep();
				igrf.calc(ut, latitude_deg, longitude_deg, 300.0);
				double dip_rad = Math.toRadians(igrf.dip);
				// Modified dip: dip over sqrt(dip^2 + cos latitude), with dip in radians.
				double dipdiv = dip_rad/Math.sqrt(dip_rad*dip_rad + cos_latitude);
				// Clamped to [-1, 1] so the powers stay bounded and asin below is defined.
				dipdiv=Math.min(dipdiv,  1.);
				dipdiv=Math.max(dipdiv, -1.);
				
				sinModip[0][i][j] =  dipdiv; //equation 1.12.

				// Row k holds dipdiv^(k+1), so sinModipFactor(degree) returns dipdiv^degree for
				// degrees 0..11.
				for (int k=1; k<SPATIAL_DEGREE; k++){
					sinModip[k][i][j] = sinModip[k-1][i][j] * dipdiv;
				}
				
				modip[i][j] = dipdiv > 1 ? Math.PI/2. : dipdiv < -1 ? -Math.PI/2.: Math.asin(dipdiv) ; //Equation 1.11
			}
		}
	}

	public double getModip(int iLat, int iLon) {return modip[iLat][iLon];}
	protected double sinModipFactor(int degree, int iLat, int iLon) {
		return degree == 0 ? 1 : sinModip[degree-1][iLat][iLon]; //degree 0 corresponds to a constant factor of 1
	}
	
	/**
	 * Calculates the total number of spatial basis functions used in the calculation. Note that this may be smaller 
	 * than the product of the spatial order and degree (plus 1), when the basis order is reduced at lower degrees.
	 * @return number of spatial basis functions in the compact arrangement
	 */
	public int getCompactSpatialBasisLength()  {
		return COMPACT_SPATIAL_LENGTH;
	}

	/**
	 * Order 0 has one function per degree 0..11. Each higher order has a cos and sin pair per
	 * degree, e.g. order 2 up to degree 8 gives 18.
	 */
	private static int[] calculateUsedFunctionsPerOrder() {
		int[] usedFunctions = new int[USED_DEGREES.length];
		usedFunctions[0] = USED_DEGREES[0]+1;
		for (int i=1; i<=SPATIAL_ORDER; i++) {
			usedFunctions[i] = (USED_DEGREES[i]+1)*2;
		}
		return usedFunctions;
	}

	private static int calculateCompactSpatialLength(int[] usedCoeffs) {
		int compactSpatialLength = 0;
		for (int i=0; i<usedCoeffs.length; i++) {
			compactSpatialLength += usedCoeffs[i];
		}
		return compactSpatialLength;
	}
	
	/**
	 * Calculates the index of the spatial basis function used from the order, degree, and term of that function. 
	 * That is, if we array our spatial basis function from the corresponding assoicated Legendre polynomial 
	 * coefficient arrays used in the Jones and Gallet calculation in order and increasing degree, 
	 * then what is the compact spatial index of the requested order, degree, and term function. 
	 * If the requested order, degree, or term is not defined for the given spatial order and degree, returns 0
	 * @param sOrder - Order of the requested spatial basis function
	 * @param sDegree - Degree of the requested spatial basis function
	 * @param sTerm - Term of the requested spatial basis function, which is either the "sin" or "cos" component 
	 * (but only if order is greater than 0). The value of term overloads with the most-negative or most-positive 
	 * spherical harmonic degree - another way to think of the arrangement would be to have negative degrees 
	 * all flipped into this component, but this is not done explicitly.
	 * @return total index of desired spatial basis arrangement, as described above
	 */
	public int orderDegreeTermToCompact(int sOrder, int sDegree, int sTerm) {
		int sCompact = 0;
		if (sTerm>1 || sTerm<0) return 0;
		if (sOrder>SPATIAL_ORDER) return 0;
		if (sDegree>USED_DEGREES[sOrder]) return 0;
		
		// Order 0 has a single term, so sTerm does not shift its index.
		if (sOrder==0) {
			sCompact = sDegree;
			return sCompact;
		}
		else {
			// Skips the blocks of all lower orders, then two slots per degree; e.g. order 2,
			// degree 3, term 1 gives 12+24+6+1 = 43.
			for (int iOrder=0; iOrder<sOrder; iOrder++) {
				sCompact += NUMBER_FUNCTIONS_PER_ORDER[iOrder];
			}
			sCompact += 2*sDegree + sTerm;
			return sCompact;
		}
	}
	
	/**
	 * Determines the expansion order, degree, and term associated with a given compact spatial index for 
	 * the present Jones and Gallet basis.
	 * @param sCompact - index of the requested basis function
	 * @return array containing the requested order, degree, and term for the compact input spatial index
	 */
	public int[] compactToOrderDegreeTerm(int sCompact) {
		int[] order_degree = new int[3];
		if (sCompact >= COMPACT_SPATIAL_LENGTH) {
			return null;
		}
		int order = 0;
		// counter is the last compact index of the current order; e.g. 43 passes 11 and 35 and
		// stops at order 2 with counter 53.
		int counter = NUMBER_FUNCTIONS_PER_ORDER[0]-1;
		while (sCompact>counter && order <=SPATIAL_ORDER ) {
			order++;
			counter = counter + NUMBER_FUNCTIONS_PER_ORDER[order];
		}
		int degree = 0;
		if (order==0) {
			degree = sCompact;
		} else {
			int remaining = counter - sCompact;
			// Offset within the order: 43 gives 18-10-1 = 7, so degree 3.
			int position = NUMBER_FUNCTIONS_PER_ORDER[order]-remaining-1;
			degree = position/2;
		}
		
		order_degree[INDEX_ORDER] = order;
		order_degree[INDEX_DEGREE] = degree;
		// Every block size is even, so index parity equals the term for orders above 0: cos 0, sin
		// 1.
		order_degree[INDEX_TERM] = sCompact%2==0 ? 0 : 1;
		return order_degree;
	}
	
	protected double latitudeFactor(int order, int iLat) {
		return order == 0 ? 1 : cosLat[order-1][iLat];//Order 1 corresponds to cosLat[0]
	}
	protected double longitudeFactor(int order, int term, int iLon) {
		if (order == 0) return 1;
		else return term == 0 ? cosLon[order-1][iLon] : sinLon[order-1][iLon]; //Order 1 corresponds to cosLon/sinLon[0]
	}
	
	/**
	 * Gets the spatial basis function value for a given compact spatial index, latitude index, and longitude index.
	 * @param sCompact - index of the requested basis function
	 * @param iLat - latitude index of the requested basis function 
	 * @param iLon - longitude index of the requested basis function 
	 * @return value of the specified spatial basis function at the given latitude and longitude node
	 */
	public double getSpatialBasisFunctionValue(int sCompact, int iLat, int iLon) {
		if (sCompact >= COMPACT_SPATIAL_LENGTH) {
			return 0;
		}
		int[] order_degree_term = compactToOrderDegreeTerm(sCompact);
		return getGeoFunction(order_degree_term[INDEX_ORDER], order_degree_term[INDEX_TERM], order_degree_term[INDEX_DEGREE], iLat, iLon);

	}
	/**
	 * Product of sinModip^degree, cos(latitude)^order and cos or sin(order*longitude); arguments
	 * go as order, term, degree.
	 */
	public double getGeoFunction(int order, int term, int degree, int iLat, int iLon) {
		double value = sinModipFactor(degree,iLat,iLon)*latitudeFactor(order, iLat)*longitudeFactor(order, term, iLon);
		return value;
	}
}
