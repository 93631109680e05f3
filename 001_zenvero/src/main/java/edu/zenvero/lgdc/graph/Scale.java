/*
 * Abstract mapping between pixel offsets within a length and values from startValue to endValue;
 * subclasses supply both conversions. offsetToValue accepts only offsets 0 to length-1 and returns
 * NaN otherwise. For example, with length 100, offset 100 gives NaN while
 * unrestrictedOffsetToValue still converts it.
 */
package edu.zenvero.lgdc.graph;

/**
 * Scale describes mapping between offset (in pixels) and some value for the graph.
 */
public abstract class Scale {
	
	protected double startValue;
	protected double endValue;
	
	protected int length;

	/**
	 * Copies the three fields of another scale; scale must not be null.
	 */
	public Scale(Scale scale) {
		this(scale.startValue, scale.endValue, scale.length);
	}
	
	public Scale(double startValue, double endValue, int length) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.length = length;
	}
	
	public abstract int valueToOffset(double value);
	public abstract double unrestrictedOffsetToValue(int offset);
	
	public double offsetToValue(int offset) {
		double value = Double.NaN;
		if (offset >= 0 && offset < length)
			value = unrestrictedOffsetToValue(offset);
		return value;
	}

	public double getStartValue() {
		return startValue;
	}

	public void setStartValue(double startValue) {
		this.startValue = startValue;
	}

	public double getEndValue() {
		return endValue;
	}

	public void setEndValue(double endValue) {
		this.endValue = endValue;
	}

	public double getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
	
}
