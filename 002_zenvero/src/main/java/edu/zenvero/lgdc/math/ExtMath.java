package edu.zenvero.lgdc.math;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only. The tolerant comparisons scale a base of 1e-10 by the larger operand
 * magnitude, so the allowed error grows with the values being compared.
 */
public final class ExtMath {

	private static final double LOG_10_BASE_E = Math.log(10);

	private static final double SMALL_NUMBER = 1e-10;

	// 2xPI, also constant (360 [deg])
	public static final double TWO_PI = Math.PI*2;

	// constant for conversion from natural log into decimal log
	public static final double NATURAL_TO_DECIMAL_LOG = 1/ExtMath.LOG_10_BASE_E;

	// 3D base vectors {1, 0, 0}, {0, 1, 0} and {0, 0, 1} respectively.
	public static double[] xunit = { 1, 0, 0 };
	public static double[] yunit = { 0, 1, 0 };
	public static double[] zunit = { 0, 0, 1 };

	/**
	* Calculates the decimal logarithm (base 10) of the given number.
	* @param a The given number to calculate decimal log of
	* @see java.lang.Math#log(double)
	*
	*/
	public static final double log10(double a) {
		// Multiplies by the precomputed 1/ln(10) instead of dividing on each call. Input 0 gives
		// -Infinity and negative input gives NaN, as with Math.log.
		return Math.log(a)*ExtMath.NATURAL_TO_DECIMAL_LOG;
	}

	/**
	* Calculates the logarithm of the given number with the given base.
	*
	* @param a The given number to calculate log of
	* @param base A base of the logarithm to calculate
	*
	*/
	public static final double log(final double a, final double base) {
		// A base of 1 makes the divisor 0, so the result is infinite or NaN.
		return Math.log(a)/Math.log(base);
	}

