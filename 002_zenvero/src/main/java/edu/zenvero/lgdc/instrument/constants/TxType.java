package edu.zenvero.lgdc.instrument.constants;

/** Type of a radio transmitter: a sounder (Digisonde) or a beacon */
public enum TxType
{
	DIGISONDE("Digisonde"),
	
	BEACON("Beacon"),
	;

	private TxType(final String name)
	{
		this.name = name;
	}

	public String getName()
	{
	    return name;
	}

	private final String name;
}
