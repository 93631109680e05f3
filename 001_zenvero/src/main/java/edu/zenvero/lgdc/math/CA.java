/*
 * Represents a value on a circle that begins at start and has circumference length, stored as an
 * offset from start that the mutators keep in [0, length). Instance operations change offset in
 * place and rewrap it, while the static a, s, m and minus helpers work on a clone. The mean
 * methods map each offset to an angle, average the unit vectors and turn the resulting direction
 * back into circle units; getDeviation combines that mean with getDistance, the shorter arc
 * between two values.
 */
package edu.zenvero.lgdc.math;

import edu.zenvero.lgdc.datatype.geom.R2;

import java.util.List;
import java.util.Vector;

/**
 * Class 'CircleArithmetic' (CA) for simulation of calculations on the circle.
 */

public class CA implements Cloneable {

    /**
     * start and length are assigned only by the constructor; the represented value is start +
     * offset.
     */
    private double start = 0.0;
    private double length = 0.0;
    /**
     * Protected, so subclasses may write it directly; set, add and sub bring it back into [0,
     * length).
     */
    protected double offset = 0.0;
    
    /** start=0.0 */
    protected CA(double length) {
        this(0.0, length);
    }
    
    protected CA(double start, double length) {
        this.start = start;
        this.length = length;
    }

    /**
     * The value is stored relative to start and wrapped by modulo, so with start 0 and length 360,
     * set(-30) gives offset 330 and set(725) gives 5.
     */
    protected void set(double value) {
        offset = value - start;
        getNormalizeOffset();
    }
    
    /**
     * Exact double comparison of all three fields with no tolerance, so a subclass instance can
     * equal a plain CA with the same fields.
     */
    public boolean equals(Object object) {
        if (object != null && object instanceof CA) 
            if(((CA)object).start == start && ((CA)object).length == length &&
                    ((CA)object).offset == offset)
                return true;
        return false;
    }
    
    /**
     * The copy is built with the CA constructor, so it is a plain CA even when this is a subclass
     * instance.
     */
    public Object clone() {
        CA cloned = new CA(start, length);      
        cloned.offset = offset;
        return cloned;
    }
    
    /**
     * The three arguments are wrapped into [0, length) without subtracting start, and the arc runs
     * forward from first to second, wrapping through zero when second < first. With length 360,
     * first 350, second 10 and value 5, value < first, second < first and 5 <= 10, so the result
     * is true; both ends count as inside.
     */
    public boolean isBetween(double value, double first, double second) {
        boolean between = false;
        value = getNormalizedOffset(value, length);
        first = getNormalizedOffset(first, length);
        second = getNormalizedOffset(second, length);
        
        if (value >= first)
            between = second < first || value <= second;
        else
            between = second < first && value <= second;
                
            return between;
    }

    protected double get() {
        return start + offset;
    }
    
    protected double length() {
        return length;
    }

    protected double offset() {
        return offset;
    }

    public void zero() {
        offset = 0.0;
    }
    
    public boolean isZero() {
        if(offset == 0.0)
            return true;
        return false;
    }
    
    /**
     * For operands of the same length both offsets lie in [0, length), so the sum stays below 2 *
     * length and one step of normalizeOffset suffices; sub likewise gives a difference in
     * (-length, length).
     */
    public void add(CA value) {
        offset += value.offset();
        normalizeOffset();
    }
    
    public void sub(CA value) {
        offset -= value.offset();
        normalizeOffset();
    }

    /**
     * With length 360, offset 90 becomes 270, and zero stays zero, which keeps offset below
     * length.
     */
    public void rev() {
        if (offset > 0.0)
            offset = length - offset;
    }
 
    /**
     * Scales the full value start + offset, not only offset, then rewraps through set: with start
     * 0 and length 360, 2 times 270 is 540, stored as 180.
     */
    public void mult(double scalar) {
        set(scalar * get());
    }
    
    /**
     * Sum two circle values.
     */
    public static CA a(CA x, CA y) {
        // Working on a clone leaves x and y unchanged; the result is a plain CA because of how
        // clone builds it.
        CA z = (CA) x.clone();
        z.add(y);
        return z;
    }
    
    /**
     * Subtract one circle value from another.
     */
    public static CA s(CA x, CA y) {
        CA z = (CA) x.clone();
        z.sub(y);
        return z;
    }
    
    /**
     * Multiply a circle value by a scalar.
     */
    public static CA m(double scalar, CA x) {
        CA z = (CA) x.clone();
        z.mult(scalar);
        return z;
    }
    
    /**
     * Multiply a circle value by -1.
     */
    public static CA minus(CA x) {
        CA z = (CA) x.clone();
        z.rev();
        return z;
    }
    
