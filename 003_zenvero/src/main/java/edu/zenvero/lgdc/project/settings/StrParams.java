/*
 * Keeps string name/value pairs in one list held in ascending name order, so lookups can use
 * binary search and insertion uses the position from Search.leftNearest. Param objects compare by
 * name only, while their equality also checks values. Cloning copies both the list and each Param,
 * so changing a value in one copy leaves the other unchanged.
 */
package edu.zenvero.lgdc.project.settings;

import edu.zenvero.lgdc.math.Search;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Represents pairs of name and value.
 * It is implemented as a list sorted by parameter names.
 *</p>
 */
public class StrParams implements Cloneable {
	/**
	 * Contains name and value.
	 */
	public static class Param implements Comparable<Param>, Cloneable {
		/**
		 * The name is final because the list order depends on it; only the value may change after
		 * insertion.
		 */
		private final String name;
		private String value;
		
		public Param(String name, String value) {
			if(name == null) throw new IllegalArgumentException("name is null");
			this.name = name; 
			this.value = value;
		}
		
		public void setValue(String value) {
			this.value = value;
		}
		
		public String getName() {return name;}
		public String getValue() {return value;}
		
		/**
		 * Orders by name alone, so two Params with the same name but different values compare as
		 * 0; a null argument sorts before this one.
		 */
		public int compareTo(Param param) {
			if(param == null) return 1;
			return name.compareTo(param.name);
		}
		
		public boolean equals(Object obj) {
			if(obj == null || !(obj instanceof Param)) return false;
			Param par = (Param) obj;
			if(!name.equals(par.name)) return false;
			// Values may be null, and two null values count as equal.
			if(value == null) {
				if(par.value == null) return true;
				else return false;
			}
			return value.equals(par.value);
		}
		
		public Object clone() {
			try {
				return super.clone();
			} catch (CloneNotSupportedException e) {
				throw new RuntimeException(e.toString());
			}
		}
	}
	
	/**
	 * Names stay unique and in ascending order because every insertion path ends in add(Param).
	 */
	private List<Param> params = new ArrayList<Param>(16);

	public StrParams() {
		//params are empty
	}
	
	public StrParams(String[][] params) {
		add(params);
	}
	
	public StrParams(Param[] params) {
		add(params);
	}
	
	public void add(String[][] params) {
		if(params == null) return;
		for(int i=0;i<params.length;i++) {
			add(params[i]);
		}
	}
	
	public void add(Param[] params) {
		if(params == null) return;
		for(int i=0;i<params.length;i++) {
			add(params[i]);
		}
	}
	
	/**
	 * Formal written parameters array with
	 * parameter name and value: String[2]
	 * @param param
	 */
	public void add(String[] param) {
		if(param == null) return;
		// Expects exactly {name, value}; a longer or shorter row is rejected instead of being
		// truncated.
		if(param.length != 2) 
			throw new IllegalArgumentException("param.length should be = 2, but is "+param.length);
		add(new Param(param[0],param[1]));
	}
	
	/**
	 * Inserts the parameter keeping the list sorted by name;
	 * null is ignored, a duplicate name is rejected.
	 * @param param
	 */
	public void add(Param param) {
		if(param == null) return;
		int index = Search.leftNearest(params, param);
		// A negative index puts the param at the front. Otherwise an equal name at that index
		// means a duplicate, and a new name goes just after it.
		if(index < 0) params.add(0,param);
		else {
			if(params.get(index).compareTo(param) == 0) 
				throw new RuntimeException("parameter "+param.name+" has been already added");
			params.add(index+1,param);
		}
	}
	
	public String[] getParamPair(String name) {
		Param param = getParam(name);
		if(param != null) {
			return new String[] {param.name,param.value};
		}else {
			return null;
		}
	}
	
	public Param getParam(String name) {
		// A probe with a null value is enough, since compareTo looks only at names.
		int index = Search.binarySearch(params, new Param(name, null));
		if(index >= 0) return params.get(index);
		else return null;
	}
	
	public String[][] getParamsAsStrArr() {
		// Rows follow the sorted order, with the name in column 0 and the value in column 1.
		String[][] arrParams = new String[params.size()][2];
		for(int i=0;i<arrParams.length;i++) {
			arrParams[i][0] = params.get(i).name; //name
			arrParams[i][1] = params.get(i).value;//value
		}
		return arrParams;
	}
	
	public Object clone() {
		StrParams strParams;
		try {
			strParams = (StrParams) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.toString());
		}
		int size = params.size();
		// A new list is needed because super.clone leaves both objects sharing the same list.
		strParams.params = new ArrayList<Param>(size);
		for(int i=0;i<size;i++) {
			// Cloning each Param keeps setValue on the copy from affecting the original.
			strParams.add((Param) params.get(i).clone());
		}
		return strParams;
	}
	
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof StrParams)) return false;
		StrParams strParams = (StrParams) obj;
		// Both lists are sorted by name, so comparing the elements at each index is enough.
		if(params.size() != strParams.params.size()) return false;
		int size = params.size();
		for(int i=0;i<size;i++) {
			if(!params.get(i).equals(strParams.params.get(i))) return false;
		}
		return true;
	}
}
