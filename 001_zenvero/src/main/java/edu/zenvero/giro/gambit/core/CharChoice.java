package edu.zenvero.giro.gambit.core;

/**
 * Ionospheric characteristics modeled by GAMBIT. The index of a choice is its
 * position in the arrays of characteristics; the DIDBase ident is the
 * CharacteristicID of the databases. NmF2 is not observed but derived from foF2.
 */
public enum CharChoice {
	FOF2("foF2", "foF2", "MHz", GambitConstants.DIDBASE_ID_FOF2, -1,
			"F2 layer critical frequency"),
	NMF2("NmF2", "NmF2", "cm-3", GambitConstants.DIDBASE_ID_NMF2, 0,
			"F2 layer peak electron density,\nderived from foF2"),
	HMF2("hmF2", "hmF2", "km", GambitConstants.DIDBASE_ID_HMF2, -1,
			"F2 layer peak height"),
	B0("B0", "B0in", "km", GambitConstants.DIDBASE_ID_B0, -1,
			"Bottomside thickness parameter B0"),
	B1("B1", "B1in", "", GambitConstants.DIDBASE_ID_B1, -1,
			"Bottomside shape parameter B1");

	/** Number of characteristics */
	public static final int SIZE = values().length;

	private final String name;
	private final String name4char;
	private final String units;
	private final int didbaseIdent;
	private final int derivedFrom;
	private final String description_tooltip;

	private CharChoice(String name, String name4char, String units, int didbaseIdent,
			int derivedFrom, String description) {
		this.name = name;
		this.name4char = name4char;
		this.units = units;
		this.didbaseIdent = didbaseIdent;
		this.derivedFrom = derivedFrom;
		this.description_tooltip = "<html>" + description.replaceAll("\n", "<br>") + "</html>";
	}

	public int getIndex() {
		return ordinal();
	}

	public String getName() {
		return name;
	}

	/** Four-character name used in file names */
	public String getName4char() {
		return name4char;
	}

	public String getUnits() {
		return units;
	}

	public int getDidbaseIdent() {
		return didbaseIdent;
	}

	public boolean isDerived() {
		return derivedFrom >= 0;
	}

	/** @return index of the characteristic this one is derived from, -1 if it is not derived */
	public int getDerivedFrom() {
		return derivedFrom;
	}

	public String getDescription_tooltip() {
		return description_tooltip;
	}

	public static CharChoice getByIndex(int index) {
		return values()[index];
	}

	/** @return the characteristic with this DIDBase ident, or null */
	public static CharChoice getByIdent(int ident) {
		for (CharChoice cc : values())
			if (cc.didbaseIdent == ident)
				return cc;
		return null;
	}
}
