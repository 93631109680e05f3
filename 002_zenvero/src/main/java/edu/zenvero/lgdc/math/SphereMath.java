package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.R3;

/**
 * Distances and midpoints on a sphere of fixed radius. theta is measured in the XY plane from the
 * X axis and phi from the Z axis. Angles are in radians except in the _pDeg methods.
 */
public class SphereMath {

	private final double radius;
	private final double radius2;

	// Dot product must be always less than radius*radius
	// "Always" means that the dot product should be validated,
	// it's not valid if it less than minDotProduct
	private final double minDotProduct;

	// Dot product must be always less than radius*radius
	// "Always" means that the dot product should be validated,
	// it's not valid if it greater than maxDotProduct
	private final double maxDotProduct;

	/**
	* Constructs a new sphere math object.
	* Virtual sphere with radius = 1 is used.
	*/
	public SphereMath() {
		this(1.0);
	}

	/**
	* Constructs a new sphere math object.
	* @param radius The radius of the sphere
	* @throws IllegalArgumentException if radius <= 0
	*/
	public SphereMath(final double radius) {
		if (radius <= 0) {
			throw new IllegalArgumentException("radius <= 0");
		}
		this.radius = radius;
		this.radius2 = radius*radius;
		// Outside ±0.9999*r² the arccosine of the dot product loses accuracy. These bounds lie
		// about 0.014 rad (0.81°) from parallel or opposite.
		this.minDotProduct = -0.9999*this.radius2;
		this.maxDotProduct = 0.9999*this.radius2;
	}

