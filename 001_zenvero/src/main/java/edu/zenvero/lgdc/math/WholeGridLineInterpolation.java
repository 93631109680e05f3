/*
 * Inserts the integer-step points between consecutive vertices of a polyline. setNewLine picks the
 * axis with the larger span, the walking direction and the slope of the other coordinate.
 * fillLineArray then steps one unit at a time along that axis from the first point and derives the
 * other coordinate from the end point. getInterpolated sizes its output with countGaps, copies
 * each vertex and has one reused instance fill the points after it.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

// Fills the whole-grid points lying between two points of a line
public class WholeGridLineInterpolation {

	private double x1; //double here is not a mistake since the class is used for linear interpolation
	private double y1;
	private double x2;
	private double y2;
	
	private int length = 0;
	private boolean xDirection = true;
	private int step = 1;
	private double tang = 1;
	private double current;
		
	public WholeGridLineInterpolation(){}
	
	public WholeGridLineInterpolation(double x1, double y1, double x2, double y2){
		setNewLine (x1, y1, x2, y2);
	}
			
	public void setNewLine(double x1, double y1, double x2, double y2){
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		// Ties go to x; coincident points give length 0 and a NaN slope that the fill loop never
		// reaches.
		if (Math.abs(x2-x1) >= Math.abs(y2-y1)){
			xDirection = true;
			// Number of interior points; for (0,0) to (3,1), |dx| is 3, so 2 points.
			length = Math.max(0, (int) Math.abs(x2-x1) - 1);
			if (x2 > x1) step = 1; else step = -1;
			tang = (y2-y1) / (x2 - x1);
		}
		else{
			xDirection = false;
			length = (int) Math.abs(y2-y1) - 1;
			if (y2 > y1) step = 1; else step = -1;
			tang = (x2-x1) / (y2 - y1);
		}
	}

	public int getLength(){
		return length;
	}
	
	public void fillLineArray(R2[] line, int start){
		if (xDirection){
			current = x1;
			// Stops once within one unit of the end, so neither endpoint is written; (0,0) to
			// (3,1) writes (1, 1/3) and (2, 2/3).
			while (Math.abs(x2 - current) > 1){
				current = current + step;
				line[start++] = new R2(current, y2 - tang * (x2 - current));
			}
		}
		else{
			current = y1;
			while (Math.abs(y2 - current) > 1){
				current = current + step;
				line[start++] = new R2(x2 - tang * (y2 - current), current);
			}
		}
	}
	
	public static R2[] getInterpolated(R2[] p){
		return getInterpolated(p, 0, p.length);
	}
	
	public static R2[] getInterpolated(R2[] p, int start, int length){
		int gaps = countGaps(p, start, length);
		// Vertices plus interior points, which is the same per-pair count setNewLine gives for
		// integer input, so outIndex stays in step.
		R2[] interpolated = new R2[length + gaps];
		int outIndex = 0;
		
		WholeGridLineInterpolation line = new WholeGridLineInterpolation();
		
		for (int i = start; i < start + length - 1; i++){
			interpolated[outIndex++] = new R2(p[i].getX(), p[i].getY());
			
			double currentX = p[i].getX(); //WARNING! No conversion to integer! All points should be integer on the input
			double nextX = p[i+1].getX();
			double currentY = p[i].getY();
			double nextY = p[i+1].getY(); 
		    		    
		    line.setNewLine(currentX, currentY, nextX, nextY);
		    line.fillLineArray(interpolated, outIndex);
		    outIndex += line.getLength();
		}
		// The last vertex is added here because the loop copies only the first point of each pair.
		interpolated[outIndex] = new R2(p[start+length-1].getX(), p[start+length-1].getY());
		return interpolated;
	}
		
	public static int countGaps(R2[] p){
		return countGaps(p, 0, p.length);
	}
	
	public static int countGaps(R2[] p, int start, int length){
		double gaps = 0;
		for (int i = start + 1; i < start + length; i++){
			double gapX = Math.abs(p[i].getX() - p[i-1].getX()) - 1;
			double gapY = Math.abs(p[i].getY() - p[i-1].getY()) - 1;
			// Counts along the larger span, matching the axis chosen in setNewLine.
			if (gapX >= gapY){
				if (gapX > 0) gaps += gapX;
			}
			else{
				if (gapY > 0) gaps += gapY;
			}
		}
	 	if (gaps < 0) gaps = 0;
	 	return (int) Math.round(gaps);
	}
}