    public static CA getMeanValue(CA[] e) {
        return getMeanValue(e, 0, e.length);
    }

    /**
     * Circular mean of e[start] through e[start + length - 1]; here length is the count, and every
     * element is converted with e[0]'s circumference. A null or empty array returns null.
     */
    public static CA getMeanValue(CA[] e, int start, int length) {
        if(e == null || e.length == 0)
            return null;

        // coeff turns circle units into radians, for example 2π / 360 for degrees.
        double coeff = 2 * Math.PI / e[0].length();
        double x_avg = 0.0, y_avg = 0.0;
        double val = 0.0;
        for (int i = 0; i < length; i++) {
            val = coeff * e[start + i].offset();
            x_avg += Math.cos(val);
            y_avg += Math.sin(val);
        }
        x_avg /= length;
        y_avg /= length;
        CA result = (CA) e[0].clone();
        // A resultant shorter than 0.001 means the values cancel out and have no direction, so the
        // result gets zero offset. With length 360, 350 and 10 average to about (0.985, 0), giving
        // 0 rather than the arithmetic 180.
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            result.set(value.phaseAngle() / coeff);
        } else
            result.zero();
        return result;
    }

    public static CA getWeghedMeanValue(CA[] e, double[] weights) {
        return getWeighedMeanValue(e, weights, 0, e.length);
    }

    /**
     * Same as getMeanValue, but each unit vector is scaled by its weight and the sums are divided
     * by the total weight, so only relative weights matter.
     */
    public static CA getWeighedMeanValue(CA[] e, double[] weights, int start, int length) {
        if(e == null || e.length == 0)
            return null;

        double coeff = 2 * Math.PI / e[0].length();
        double tot_weight = 0.0;
        double x_avg = 0.0, y_avg = 0.0;
        double val = 0.0;
        for (int i = 0; i < length; i++) {
            val = coeff * e[start + i].offset();
            x_avg += Math.cos(val) * weights[start + i];
            y_avg += Math.sin(val) * weights[start + i];
            tot_weight += weights[start + i];
        }
        x_avg /= tot_weight;
        y_avg /= tot_weight;
        CA result = (CA) e[0].clone();
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            result.set(value.phaseAngle() / coeff);
        } else
            result.zero();
        return result;
    }


    public double getMeanValue(double[] val) {
        return getMeanValue(val, 0, val.length);
    }

    /**
     * Works on plain doubles in this circle's units, each taken relative to start and wrapped
     * first. A null or empty array, or values that cancel out, return start rather than null.
     */
    public double getMeanValue(double[] val, int start, int length) {
        double result = this.start;
        if(val == null || val.length == 0)
            return result;

        double coeff = 2 * Math.PI / this.length;
        double x_avg = 0.0, y_avg = 0.0;
        double val1 = 0.0;
        for (int i = 0; i < length; i++) {
            val1 = coeff * getNormalizedOffset(val[start + i] - this.start);
            x_avg += Math.cos(val1);
            y_avg += Math.sin(val1);
        }
        x_avg /= length;
        y_avg /= length;
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            // The direction is scaled back by coeff and shifted by start to give the result in
            // absolute units.
            result = this.start + value.phaseAngle()/coeff;
        }
        return result;
    }

    public double getMeanValue(Vector<Double> val) {
        return getMeanValue(val, 0, val.size());
    }

    public double getMeanValue(Vector<Double> val, int start, int length) {
        double result = this.start;
        if(val == null || val.size() == 0)
            return result;
        
        double coeff = 2 * Math.PI / this.length;
        double x_avg = 0.0, y_avg = 0.0;
        double val1 = 0.0;
        for (int i = 0; i < length; i++) {
            val1 = coeff * getNormalizedOffset(val.get(start + i) - this.start);
            x_avg += Math.cos(val1);
            y_avg += Math.sin(val1);
        }
        x_avg /= length;
        y_avg /= length;
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            result = this.start + value.phaseAngle()/coeff;
        }
        return result;
    }

    public double getMeanValue(List<Double> val) {
        return getMeanValue(val, 0, val.size());
    }

    public double getMeanValue(List<Double> val, int start, int length) {
        double result = this.start;
        if(val == null || val.size() == 0)
            return result;

        double coeff = 2 * Math.PI / this.length;
        double x_avg = 0.0, y_avg = 0.0;
        double val1 = 0.0;
        for (int i = 0; i < length; i++) {
            val1 = coeff * getNormalizedOffset(val.get(start + i) - this.start);
            x_avg += Math.cos(val1);
            y_avg += Math.sin(val1);
        }
        x_avg /= length;
        y_avg /= length;
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            result = this.start + value.phaseAngle()/coeff;
        }
        return result;
    }

    public double getWeighedMeanValue(double[] val, double[] weights) {
        return getWeighedMeanValue(val, weights, 0, val.length);
    }

    public double getWeighedMeanValue(double[] val, double[] weights, int start, int length) {
        double result = this.start;
        if(val == null || val.length == 0)
            return result;

        double coeff = 2 * Math.PI / this.length;
        double tot_weight = 0.0;
        double x_avg = 0.0, y_avg = 0.0;
        double val1 = 0.0;
        for (int i = 0; i < length; i++) {
            val1 = coeff * getNormalizedOffset(val[start + i] - this.start);
            x_avg += Math.cos(val1) * weights[start + i];
            y_avg += Math.sin(val1) * weights[start + i];
            tot_weight += weights[start + i];
        }
        x_avg /= tot_weight;
        y_avg /= tot_weight;
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            result = this.start + value.phaseAngle()/coeff;
        }
        return result;
    }

    public double getWeighedMeanValue(Vector<Double> val, Vector<Double> weights) {
        return getWeighedMeanValue(val, weights, 0, val.size());
    }

    public double getWeighedMeanValue(Vector<Double> val, Vector<Double> weights, int start, int length) {
        double result = this.start;
        if(val == null || val.size() == 0)
            return result;

        double coeff = 2 * Math.PI / this.length;
        double tot_weight = 0.0;
        double x_avg = 0.0, y_avg = 0.0;
        double val1 = 0.0;
        double weight = 0.0;
        for (int i = 0; i < length; i++) {
            val1 = val.get(start + i);
            val1 = coeff * getNormalizedOffset(val1 - this.start);
            weight = weights.get(start + i);
            x_avg += Math.cos(val1) * weight;
            y_avg += Math.sin(val1) * weight;
            tot_weight += weight;
        }
        x_avg /= tot_weight;
        y_avg /= tot_weight;
        if (Math.sqrt(x_avg * x_avg + y_avg * y_avg) >= 0.001) {
            R2 value = new R2(x_avg, y_avg);
            result = this.start + value.phaseAngle()/coeff;
        }
        return result;
    }

    public double getDeviation(double[] val) {
        return getDeviation(val, 0, val.length);
    }

    public double getDeviation(double[] val, double avg) {
        return getDeviation(val, 0, val.length, avg);
    }

    /**
     * The circular mean of the same segment serves as the reference value.
     */
    public double getDeviation(double[] val, int startInd, int qty) {
        return  getDeviation(val, startInd, qty, getMeanValue(val, startInd, qty));
    }

    /**
     * Root mean square of the shorter-arc distances from avg over val[startInd] through
     * val[startInd + qty - 1]; qty of 0 or less returns 0. With length 360, values 350 and 10 and
     * avg 0 give distances 10 and 10, so sqrt(200 / 2) = 10.
     */
    public double getDeviation(double[] val, int startInd, int qty, double avg) {
        double deviation = 0.0;
        if (qty > 0) {
            avg = start + getNormalizedOffset(avg - start);
            double devSingle;
            for (int i = startInd; i < startInd + qty; i++) {
                devSingle = getDistance(val[i], avg);
                deviation += devSingle * devSingle;
            }
            deviation = Math.sqrt(deviation / qty);
        }
        return deviation;
    }

    /**
     * Both values are wrapped relative to start, and a gap over half the circumference is replaced
     * by the way round the other side, so the result lies in [0, length / 2]: with length 360, 350
     * and 10 differ by 340, giving 20.
     */
    public double getDistance(double val1, double val2) {
        double distance = Math.abs(getNormalizedOffset(val1 - start) - getNormalizedOffset(val2 - start));
        if (distance > length / 2.0)
            distance = length - distance;
        return distance;
    }

    private void normalizeOffset() {
        if (offset >= length) {
            offset -= length;
        } else
        if (offset < 0.0) {
            offset += length;
        }
    }
    private void getNormalizeOffset() {
        offset = getNormalizedOffset(offset);
    }

    private double getNormalizedOffset(double offset) {
        return getNormalizedOffset(offset, length);
    }

    /**
     * Positive offsets wrap by modulo; negative ones take the modulo of their magnitude and count
     * back from length. With length 360, -30 gives 330, and -400 gives 400 % 360 = 40, then 320.
     */
    public static double getNormalizedOffset(double offset, double length) {
        if (offset >= 0.0) {
            if (offset >= length)
                offset = offset % length;
        } else {
            offset = -offset;
            if (offset >= length)
                offset = offset % length;
            offset = length - offset;
            // A negative exact multiple of length, such as -360, arrives here as length - 0 and is
            // set to 0 so the upper bound stays exclusive.
            if (offset >= length)
                offset = 0.0;
        }
        return offset;
    }

}