	/**
	* Calculates the spherical angle between two spherical points.
	* The both points should belong to the sphere with the predefined radius.
	* It is assumed that the angle is between 0 (inclusive) and PI (inclusive)
	* and is equal to 'the least' one of two possible against each other angles between chords connecting center of sphere with boths points.
	*
	* @param theta1, theta2 spherical angles of two points on sphere - angles between Vx and corresponding projections of sphere point to XY-plane
	* @param phi1, phi2 spherical angles of two points on sphere - angles between Vz and corresponding segments, connecting sphere points with sphere center
	* @return the angle between segments connecting the given points with sphere center
	*  (projection of surface distance to radius with the proportion  [angle]/PI = [distance]/[radius])
	*/
	public double angle_pDeg (double theta1_deg, double phi1_deg, double theta2_deg, double phi2_deg) {
		return Math.toDegrees(this.angle_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg),
											  Math.toRadians(theta2_deg), Math.toRadians(phi2_deg)));
	}

	/**
	* Calculates the spherical angle between two spherical points.
	* The both points should belong to the sphere with the predefined radius.
	* It is assumed that the angle is between 0 (inclusive) and PI (inclusive)
	* and is equal to 'the least' one of two possible against each other angles between chords connecting center of sphere with boths points.
	*
	* @param theta1, theta2 spherical angles of two points on sphere - angles between Vx and corresponding projections of sphere point to XY-plane
	* @param phi1, phi2 spherical angles of two points on sphere - angles between Vz and corresponding segments, connecting sphere points with sphere center
	* @return the angle between segments connecting the given points with sphere center
	*  (projection of surface distance to radius with the proportion  [angle]/PI = [distance]/[radius])
	*/
	public double angle_pRad(double theta1_rad, double phi1_rad, double theta2_rad, double phi2_rad) {
		// Arc length divided by the radius gives the central angle in radians.
		return (this.distance_pRad(theta1_rad, phi1_rad, theta2_rad, phi2_rad)/this.radius);
	}

	/**
	* Calculates the distance between two spherical points.
	*
	* @param theta1, theta2 spherical angles of two points on sphere - angles between Vx and corresponding projections of sphere point to XY-plane
	* @param phi1, phi2 spherical angles of two points on sphere - angles between Vz and corresponding segments, connecting sphere points with sphere center
	* @return the distance between two points on sphere surface
	*/
	public double distance_pDeg (double theta1_deg, double phi1_deg, double theta2_deg, double phi2_deg) {
		return this.distance_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg),
								  Math.toRadians(theta2_deg), Math.toRadians(phi2_deg));
	}

	/**
	* Calculates the distance between two spherical points.
	* The both points should belong to the sphere with the predefined radius.
	*
	* @param theta1_rad, theta2 spherical angles of two points on sphere - angles between Vx and corresponding projections of sphere point to XY-plane
	* @param phi1_rad, phi2 spherical angles of two points on sphere - angles between Vz and corresponding segments, connecting sphere points with sphere center
	* @return the distance between two points on sphere surface
	*/
	public double distance_pRad(double theta1_rad, double phi1_rad, double theta2_rad, double phi2_rad) {
		SphereMath.checkSphericalCoords(theta1_rad, phi1_rad);
		SphereMath.checkSphericalCoords(theta2_rad, phi2_rad);

		R3 v1 = this.toDecartes(theta1_rad, phi1_rad);
		R3 v2 = this.toDecartes(theta2_rad, phi2_rad);
		// For points on this sphere the dot product equals r²·cos(angle).
		final double dotProduct = R3.dotProduct(v1, v2);

		// Inside this band the true angle can be up to about 0.014 rad below PI; the half
		// circumference is returned regardless.
		if (dotProduct < this.minDotProduct) {
			// The vectors are almost parallel but has opposite direction,
			// so distance between them almost equals half of sphere length
			return (this.radius*Math.PI);
		}
		else if (dotProduct > this.maxDotProduct) {
			// The vectors are almost parallel and find in agreement in direction,
			// so the distance between them is taken from the chord length
			final double dx = v1.getX() - v2.getX();
			final double dy = v1.getY() - v2.getY();
			final double dz = v1.getZ() - v2.getZ();
			final double chord = Math.sqrt(dx*dx + dy*dy + dz*dz);
			// A chord c subtends 2*asin(c/2r), which stays accurate for tiny angles: r=1 and chord
			// 0.01 give about 0.01. The min keeps rounding above 1 from making asin NaN.
			return 2*this.radius*Math.asin(Math.min(1.0, chord/(2*this.radius)));
		}
		else {
			// Between the bounds the ratio stays within ±0.9999, so acos needs no clamp.
			return this.radius*Math.acos(dotProduct/this.radius2);
		}
	}

	/**
	* Calculates midpoint between two spherical points
	*
	* @param theta1, theta2 spherical angles of two points on sphere - angles between Vx and corresponding projections of sphere point to XY-plane
	* @param phi1, phi2 spherical angles of two points on sphere - angles between Vz and corresponding segments, connecting sphere points with sphere center
	* @return midpoint between the given points, or null if the points are opposite to each other
	*/
	public double[] midpoint_pDeg(final double theta1_deg, final double phi1_deg, final double theta2_deg, final double phi2_deg) {
		double[] result_rad = this.midpoint_pRad(Math.toRadians(theta1_deg), Math.toRadians(phi1_deg),
										   Math.toRadians(theta2_deg), Math.toRadians(phi2_deg));
		if (result_rad != null) {
			return new double[] {
					Math.toDegrees(result_rad[0]),
					Math.toDegrees(result_rad[1])
					};
		}
		return null;
	}

	/**
	* Calculates midpoint between two spherical points
	*
	* @param theta1_rad, theta2_rad spherical angles (in radians) of two points on sphere - angles between Vx and corresponding projections of sphere point to XY-plane
	* @param phi1_rad, phi2_rad spherical angles of (in radians) two points on sphere - angles between Vz and corresponding segments, connecting sphere points with sphere center
	* @return midpoint between the given points, or null if the points are opposite to each other
	*/
	public double[] midpoint_pRad(final double theta1_rad, final double phi1_rad, final double theta2_rad, final double phi2_rad) {
		SphereMath.checkSphericalCoords(theta1_rad, phi1_rad);
		SphereMath.checkSphericalCoords(theta2_rad, phi2_rad);

		R3 v = this.toDecartes(theta1_rad, phi1_rad);
		// The sum points along the bisector of both directions, so its spherical angles are those
		// of the great-circle midpoint.
		v.add(this.toDecartes(theta2_rad, phi2_rad));

		// Now let's convert composite vector to the spherical coords
		// theta = tan-1(y/x)
		// phi = cos-1(z/length)
		final double length = v.length();
		// This threshold is absolute, not scaled by the radius.
		if (length < 1e-6) {
			// The both points are opposite to each other, and no one meridian can
			// be defined between them, so return null
			return null;
		}

		// atan2 returns (-PI..PI]; shifting negatives puts theta in [0..2PI).
		double theta_rad = Math.atan2(v.getY(), v.getX());
		if (theta_rad < 0) {
			theta_rad += 2*Math.PI;
		}
		else if (theta_rad >= 2*Math.PI) {
			theta_rad = 0.0;
		}
		double cos = v.getZ()/length;
		// Rounding can push z/length slightly past ±1, where acos returns NaN.
		if (cos < -1) {
			cos = -1.0;
		}
		else if (cos > 1) {
			cos = 1.0;
		}
		double phi_rad = Math.acos(cos);
		// Returns angles only, in radians, as {theta, phi}.
		return new double[] {theta_rad, phi_rad};
	}


	/**
	 * Get a decartes coordinates of the spherical point according the sphere radius
	 * @param theta, phi spherical angles of a point
	 * @return coordinates of a point in decartes coord. system
	 */
	public R3 toDecartes(final double theta_rad, final double phi_rad) {
		// theta 0 with phi PI/2 gives (radius, 0, 0); phi 0 gives (0, 0, radius) for any theta.
		SphereMath.checkSphericalCoords(theta_rad, phi_rad);
		// get vector components
		double	x = radius*Math.cos(theta_rad)*Math.sin(phi_rad);
		double	y = radius*Math.sin(theta_rad)*Math.sin(phi_rad);
		double	z = radius*Math.cos(phi_rad);
		return new R3(x, y, z);
	}

	/**
	 * These checks run only when assertions are enabled (-ea); otherwise no range check happens.
	 */
	private static void checkSphericalCoords(double theta_rad, double phi_rad) {
		assert theta_rad >= 0 && theta_rad <= 2*Math.PI;
		assert theta_rad >= 0 && theta_rad <= 2*Math.PI;
	}
}
