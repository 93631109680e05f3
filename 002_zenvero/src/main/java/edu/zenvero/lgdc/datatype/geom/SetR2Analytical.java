package edu.zenvero.lgdc.datatype.geom;

/**
 * Abstract class for any analytically described two-dimensional geometric figures,
 * in English language 2-dimentional analytical shapes on XY-plane.
 * Naturally, the shape can be in any plane R2, but the distances are reduced
 * to the coordinate system XY.
 */
public abstract class SetR2Analytical extends AnalyticalSet {
	/**
	 * Distance to the shape from the point as the Euclidean distance between the points
	 * @param point
	 * @return distance from the point to the shape
	 */
	public abstract double distance(R2 point);
	
}
