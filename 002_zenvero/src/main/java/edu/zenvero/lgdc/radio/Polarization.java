/*
 * Two-valued polarization type, each constant carrying a numeric id, a one-letter symbol and a
 * zero-based index, with get mapping an id back to its constant.
 */
package edu.zenvero.lgdc.radio;

public enum Polarization {
	ORDINARY(1, 'O', 0), EXTRAORDINARY(2,'X',1);
	
	private final int id;
	private final char symbol;
	private final int index;
	
	private Polarization(int id, char symbol, int index) {
		this.id = id;
		this.symbol = symbol;
		this.index = index;
	}
	
	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return the symbol
	 */
	public char getSymbol() {
		return symbol;
	}

	/**
	 * @return the index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Returns null for any id other than 1 or 2.
	 */
	public static Polarization get(int id) {
		if(id == Polarization.ORDINARY.id)
			return Polarization.ORDINARY;
		else if(id == Polarization.EXTRAORDINARY.id)
			return Polarization.EXTRAORDINARY;
		else return null;
	}
}
