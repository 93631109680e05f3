/*
 * Supplies the function value that RegulaFalsiSolver.solve matches at x.
 */
package edu.zenvero.lgdc.geospace;

public interface RegulaFalsiSolvable {
	public double getDensity_m3(double x);
}
