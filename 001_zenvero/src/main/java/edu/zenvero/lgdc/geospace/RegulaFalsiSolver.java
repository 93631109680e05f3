package edu.zenvero.lgdc.geospace;

//
//NOTE: This technique is an improvement over the Bisection Method technique. A problem with the
//Bisection Method is that it assumes that the function is equally reduced on either side of the zero
//of that function.  A better guess of the zero may be obtained by considering the relative magnitudes of
//f(XLeft) and f(XRight).  The regula falsi technique, also known as the false position technique or secants
//technique, approximates the function f(x) by its secants line which has a precise root,
//Xroot = XRight - f(XRight) * (XRight - XLeft) / (f(XRight) - f(XLeft))
//
public class RegulaFalsiSolver {
	private static final int MAX_ITERATIONS = 50;
	/**
	 * Shared static state: solve narrows these bounds in place, so setArgumentBounds must be
	 * called before each solve, and concurrent solves interfere.
	 */
	private static double leftBound, rightBound;

	public static void setArgumentBounds(double left, double right) {
		leftBound = left;
		rightBound = right;
	}

	// Find x such that F(x) == valueToMatch.
	public static double solve(double valueToMatch, RegulaFalsiSolvable function) {
		double answer = 0.0;
		double f0, f1, outcome;
		double diff;
		int iterations = 0;
		final double PRECISION = 0.001;
		// Loop until the stopping criteria is satisfied or the maximum number of
		// iterations is reached.
		while (true) {
			f0 = function.getDensity_m3(leftBound);
			f1 = function.getDensity_m3(rightBound);
			// Secant through (left, f0) and (right, f1), evaluated where it crosses valueToMatch
			// rather than zero.
			answer = rightBound - (f1 - valueToMatch) * (rightBound - leftBound) / (f1 - f0);
			outcome = function.getDensity_m3(answer);
			diff = Math.abs(outcome - valueToMatch); // get the precision
			// Stops when |F(answer) - target| < 0.001 in F's units, or on the 51st pass; the last
			// estimate is returned even if it has not converged.
			if ((diff < PRECISION) || (++iterations > MAX_ITERATIONS)) {
				return answer;
			}
			// The bound whose F lies on the same side of the target as F(answer) is replaced,
			// keeping the target bracketed.
			if (((outcome > valueToMatch) && (f0 > valueToMatch)) || ((outcome < valueToMatch) && (f0 < valueToMatch)))
				leftBound = answer;
			else
				rightBound = answer;
		}
	}
}
