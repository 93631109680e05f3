/*
 * Wraps a MaskInterface matcher and remembers the prefix of the input that the most recent
 * successful match covered. Callers call firstMatch, then nextMatch, to get successive match
 * lengths.
 */
package edu.zenvero.lgdc.fileio;

/**
 * This class is used for string masking
 * @see MaskBuilder
 */

public class Mask implements Cloneable {
	protected MaskInterface mi = null;
	protected String lastMatchedString = null;
	
	public Mask(){
		
	}
	
	public Mask(MaskInterface mi){
		this.mi = mi;
	}

	public Object clone(){
		Mask cloned = null;
		try{
			cloned = (Mask)super.clone();
			// Clones the wrapped matcher too, instead of sharing one reference between the copies.
			cloned.mi = (MaskInterface)mi.clone();
		}catch(CloneNotSupportedException e){
			System.out.println(e.toString());
		}
		return cloned;
	}

	public int firstMatch(String str){
		int len = mi.firstMatch(str);
		// A negative length means no match and leaves the earlier prefix in place.
		if(len >= 0){
			lastMatchedString = str.substring(0, len);
		}
		return len;
	}
	
	public int nextMatch(String str){
		int len = mi.nextMatch(str);
		if(len >= 0){
			lastMatchedString = str.substring(0, len);
		}
		return len;
	}
	
	public String lastMatchedString(){
		return lastMatchedString;
	}
	
	public int lastMatchedLength(){
		// Stays -1 until some match has succeeded.
		if(lastMatchedString == null){
			return -1;
		} else {
			return lastMatchedString.length();
		}
	}
}
