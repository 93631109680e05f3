package edu.zenvero.lgdc.fileio;

/**
 * Matching rule of a {@link Mask}.<br>
 * A mask matches beginnings of a string: {@link #firstMatch(String)} gives the length of the
 * first matched beginning, every following {@link #nextMatch(String)} (with the same string)
 * the length of another one; -1 means no (more) match.
 * @see MaskBuilder
 */

public abstract class MaskInterface implements Cloneable {

	/**
	 * @param str string to match
	 * @return length of the first matched beginning of the string, or -1
	 */
	public abstract int firstMatch(String str);

	/**
	 * @param str the string given to the preceding {@link #firstMatch(String)}
	 * @return length of the next matched beginning of the string, or -1
	 */
	public abstract int nextMatch(String str);

	public Object clone(){
		try{
			return super.clone();
		}catch(CloneNotSupportedException e){
			throw new InternalError(e);
		}
	}
}
