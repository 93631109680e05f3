/*
 * Densifies a 2D polyline so that each segment gains one point at every whole-number coordinate
 * strictly between its two vertices, measured along that segment's dominant axis. setEndPoints
 * fixes the dominant axis, direction and integer range for one segment, and fillLineArray then
 * writes that segment's points into a caller's array. The static helpers first count points over
 * all segments to size the output, then reuse one instance per segment to copy each vertex and
 * fill the gap after it.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

public class WholeGridLineInterpolation {

	private double x1, y1, x2, y2; // end points of the line with the source real coordinates
	private boolean xDirection;
	private int step; // +1 or -1
	/**
	 * Slope of the minor coordinate per unit of the major one: dy/dx when xDirection is set, dx/dy
	 * otherwise.
	 */
	private double tangent;
	/**
	 * First and last whole values on the major axis lying strictly inside the segment, in step
	 * order.
	 */
	private int firstIntegerArgumentForInterpolation;
	private int lastIntegerArgumentForInterpolation;

	private int interpolationLength;

	public WholeGridLineInterpolation() {
	}

	public WholeGridLineInterpolation(double x1, double y1, double x2, double y2) {
		this.setEndPoints(x1, y1, x2, y2);
	}

	public void setEndPoints(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;

		double first, last;
		// The axis with the larger span drives the iteration, so the slope magnitude is at most 1;
		// a tie picks x.
		if (Math.abs(x2 - x1) >= Math.abs(y2 - y1)) {
			this.xDirection = true;
			this.tangent = (y2 - y1)/(x2 - x1);
			this.step = (x2 > x1 ? 1 : -1);
			first = (this.step == 1 ? Math.ceil(x1) : Math.floor(x1));
			// A whole-number start is already a vertex, so it is skipped, and the end is skipped
			// the same way below. E.g. x1=0.5, x2=3 gives first=1, last=2, so two points.
			if (first == x1) {
				first += this.step;
			}
			this.firstIntegerArgumentForInterpolation = (int)first;

			last = (this.step == 1 ? Math.floor(x2) : Math.ceil(x2));
			if (last == x2) {
				last -= this.step;
			}
		}
		else {
			this.xDirection = false;
			this.tangent = (x2 - x1)/(y2 - y1);
			this.step = (y2 > y1 ? 1 : -1);
			first = (this.step == 1 ? Math.ceil(y1) : Math.floor(y1));
			if (first == y1) {
				first += this.step;
			}

			last = (this.step == 1 ? Math.floor(y2) : Math.ceil(y2));
			if (last == y2) {
				last -= this.step;
			}
		}

		this.firstIntegerArgumentForInterpolation = (int)first;
		this.lastIntegerArgumentForInterpolation = (int)last;

		// Coincident end points give -1 here (step -1, first=x1-1, last=x1+1), which the clamp
		// below turns into 0.
		if (this.step == 1) {
			// (this.step = 1) means that integer number of last interpolated x-index is greater than first one
			this.interpolationLength = this.lastIntegerArgumentForInterpolation - this.firstIntegerArgumentForInterpolation + 1;
		}
		else {
			// (this.step = -1) means that first interpolated x-index is greater than last one
			this.interpolationLength = this.firstIntegerArgumentForInterpolation - this.lastIntegerArgumentForInterpolation + 1;
		}
		// Correction of the interpolation length
		this.interpolationLength = Math.max(this.interpolationLength, 0);
	}

	public int getInterpolationLength() {
		return this.interpolationLength;
	}

	/**
	 * Writes getInterpolationLength() points from index start, so the array must have that much
	 * room. Each minor coordinate is computed back from the second end point.
	 */
	public void fillLineArray(R2[] line, int start) {
		if (this.xDirection) {
			for (int i = 0, arg = this.firstIntegerArgumentForInterpolation; i < this.interpolationLength; i++, arg += this.step) {
				// y = this.y2 - this.tangent*(x2 - x)
				line[start++] = new R2(arg, this.y2 - this.tangent*(this.x2 - arg));
			}
		}
		else {
			for (int i = 0, arg = this.firstIntegerArgumentForInterpolation; i < this.interpolationLength; i++, arg += this.step) {
				// x = this.x2 - this.tangent*(y2 - y)
				line[start++] = new R2(this.x2 - this.tangent*(y2 - arg), arg);
			}
		}
	}

	public static R2[] getInterpolated(R2[] polyline) {
		return WholeGridLineInterpolation.getInterpolated(polyline, 0, polyline.length);
	}

	public static R2[] getInterpolated(R2[] polyline, int start, int length) {
		// Sizing is correct only because the counting pass uses the same setEndPoints logic as the
		// filling loop below.
		final int numberOfInterpolationPoints = WholeGridLineInterpolation.getumberOfInterpolationPoints(polyline, start, length);
		// E.g. (0,0),(2.5,1) yields (0,0),(1,0.4),(2,0.8),(2.5,1): tangent 0.4, so y at x=1 is
		// 1-0.4*1.5.
		R2[] interpolated = new R2[length + numberOfInterpolationPoints];
		int outIndex = 0;
		WholeGridLineInterpolation line = new WholeGridLineInterpolation();
		for (int i = start; i < start + length - 1; i++) {
			interpolated[outIndex++] = new R2(polyline[i].getX(), polyline[i].getY());
			final double currentX = polyline[i].getX();
			final double nextX = polyline[i + 1].getX();
			final double currentY = polyline[i].getY();
			final double nextY = polyline[i + 1].getY();
			line.setEndPoints(currentX, currentY, nextX, nextY);
			line.fillLineArray(interpolated, outIndex);
			outIndex += line.getInterpolationLength();
		}
		// The loop appends only each segment's start vertex, so the final vertex is added here.
		interpolated[outIndex] = new R2(polyline[start + length - 1].getX(), polyline[start + length - 1].getY());
		return interpolated;
	}

	public static int getNumberOfInterpolationPoints(R2[] polyline) {
		return WholeGridLineInterpolation.getumberOfInterpolationPoints(polyline, 0, polyline.length);
	}

	/**
	 * Counts only interior grid points of the segments between consecutive vertices, not the
	 * vertices themselves.
	 */
	public static int getumberOfInterpolationPoints(R2[] polyline, int start, int length) {
		int numberOfInterpolationPoints = 0;
		WholeGridLineInterpolation wholeGridLineInterpolation = new WholeGridLineInterpolation();
		for (int i = start + 1; i < start + length; i++) {
			wholeGridLineInterpolation.setEndPoints(polyline[i - 1].getX(), polyline[i - 1].getY(), polyline[i].getX(), polyline[i].getY());
			numberOfInterpolationPoints += wholeGridLineInterpolation.getInterpolationLength();
		}
		return numberOfInterpolationPoints;
	}

}
