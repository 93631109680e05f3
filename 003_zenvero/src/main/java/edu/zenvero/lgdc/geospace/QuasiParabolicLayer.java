/*
 * Extends ParabolicLayer with four extra parameters, each set to zero by the constructor.
 */
package edu.zenvero.lgdc.geospace;

public class QuasiParabolicLayer extends ParabolicLayer {

	private double RB;
	private double RT;
	private double RBE_UPR;
	private double YE_UPR;

	public QuasiParabolicLayer() {
		RB = 0;
		RT = 0;
		RBE_UPR = 0;
		YE_UPR = 0;
	}
}
