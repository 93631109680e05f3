/*
 * Beacon transmitter kinds, each holding the display name that getName returns.
 */
package edu.zenvero.lgdc.instrument.constants;

/** Type of a beacon transmitter */
public enum BeaconType
{
	RADAR("Radar"),
	
	OTHERS("Others"),
	;

	private BeaconType(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
	    return name;
	}

	private final String name;
}
