package edu.zenvero.lgdc.fileio;

/**
 * This class filters strings using built string mask created by provided set of masks <br>
 * Masks can be built<br>
 * 1. based on an array of several legal masks: The filter can adapt every mask <br>from the provided list <br> 
 *  (see {@link #MaskStringFilter(Mask[])} <br>) 
 * <br>2. based on a simple mask: This filter contains this mask
 *  (see {@link #MaskStringFilter(Mask)} <br>)
 *  
 *  <p>
 * This is abstract high-level class of mask-based filtering. Information about basic masks are
 * placed in the {@link MaskInterface} and {@link Mask} classes description
 * @see MaskInterface
 */

public class MaskStringFilter implements StringFilter {
	protected Mask mask;
	
	/**
	 * Descibes a filter matching strings which can selected to any one of the given masks
	 * <p>
	 * Instance of Mask object will filter the given array of string to matche at least one of the built masks
	 * @param masks array of built masks 
	 * @see Mask
	 * @see MaskBuilder
	 */
	public MaskStringFilter(Mask[] masks){
		this.mask = MaskBuilder.exactArrayOfMasksMask(masks);
	}

	/**
	 * Describes a filter matching strings with specified string mask
	 * @param mask input mask built with using of {@link Mask} classes
	 * @see MaskBuilder
	 */
	public MaskStringFilter(Mask mask){
		this.mask = mask;
	}
	
	/**
	 * Tests wheather specified string is accepted to fit to the mask 
	 * (s. {@link StringFilter#accept(String)} StringFilter.accept(String str) )
	 * @param str string to validate against mask
	 * @return true if string is accepted by filter and false otherwise
	 * @see StringFilter
	 */
	public boolean accept(String str){
		boolean result = false;
		// The mask yields successive candidate prefix lengths. A string is accepted only if one
		// candidate covers all of it; a match of 2 out of 3 characters is not enough.
		for(int pos = mask.firstMatch(str);pos >= 0;pos = mask.nextMatch(str)){
			if(pos == str.length()){
				result = true;
				break;
			}
		}
		return result;
		
	}}
