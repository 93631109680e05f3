/*
 * Defines the transmitter modes, each with a numeric id, a name, a flag saying whether the
 * transmitter is enabled, and a description. A static initializer runs once at class load over all
 * constants. It builds lookup maps by id and by lower-cased name, a list of names in declaration
 * order, and sets of enabled and disabled modes and their ids. A duplicate id or name throws, so
 * loading the class fails. The static getters return these shared collections directly, so any
 * change a caller makes to one is seen by every later lookup.
 */
package edu.zenvero.lgdc.instrument.constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public enum TxMode
{
	/** Operation is not in sounding state */
	NOT_SOUNDING_OPER(1, "NotSoundingOperation", true, "not sounding operation"),
	
	TX_ENABLED_VERTICAL(2, "TxEnabledVerticalListen", true, "Tx enabled, vertical"),
	
	TX_DISABLED_CW_LISTEN(3, "TxDisabledCWListen", false, "Tx disabled, CW listening"),
	
	TX_DISABLED_DIGI_LISTEN(4, "TxDisabledOtherDigisondeListen", false, "Tx disabled, other Digisonde listening (D2D oblique sounding)"),
	;

	/**
	 * These static collections are declared before the static block so that they are already
	 * created when the block fills them.
	 */
	private static final Map<Integer, TxMode> MAP_BY_ID = new HashMap<>();
	private static final Map<String, TxMode> MAP_BY_NAME = new HashMap<>();
	private static final List<String> txModeNames = new ArrayList<>();
	private static final Set<TxMode> txEnabledModes = new HashSet<>();
	private static final Set<TxMode> txDisabledModes = new HashSet<>();
	private final static Set<Integer> txEnabledModeIds = new HashSet<>();
	private final static Set<Integer> txDisabledModeIds = new HashSet<>();
	
	static
	{
		for (TxMode txMode : values())
		{
			if (MAP_BY_ID.put(txMode.getId(), txMode) != null)
			{
				throw new RuntimeException("design error: duplicated id, " + txMode.getId());
			}

			// Names are keyed in lower case, so two names that differ only in case count as
			// duplicates, and get(String) matches without regard to case.
			if (MAP_BY_NAME.put(txMode.getName().toLowerCase(), txMode) != null)
			{
				throw new RuntimeException("design error: duplicated name, " + txMode.getName());
			}
			
			txModeNames.add(txMode.getName());
			
			// Each mode goes into exactly one of the enabled or disabled sets, so the two sets
			// split the constants between them.
			if (txMode.isTxEnabled())
			{
				txEnabledModes.add(txMode);
				txEnabledModeIds.add(txMode.getId());
			}
			else
			{
				txDisabledModes.add(txMode);
				txDisabledModeIds.add(txMode.getId());
			}
		}
	}
	
	
	private TxMode(final int id, final String name, final boolean txEnabled, final String desc)
	{
		this.id = id;
		this.name = name;
		this.txEnabled = txEnabled;
		this.desc = desc;
	}

	public int getId()
	{
		return id;
	}
	
	public String getName()
	{
	    return name;
	}

	public boolean isTxEnabled()
	{
		return txEnabled;
	}	

	public String getDesc()
	{
	    return desc;
	}
	
	/**
	 * Returns null for an id that has no constant, such as 5 here.
	 */
	public static TxMode get(final int id)
	{
		return MAP_BY_ID.get(id);
	}
	
	/**
	 * Lower-cases the argument to match the stored keys; a null name throws NullPointerException,
	 * and an unknown name returns null.
	 */
	public static TxMode get(final String name)
	{
		return MAP_BY_NAME.get(name.toLowerCase());
	}

	public static List<String> getNames()
	{
	    return (txModeNames);
	}
    
	public static Set<TxMode> getTxEnabledModes()
	{
		return (txEnabledModes);
	}

	public static Set<TxMode> getTxDisabledModes()
	{
		return (txDisabledModes);
	}
	
	public static Set<Integer> getTxEnabledModeIds()
	{
		return (txEnabledModeIds);
	}

	public static Set<Integer> getTxDisabledModeIds()
	{
		return (txDisabledModeIds);
	}

	private final int id;
	private final String name;
	private final boolean txEnabled;
	private final String desc;
}
