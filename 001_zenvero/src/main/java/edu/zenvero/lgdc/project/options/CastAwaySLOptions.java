package edu.zenvero.lgdc.project.options;

import edu.zenvero.lgdc.project.StrictProperties;

/**
* Cast Away Options.
*
*/
public class CastAwaySLOptions implements Cloneable {

/**
* "Cast" method type.
*/
public static final int CAST = 0;

/**
* "Keep" method type.
*/
public static final int KEEP = 1;

/**
* Low percentage.
*/
public static final int LOW = 0;

/**
* High percentage.
*/
public static final int HIGH = 1;

/**
* Maximum range value.
*/
public static final int MAX_RANGE = 8192; // value should be > 0

/**
* Keep or cast.
*/
private boolean keep;
/**
* Range of the cast.
*/
private int range;
/**
* High or low.
*/
private boolean high;

/**
* Prefix string.
*/
private String prefix = "";

//	Constructors

/**
* Constructor without specified starting prefix.
*/
public CastAwaySLOptions() 
{
	// The no-argument form uses an empty prefix, so the property keys are the bare option names.
	this("");
}

/**
* Constructor with specified starting prefix.
*/
public CastAwaySLOptions (final String pref)
{
	prefix = pref;
	setDefaults();
}

// <p><i>Properties</i></p>

/**
* Return prefix of the Cast Away options.
*/
public String getPrefix() 
{
	return prefix;
}

/**
* Set prefix for the Cast Away options.
*/
public void setPrefix (final String pre)
{
	prefix = pre;
}

/**
* Set up the default options for the Cast Away.
*/
public void setDefaults() 
{
	keep = false;
	high = true;
	range = 10;
}

/**
* Get Cast Away option values from the specified property set.
* If an option is not found, it remains unchanged.
*/
public void get (final StrictProperties pfl) 
{
	// Each key is the prefix followed by the option name, so prefix "Cast." reads "Cast.Range".
	// The range is stored as read, without clamping to MAX_RANGE.
	keep = pfl.get (prefix + "Keep", keep);
	high = pfl.get (prefix + "High", high);
	range = pfl.get (prefix + "Range", range);
}

/**
* Put current Cast Away option values to the specified property set.
*/
public void put (final StrictProperties pfl) 
{
	pfl.put (prefix + "Keep", keep);
	pfl.put (prefix + "High", high);
	pfl.put (prefix + "Range", range);
}

/**
* Set Cast Away options to the specified ones.
*/
public void set (final CastAwaySLOptions opt) 
{
	// Unlike equals, set also copies the prefix.
	prefix = opt.prefix;
	keep = opt.keep;
	high = opt.high;
	range = opt.range;
}

// <p><b>Public Methods</b></p>

/**
* The equals method for CastAway object.
* @param obj Object to test to test for equality.
* @return true if obj is equal to this object.
*/
public boolean equals (final Object obj) 
{
	if (this == obj)
	{
		return true;
	}
	
	// Equality covers keep, high and range only. Two instances with different prefixes can still
	// be equal.
	if (obj instanceof CastAwaySLOptions) 
	{
		CastAwaySLOptions opt = (CastAwaySLOptions) obj;
		if (keep == opt.keep && high == opt.high && range == opt.range)
		{
			return true;
		}
		
		return false;
	}
	else
	{
		return false;
	}
}

/**
* Clones the cast away.
*/
public Object clone() 
{
	try 
	{
		// Shallow copy of the three options and the prefix reference.
		return super.clone();
	}
	catch (CloneNotSupportedException ex) 
	{
		// The class implements Cloneable, so this exception is not expected here. It is rethrown
		// as an unchecked error.
		throw new InternalError (ex);
	}
}

// <p><i>Properties</i></p>

/**
* Gets the keep option.
* 
* @return Returns whether option is keep or cast.
*/
public boolean getKeepEnable() 
{
	return keep;
}

/**
* Sets the keep option.
*/
public void setKeepEnable (final boolean keep1) 
{
	keep = keep1;
}

/**
* Gets the high option.
* 
* @return Returns whether option is high or low.
*/
public boolean getHighEnable() 
{
	return high;
}

/**
* Sets the high option.
*/
public void setHighEnable (final boolean high1) 
{
	high = high1;
}

/**
* Gets the range of the Cast Away.
* 
* @return Returns the range of the cast away.
*/
public int getRange() 
{
	return range;
}

/**
* Sets the range of the cast away.
*/
public void setRange (final int range1) 
{
	// No bounds check is done here. isLegalRange and getCorrectedRange define the 0..MAX_RANGE
	// span.
	range = range1;
}

/**
* Check whenever a range value is legal. A range is legal when it is in
* the range (0...MAX_RANGE).
*/
public static boolean isLegalRange (final int val) 
{
	// Both ends are inclusive: 0 and 8192 are legal, while -1 and 8193 are not.
	return val >= 0 && val <= MAX_RANGE;
}

/**
* Fixes a range value to be in the legal range (0...MAX_RANGE).
* Negative values are replaced by the given default.
*/
public static int getCorrectedRange (int val, final int def) 
{
	// Examples: (-3, 10) gives 10, (9000, 10) gives 8192, and (0, 10) gives 0. The default def is
	// returned without clamping.
	if (val < 0) 
	{
		val = def;
	}
	else if (val > MAX_RANGE) 
	{
		val = MAX_RANGE;
	}

	return val;
}

} // end class CastAwaySLOptions