	/**
	* Calculates the angle (in radians) between two three-dimensional vectors.
	* @param a The first vector
	* @param b The second vector
	*
	*/
	public static double angleAB (double a[], double b[]) {
		// A zero-length vector makes this 0/0 = NaN. NaN passes both clamps below, so the result
		// is NaN.
		double cosa = (a[0] * b[0] + a[1] * b[1] + a[2] * b[2]) /
				  (Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]) *
				   Math.sqrt(b[0] * b[0] + b[1] * b[1] + b[2] * b[2]));
		// Rounding can push the ratio slightly past ±1, where Math.acos returns NaN. Clamping
		// keeps parallel vectors at 0 and opposite ones at PI.
		if (cosa > 1.0) {
			cosa = 1.0;
		}
		if (cosa < -1) {
			cosa = -1.0;
		}
		return Math.acos(cosa);
	}
	
	/**
	 * 
	 * @param val1
	 * @param val2
	 * @return true if the difference between the given values is less than the maximum small number {@link #getEpsilon(double, double)}, false otherwise
	 */
	public static final boolean areClose(final double val1, final double val2) {
		// The tolerance is relative. For 1000 and 1000.00005 the epsilon is 1e-7, so the two count
		// as close.
		return areClose(val1, val2, ExtMath.getEpsilon(val1, val2));
	}

	/**
	 * 
	 * @param val1
	 * @param val2
	 * @param epsilon
	 * @return true if the difference between the given values is less than the given small number epsilon
	 */
	public static final boolean areClose(final double val1, final double val2, final double epsilon) {
		// The comparison is strict, so a difference exactly equal to epsilon is not close.
		if (Math.abs(val1 - val2) < epsilon) return true;
		else								 return false;
	}

	/**
	 * 
	 * @param val1
	 * @param val2
	 * @return true if the first value is greater than the second one taking into account numerical accuracy problems
	 */
	public static final boolean isGreater(final double val1, final double val2) {
		return isGreater(val1, val2, ExtMath.getEpsilon(val1, val2));
	}

	/**
	 * 
	 * @param val1
	 * @param val2
	 * @param epsilon
	 * @return true if the first value is greater than the second one taking into accound given epsiolon
	 */
	public static final boolean isGreater(final double val1, final double val2, final double epsilon) {
		// Values within epsilon of each other are neither greater nor less, so isGreater and
		// isLess can both be false.
		if (val1 - val2 > epsilon) return true;
		else					   return false;
	}
	
	/**
	 * 
	 * @param val1
	 * @param val2
	 * @return true if the first value is less than the second one taking into account numerical accuracy problems
	 */
	public static final boolean isLess(final double val1, final double val2) {
		return isLess(val1, val2, ExtMath.getEpsilon(val1, val2));
	}

	/**
	 * 
	 * @param val1
	 * @param val2
	 * @param epsilon
	 * @return true if the first value is less than the second one taking into accound given epsiolon
	 */
	public static final boolean isLess(final double val1, final double val2, final double epsilon) {
		if (val2 - val1 > epsilon) return true;
		else					   return false;
	}
	
	/**
	 * Finds value, which is
	 * 1) closest to the given border value
	 * 2) is a multiple of the given factor value
	 * 3) is not less than border one
	 * @param borderValue
	 * @param factor
	 * @return
	 */
	public static final double closestNotLess(final double borderValue, final double factor) {
		double minValue = borderValue/factor;
		// The epsilon absorbs division error before floor. 0.3/0.1 gives 2.9999999999999996, which
		// alone would floor to 2; nudged, it floors to 3. The result 0.30000000000000004 is then
		// not treated as below 0.3.
		minValue = factor*Math.floor(minValue + ExtMath.getEpsilon(minValue));
		// Floor can land one step under the border. Border 7 with factor 5 gives 5 here, which is
		// raised to 10.
		if (ExtMath.isLess(minValue, borderValue)) {
			minValue += factor;
		}
		return minValue;
	}


	/**
	 * Finds value, which is
	 * 1) closest to the given border value
	 * 2) is a multiple of the given factor value
	 * 3) is not greater than border one
	 * @param borderValue
	 * @param factor
	 * @return
	 */
	public static final double closestNotGreater(final double borderValue, final double factor) {
		double maxValue = borderValue/factor;
		// Uses the same epsilon nudge, so an exact multiple returns itself. Border 7 with factor 5
		// gives 5.
		maxValue = factor*Math.floor(maxValue + ExtMath.getEpsilon(maxValue));
		return maxValue;
	}

	public static int minOf(int... values) {
		// Needs at least one value; an empty call throws ArrayIndexOutOfBoundsException.
		int min = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
		}
		return min;
	}


	public static int maxOf(int... values) {
		int max = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}

	public static double minOf(double... values) {
		// An empty call throws here too. A NaN in position 0 is returned, because no comparison
		// against it succeeds; NaNs in later positions are skipped.
		double min = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
		}
		return min;
	}


	public static double maxOf(double... values) {
		double max = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] > max) {
				max = values[i];
			}
		}
		return max;
	}

	/**
	 * Returns whether the given value is enough close to the closest greater mutiple of the given factor. 
	 * @param value
	 * @param factor
	 * @return true if distance between the value and closest greater multiple of factor is less than small number, false otherwise
	 */
	public static final boolean isMultiple(final double value, final double factor) {
		// True when value lies within the relative tolerance of the next multiple at or above it,
		// e.g. 0.3 with factor 0.1.
		return ExtMath.areClose(ExtMath.closestNotLess(value, factor), value);
	}

	/**
	 * Returns divisors in ascending order, including 1 and dividend itself. 12 gives {1, 2, 3, 4,
	 * 6, 12} and 1 gives {1}.
	 */
	public static int[] getAllDivisors(int dividend) {
		if (dividend <= 0) {
			throw new RuntimeException("dividend <= 0");
		}
		List<Integer> lstDivisors = new ArrayList<Integer>(100);
		// Passing -1 makes the search start at 1. The loop ends when getNextDivisor returns -1
		// after dividend.
		int divisor = ExtMath.getNextDivisor(dividend, -1);
		do {
			lstDivisors.add(divisor);
			divisor = ExtMath.getNextDivisor(dividend, divisor);
		}
		while (divisor > 0);
		int[] divisors = new int[lstDivisors.size()];
		for (int i = 0; i < divisors.length; i++) {
			divisors[i] = lstDivisors.get(i);
		}
		return divisors;
	}

	public static int getGCD(int number1, int number2) {
		if (number1 <= 0) {
			throw new IllegalArgumentException("number1 <= 0");
		}
		if (number2 <= 0) {
			throw new IllegalArgumentException("number2 <= 0");
		}
		// now the both numbers are greater than 0 
		int gcd, greaterNumber, rest;
		// Euclid's algorithm. For 12 and 18: 18%12=6, then 12%6=0, giving 6.
		if (number1 <= number2) {
			gcd = number1;
			greaterNumber = number2;
		}
		else {
			gcd = number2;
			greaterNumber = number1;
		}
		while ((rest = greaterNumber%gcd) != 0) {
			// rest of dividing greaterNumber to gcd has a new gcd,
			// and greaterNumber becomes a smaller number...
			greaterNumber = gcd;
			gcd = rest;
		}
		return gcd;
	}

	/**
	 * Dividing by the GCD before multiplying, with a long cast, keeps the product from int
	 * overflow. 4 and 6 give 4*(6/2)=12.
	 */
	public static long getLCM(int number1, int number2) {
		if (number1 <= 0) {
			throw new IllegalArgumentException("number1 <= 0");
		}
		if (number2 <= 0) {
			throw new IllegalArgumentException("number2 <= 0");
		}
		// now the both numbers are greater than 0 
		return ((long)number1)*(number2/ExtMath.getGCD(number1, number2));
	}

	/**
	 * Rows are {prime, exponent} in ascending prime order; 12 gives {{2, 2}, {3, 1}}. The exponent
	 * starts at 1 and rises for each further division that still leaves a multiple: for 8 the
	 * quotients 4 and 2 raise it to 3.
	 */
	public static int[][] getPrimeFactorization(int naturalNumber) {
		if (naturalNumber <= 1) {
			throw new IllegalArgumentException("naturalNumber <= 1");
		}
		int[] primeDivisors = ExtMath.getAllPrimeDivisors(naturalNumber);
		int[][] factorization = new int[primeDivisors.length][2];
		for (int i = 0; i < primeDivisors.length; i++) {
			factorization[i][0] = primeDivisors[i];
			factorization[i][1] = 1;
			if (primeDivisors[i] != 1) {
				for (int tmp = naturalNumber/primeDivisors[i];
						 (tmp >= primeDivisors[i]) && (tmp%primeDivisors[i] == 0);
						 tmp /= primeDivisors[i]) {
					factorization[i][1]++;
				}
			}
		}
		return factorization;
	}

	/**
	 * Each call to addNextPrimeDivisor appends the next larger prime factor. 12 yields 2, then 3,
	 * then nothing.
	 */
	public static int[] getAllPrimeDivisors(int naturalNumber) {
		if (naturalNumber <= 1) {
			throw new IllegalArgumentException("naturalNumber <= 1");
		}
		int[] divisors = new int[0];
		List<Integer> lstPrimeDivisors = new ArrayList<Integer>(128);
		boolean added;
		do {
			added = ExtMath.addNextPrimeDivisor(naturalNumber, lstPrimeDivisors);
		}
		while (added);
		divisors = new int[lstPrimeDivisors.size()];
		for (int i = 0; i < divisors.length; i++) {
			divisors[i] = lstPrimeDivisors.get(i);
		}
		return divisors;
	}

	/**
	 * Trial-divides only by the given list, so any number coprime to all of them gives true.
	 */
	private static boolean isPrimeNumber(int naturalNumber, List<Integer> prevPrimeNumbers) {
		int size = prevPrimeNumbers.size();
		for (int i = 0; i < size; i++) {
			int primeNumber = prevPrimeNumbers.get(i);
			if (naturalNumber%primeNumber == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 1 is reported as prime here. Otherwise a number is prime when its first divisor after 1 is
	 * the number itself.
	 */
	public static boolean isPrimeNumber(int naturalNumber) {
		if (naturalNumber < 1) {
			throw new IllegalArgumentException("naturalNumber < 1");
		}
		if (naturalNumber == 1) {
			return true;
		}
		if (ExtMath.getNextDivisor(naturalNumber, 1) == naturalNumber) {
			return true;
		}
		return false;
	}

	/**
	 * Input 0 returns 1 because isPrimeNumber(1) is true. Any input below 0 makes isPrimeNumber
	 * throw.
	 */
	public static int getNextPrime(int naturalNumber) {
		boolean isPrimeNumber;
		do {
			naturalNumber += 1;
			isPrimeNumber = ExtMath.isPrimeNumber(naturalNumber);
		}
		while (!isPrimeNumber);
		return naturalNumber;
	}

	/**
	 * 
	 * @param naturalNumber
	 * @param prevDivisor, should be less than naturalNumber
	 * @return
	 */
	public static int getNextDivisor(int naturalNumber, int prevDivisor) {
		// Returns 1 when prevDivisor <= 0 and -1 once prevDivisor >= naturalNumber. No proper
		// divisor exceeds half the number, so the search stops there and falls back to the number
		// itself: 7 after 1 gives 7.
		int divisor = -1;
		if (prevDivisor <= 0) {
			// prevDivisor makes no sense, so return 1
			divisor = 1;
		}
		else if (prevDivisor < naturalNumber){
			divisor = prevDivisor + 1;
			int dividend_2 = naturalNumber/2;
			while (divisor <= dividend_2) {
				if (naturalNumber%divisor == 0) {
					break;
				}
				divisor++;
			}
			if (divisor > dividend_2) {
				divisor = naturalNumber;
			}
		}
		// else prevDivisor >= naturalNumber, so return -1
		return divisor;
	}

	/**
	 * Appends the smallest prime factor above the last listed one and returns true, or returns
	 * false when none remains. The list must hold the earlier primes in ascending order.
	 */
	private static boolean addNextPrimeDivisor(int naturalNumber, List<Integer> prevPrimeDivisors) {
		if (naturalNumber <= 1) {
			throw new IllegalArgumentException("naturalNumber <= 1");
		}
		boolean added = false;
		int numberOfPrevDivisors = prevPrimeDivisors.size();
		// remove all prev prime divisors from naturalNumber
		for (int i = 0; i < numberOfPrevDivisors; i++) {
			int primeDivisor = prevPrimeDivisors.get(i);
			while (naturalNumber%primeDivisor == 0) {
				naturalNumber /= primeDivisor;
			}
		}
		int prevDivisor;
		if (numberOfPrevDivisors > 0) {
			prevDivisor = prevPrimeDivisors.get(numberOfPrevDivisors - 1);
		}
		else {
			prevDivisor = 1;
		}
		// here the naturalNumber is not divisible by any previous divisor
		int nextDivisor = -1;
		if (naturalNumber > 1) {
			nextDivisor = prevDivisor + 1;
			int dividend_2 = naturalNumber/2;
			while (nextDivisor <= dividend_2) {
				if ((naturalNumber%nextDivisor == 0) &&
					 ExtMath.isPrimeNumber(nextDivisor, prevPrimeDivisors)) {
					break;
				}
				nextDivisor++;
			}
			// Past half the cofactor only the cofactor itself can divide it. Cofactor 3 skips the
			// loop and is added by the next branch.
			if (nextDivisor <= dividend_2) {
				added = true;
			}
			else if (ExtMath.isPrimeNumber(naturalNumber, prevPrimeDivisors)) {
				// The naturalNumber is also a prime number,
				// need to add it to the set of prev prime divisors also without checking
				nextDivisor = naturalNumber;
				added = true;
			}
			// else the added flag remains false
		}
		if (added) {
			prevPrimeDivisors.add(new Integer(nextDivisor));
		}
		return added;
	}

	private final static double getEpsilon(final double val1, final double val2) {
		// The tolerance is 1e-10 of the larger magnitude, e.g. 1e-7 for 1000.
		double epsilon = ExtMath.SMALL_NUMBER*Math.max(Math.abs(val1), Math.abs(val2));
		// When that product is too small to change 1e-10 (e.g. both values 0), a fixed floor is
		// used, so comparisons near zero still have a tolerance.
		if (ExtMath.SMALL_NUMBER + epsilon == ExtMath.SMALL_NUMBER) {
			// case if val1 or val2 is too small (for example 0)
			epsilon = 1e-11;
		}
		return epsilon;
	}

	/**
	 * The floor here is 1e-10, while the two-argument form uses 1e-11.
	 */
	private final static double getEpsilon(final double val) {
		double epsilon = ExtMath.SMALL_NUMBER*Math.abs(val);
		if (ExtMath.SMALL_NUMBER + epsilon == ExtMath.SMALL_NUMBER) {
			// case if val is too small (for example 0)
			epsilon = ExtMath.SMALL_NUMBER;
		}
		return epsilon;
	}

	public static final boolean containsInAngleInterval(final double testAngle, final double startAngle, final double endAngle) {
		double testAngle_tmp = testAngle;
		// Works in degrees with startAngle <= endAngle. The test angle is shifted by whole turns
		// until it passes the start (or drops to the end), then range-checked. -10 in [0, 90]
		// becomes 350 and fails; 370 becomes 10 and passes.
		if (testAngle_tmp < startAngle) {
			while (testAngle_tmp < startAngle) {
				testAngle_tmp = testAngle_tmp + 360.d;
			}
		}
		else if (testAngle_tmp > endAngle) {
			while (testAngle_tmp > endAngle) {
				testAngle_tmp = testAngle_tmp - 360.d;
			}
		}
		if ((testAngle_tmp >= startAngle)
		 && (testAngle_tmp <= endAngle))  {
			return true;
		}
		else {
			return false;
		}
	}

	public static double tanh(double x) {
		double a = Math.exp(x);
		double b = Math.exp(-x);
		return (a - b)/(a + b);
	}

	/**
	 * If the given value is greater than max value, returns max value. If the given value is less than min value, returns min value.
	 * @param value
	 * @param min min value
	 * @param max max value
	 * @return value
	 */
	public static double restrictValue(final double value,final double min, final double max) {
		double retValue = value;
		// When min > max the result is always max, because that check runs last.
		if (retValue < min) retValue = min;
		if (retValue > max) retValue = max;
		return retValue;
	}

	/**
	 * If the given value is greater than max value, returns max value. If the given value is less than min value, returns min value.
	 * @param value
	 * @param min min value
	 * @param max max value
	 * @return value
	 */
	public static int restrictValue(final int value,final int min, final int max) {
		int retValue = value;
		if (retValue < min) retValue = min;
		if (retValue > max) retValue = max;
		return retValue;
	}

	/**
	 * Brings an angle in radians into the range [0..2PI)
	 *
	 * @param radians (-infinity..infinity) Angle, in radians, to be ranged to [0..2PI)
	 * @return value an angle in an equivalent range [0..2PI)
	 */
	public static double rangeAngle_rad(double radians) {
		if (radians >= TWO_PI) {
			radians = radians%TWO_PI;
		}
		else if (radians < 0.0) {
			// Takes the magnitude's remainder, then subtracts it from a full turn: -PI/2 becomes
			// PI/2, then 3PI/2.
			radians = -radians % TWO_PI;
			if (radians > 0) {
				radians = TWO_PI - radians;
			}
		}
		// TWO_PI minus a tiny remainder can round to TWO_PI, e.g. for -1e-20. Resetting to 0 keeps
		// the range half-open.
		if (radians >= TWO_PI) {
			radians = 0.0;
		}
		return radians;
	}

	/**
	 * Brings an angle in degrees into the range [0..360)
	 *
	 * @param degrees (-infinity..infinity) Angle, in degrees, to be ranged to [0..360)
	 * @return value an angle in an equivalent range [0..360)
	 */
	public static double rangeAngle_deg(double degrees) {
		if (degrees >= 360) {
			degrees = degrees%360;
		}
		else if (degrees < 0.0) {
			degrees = -degrees % 360;
			if (degrees > 0) {
				degrees = 360 - degrees;
			}
		}
		// The same applies here: 360 - 1e-14 rounds to 360, so input -1e-14 ends at 0.
		if (degrees >= 360) {
			degrees = 0.0;
		}
		return degrees;
	}

	/**
	 * Brings an angle in radians into the range of (-PI..PI]
	 *
	 * @param radians (-infinity..infinity] Angle, in radians, to be ranged to (-PI..PI]
	 * @return value an angle in an equivalent range (-PI..PI]
	 */
	public static double rangeAngleSigned(double radians) {
		radians = rangeAngle_rad(radians);
		// PI itself stays, giving (-PI..PI]; 3PI/2 becomes -PI/2.
		if (radians > Math.PI) {
			radians = radians - TWO_PI;
		}
		return radians;
	}

	/**
	 * Brings an angle in degree into the range of (-180..180]
	 *
	 * @param degrees (-infinity..infinity] Angle, in degrees, to be ranged to (-180..180]
	 * @return value an angle in an equivalent range (-180..180]
	 */
	public static double rangeAngleSigned_deg(double degrees) {
		degrees = rangeAngle_deg(degrees);
		if (degrees > 180.0) {
			degrees = degrees - 360;
		}
		return degrees;
	}

	public static int closestGreaterOdd(int value) {
		// Also holds for negatives: -4 gives -3, and -3 (remainder -1) is unchanged.
		if (value%2 == 0) {
			value += 1;
		}
		return value;
	}

	public static double dbToLin(final double in) {
		// Uses amplitude decibels (factor 20): 20 dB gives 10 and 6 dB about 1.995.
		return Math.pow(10.d, in/20.d);
	}

	public static double linToDb(final double in) {
		// 0 gives -Infinity and negative input gives NaN.
		return 20.d*ExtMath.log10(in);
	}

	// #################################### simple 'missed standard java.lang.Math' methods .... ####################################

	public static int greaterOf(int a, int b) {
		return a > b ? a : b;
	}

	public static int smallerOf(int a, int b) {
		return a > b ? b : a;
	}
	
	public static double greaterOf(double a, double b) {
		// If either argument is NaN, b is returned.
		return a > b ? a : b;
	}

	public static double smallerOf(double a, double b) {
		return a > b ? b : a;
	}

	/**
	 * 
	 * @param value
	 * @return log2(value) or -1 if the value can't be represented exactly by 2^x
	 */
	public static int getExactLogOf2(int value) {
		// Records the position of each set bit; a second set bit means the value is not a power of
		// two. 8 gives 3, 12 gives -1, 1 gives 0 and 0 gives -1.
		int log2 = -1;
		for (int i = 0; i < 31; i++) {
			if ((value & 0x00000001) == 1) {
				if (log2 != -1) {
					return -1;
				}
				else {
					log2 = i;
				}
			}
			value = value >> 1;
			if (value == 0) {
				break;
			}
		}
		return log2;
	}

}
