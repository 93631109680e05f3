package edu.zenvero.lgdc.format;

import java.util.ArrayList;
import java.util.List;

/**
 * General string-processing methods
 */
public final class StrUtil {

	private static final char CR=0xD, LF=0xA;
	
	/**
	 * Returns position in <code>str</code> of the nearest following digit
	 */

	public static int getDigitalPos(String str, int startPos) {
		// With no digit at or after startPos, the result is str.length(), not -1.
		int pos=str.length();
		for (int i=startPos; i<str.length(); i++)
			if (Character.isDigit(str.charAt(i))) {
				pos=i;
				break;
			}
		return pos;
	}
	
	/**
	 * Splits text into "string part" and "the rest". If text contains 
	 * no line delimiter characters, the "string part" 
	 * is null and the "rest" part contains the original string. 
	 * Otherwise "string part" contains substring from the 
	 * beginning until line delimiter, and "the rest" part stands 
	 * for the text after the line delimiter 
	 * (it could be empty - in such case the text 
	 * passed to the method contained only one line delimiter as the 
	 * last character).
	 * <p>
	 * Line delimiters: LF character (0xA), CR character (0xD),
	 *  "CR+LF" sequence (0xD+0xA).
	 * 
	 * @param text  the <code>String</code> to process
	 * @return  an array, containing two elements: 1) "string part", 2) "the rest"
	 */
	
	public static String[] cutLine(String text) {
		if (text==null)
			throw new IllegalArgumentException("text == null");
		
		final int LEN=text.length();
		int beg=-1, end=-1;
		int i=-1;
		while (++i < LEN) {
			char c = text.charAt(i);
			if (c==CR || c==LF) {
				// A CR is already pending. Only an LF right after it joins the same delimiter; a
				// second CR stops the scan and stays in the rest.
				if (beg>=0) {
					if (c==LF) {
						end=i;
					}
					break;  // all is done for now
				}
				else {
					beg=i;
					if (c==LF) {
						break;  // all is done for now
					}
					// continue - possibly have to analyze
					// the next character, to know if the full 
					// line delimiter is "CR+LF"
				}
			}
			else {
				if (beg<0)
					continue;  // still no line delimiter
				else
					break;  // the only char beyond the delimiter
							// is not LF - nothing to do
			}			
		}

		// Here "beg" and "end" are positions of the line delimiter's beginning
		// and end. If "beg" is negative, then no full "string part" is in the text.

		if (beg >= 0) {
			if (end < 0)
				end = beg;
			// The delimiter spans beg..end, so the rest starts after end. Examples: "ab\r\ncd"
			// gives {"ab","cd"} with beg=2, end=3; "ab\rcd" gives {"ab","cd"}; "ab\r\r" gives
			// {"ab","\r"}, because two CRs count as two delimiters; "abc" gives {null,"abc"}.
			return new String[] {
				text.substring(0, beg),
				text.substring(end+1)
			};
		}
		else
			return new String[] {
				null, 
				text
			};
	}
	
	/**
	 * Splits text into an array of strings, one line per
	 * array element.
	 * <p>
	 * Line delimiters: LF character (0xA), CR character (0xD),
	 *  "CR + LF" sequence (0xD + 0xA).
	 * <p>
	 * The method may produce an array of zero length. 
	 * If <code>text</code> parameter is an empty string, the result
	 * is a zero-length array.
	 * <p>
	 * In contrary to the similar method of StringTokenizer 
	 * (a class for the same purposes) even single 
	 * line delimiter characters or immediate following line delimiters 
	 * (i.e. those not separated with ordinary string characters) 
	 * are regarded not as one group but as a couple (or few) of valid 
	 * delimiters.
	 * 
	 * @param text  text to be split into lines
	 * @return  an array of strings one per line
	 */
	
	public static String[] textToLines(String text) {
		if (text==null)
			throw new IllegalArgumentException("strLines == null");
		ArrayList<String> lines = new ArrayList<String>(128);
		String[] s;
		do {
			s = cutLine(text);
			text = s[1];
			// With no delimiter left, the remaining text is the last line. It is kept only when
			// non-empty, so a trailing delimiter adds no empty line.
			if (s[0]!=null)
				lines.add(s[0]);
			else
				if (s[1].length()>0)
					lines.add(s[1]);
		}
		while (s[0] != null  &&  text.length() > 0);
		return lines.toArray(new String[lines.size()]);
	}
	
	/**
	 * Parses the string list, where elements are separated
	 * with the specified character.
	 * <p>
	 * Over all of the elements from the resulting array
	 * sequentially all the spaces ' ' (0x20) are removed
	 * from the leading and trailing positions. If the element
	 * becomes an empty string, it is omitted. If the source 
	 * list was empty, the result is a zero-length array.
	 * Two adjacent delimiters produce no element.
	 * 
	 * @param strList list to be parsed
	 * @param delimiter the sole character used in the list as delimiter
	 * @return the resulting array
	 */
	
	public static String[] listToArray(String strList, char delimiter) {
		return listToArray(strList, new String(new char[] {delimiter}));	
	}
	
	/**
	 * Parses the string list, where elements are separated
	 * with a delimiter string.
	 * <p>
	 * Over all of the elements from the resulting array
	 * sequentially all the spaces ' ' (0x20) are removed
	 * from the leading and trailing positions. If the element
	 * becomes an empty string, it is omitted. If the source 
	 * list was empty, the result is a zero-length array.
	 * Two adjacent delimiters produce no element.
	 * 
	 * @param strList  the list to parse
	 * @param delimiter  list element delimiter
	 * @return  an array containing list elements
	 */

	public static String[] listToArray(String strList, String delimiter) {
		return listToArray(strList, delimiter, false);		
	}
	
	/**
	 * Parses the string list, where elements are separated
	 * with a delimiter.
	 * <p>
	 * Over all of the elements from the resulting array
	 * sequentially all the spaces ' ' (0x20) are removed
	 * from the leading and trailing positions. If the element
	 * becomes an empty string, it is omitted. If the source 
	 * list was empty, the result is a zero-length array.
	 * Two adjacent delimiters produce no element.
	 * 
	 * @param strList  the list to parse
	 * @param delimiter  the sole delimiter or set of delimiter characters
	 * @param anyCharAsDelimiter if <b>true</b> any character of 
	 *        <code>delimiter</code> is a delimiter,
	 *        otherwise the whole <code>delimiter</code> string is used
	 * @return  the resulting array of elements
	 */
	
	public static String[] listToArray(String strList, String delimiter, boolean anyCharAsDelimiter)  
	{
		java.util.List<String> vec = new ArrayList<String>(64);
		StringBuilder element;
		int prevPos = 0;
		int delLength=delimiter.length();
		// A one-character delimiter behaves the same in both modes, so the plain indexOf search is
		// used.
		if (delLength==1)
			anyCharAsDelimiter=false;
		// In any-char mode each delimiter is a single character, so only one position is stepped
		// over.
		if (anyCharAsDelimiter)
			delLength=1;
		int pos=-1;   // position of the delimiter
		
		// Without this trim, leading or trailing blanks would be treated as delimiters before the
		// first element.
		if (delimiter.equals(" "))
			strList = strList.trim();
		
		while (prevPos < strList.length()) {
			pos = indexOfDel(strList, delimiter, prevPos, anyCharAsDelimiter);
			if (pos == -1)
				pos = strList.length();
			// String.trim removes every character up to ' ', including tabs and line breaks, not
			// only spaces.
			element = new StringBuilder(
				strList.substring(prevPos, pos).trim()
			);
			if (element.length() > 0)
				vec.add(element.toString());
			
			prevPos = pos + delLength;

			// Omit consecutive delimiters if any:
			while (prevPos<strList.length()) {
				if (strList.charAt(prevPos)==' ') {
					prevPos++;
				}
				else if (startWith(strList, delimiter, prevPos, anyCharAsDelimiter)) {
					prevPos += delLength;
				}
				else
					break;
			}
		}
		
		return vec.toArray(
				new String[vec.size()]
			);  
	}
	
	/**
	 * Looks for any character from the set in a string.
	 * 
	 * @param str     string to find a character of the set in
	 * @param chars   string of characters to be found
	 * @param from    position to start with
	 * @return  the first position of the character from <code>chars</code>
	 *          starting from the position <code>from</code>,
	 *          or -1 otherwise
	 */

	public static int sniff(String str, String chars, int from) {
		for (int i=from; i<str.length(); i++)
			if (chars.indexOf(str.charAt(i)) >= 0) {
				return i;
				}
		return -1;
	}
	
	/**
	 * Looks for anyone of the string tokens in a string
	 * 
	 * @param str     string to find a character of the set in
	 * @param strs    string tokens, one of which to be found in <code>str</code>
	 * @param from    position to start with
	 * @return  array of two integers {first position, position after the end}
	 *          of the substring from <code>str</code>, 
	 *          matching one of the <code>strs</code> tokens.
	 *          If token wasn't found, returned are two integers,
	 *          both equal to the length of <code>str</code>.
	 */

	public static int[] sniffStr(String str, String[] strs, int from) {
		// The earliest position wins; among tokens matching at the same position, the first in
		// strs wins.
		for (int i=from; i<str.length(); i++)
			for (int j=0; j<strs.length; j++)
				if (str.substring(i).startsWith(strs[j])) {
					return new int[] {i, i+strs[j].length()};
					}
		// Also returned when from is at or beyond the end of str.
		return new int[] {str.length(), str.length()};
	}
	
	/**
	 * Looks for any character not from the set in a string
	 * 
	 * @param str     string to find a character of the set in
	 * @param chars   string of characters to be found
	 * @param from    position to start with
	 * @return  the first position of the character 
	 *          not from <code>chars</code>, 
	 *          starting from the position <code>from</code>,
	 *          or -1 otherwise
	 */

	public static int sniffOthers(String str, String chars, int from) {
		for (int i=from; i<str.length(); i++)
			if (chars.indexOf(str.charAt(i)) < 0) {
				return i;
				}
		return -1;
	}
	
	private static int indexOfDel(
			String str,
			String delimiters,
			int from,
			boolean anyCharAsDelimiter
		)	
	{
		int p;
		if (!anyCharAsDelimiter)
			p = str.indexOf(delimiters, from);
		else
			p = sniff(str, delimiters, from);
		return p;
	}
	
	private static boolean startWith(
			String str,
			String compare,
			int from,
			boolean anyCharFromCompare	
		)
	{
		if (!anyCharFromCompare)
			return str.startsWith(compare, from);
		else {
			// Callers pass only from < str.length(); charAt would throw otherwise.
			if (compare.indexOf(str.charAt(from)) >= 0)
				return true;
			else
				return false;
		}
	}
	
	/**
	 * Counts the specified character in a string
	 * 
	 * @param strList  string where the character is to be counted
	 * @param c  character to count
	 * @return number of occurrences of the character in the string
	 */
	
	public static int countChar(String strList, char c) 
	{
		int count = 0;
		
		int prevPos = 0;
		int pos=0;   // position of the character
		while (pos >= 0) {
			pos = strList.indexOf(c, prevPos);
			if (pos >=0 )
				count++;
			prevPos = pos + 1;
		}  // while
		
		return count;
	}
	
	/**
	 * Omits leading spaces from the string
	 * 
	 * @param str  string to omit leading spaces in
	 * @return stripped string
	 */
	
	public static String trimLeft(String str) {
		return trimLeft(str, ' ');
	}

	/**
	 * Omits leading characters from the string
	 * 
	 * @param str       string to omit leading characters in
	 * @param trimChar  the only character to be omitted
	 * @return stripped string
	 */
	
	public static String trimLeft(String str, char trimChar) {
		String leftTrimmed = "";
		int p=-1;
		for (int i=0; i<str.length(); i++)
			if (str.charAt(i)!=trimChar) {
				p=i;
				break;
			}
		// A string made up only of trimChar, and an empty string, both give "". When nothing is
		// trimmed, the same string is returned.
		if (p>0)
			leftTrimmed = str.substring(p);
		else if (p==0)
			leftTrimmed = str;
		return leftTrimmed;
	}

	/**
	 * Omits trailing spaces from the string
	 * 
	 * @param str string to omit trailing spaces in
	 * @return stripped string
	 */
	
	public static String trimRight(String str) {
		return trimRight(str, ' ');
	}
	
	/**
	 * Omits trailing characters from the string
	 * 
	 * @param str  string to omit trailing characters in
	 * @param trimChar  the only character to be omitted
	 * @return stripped string
	 */
	
	public static String trimRight(String str, char trimChar) {
		String rightTrimmed = "";
		int p=-1;
		for (int i=str.length()-1; i>=0; i--)
			if (str.charAt(i)!=trimChar) {
				p=i;
				break;
			}
		// A string made up only of trimChar, and an empty string, both give "".
		if (p>=0)
			if (p<str.length()-1)
				rightTrimmed = str.substring(0, p + 1);
			else
				rightTrimmed = str;
		return rightTrimmed;
	}
	
	/**
	 * Checks if all the characters in the string are digits
	 * 
	 * @param str   string to check
	 * @return <b>true</b> if all the characters are digits, <b>false</b> otherwise
	 */
	
	public static boolean isOnlyDigits(String str) {
		return isOnlyDigits(str, false);
	}
	
	/**
	 * Checks if all the characters in the string are digits
	 * 
	 * @param str   string to check
	 * @param ignoreLeadingBlanks ignore leading blanks or not
	 * @return <b>true</b> if all the characters are digits, <b>false</b> otherwise
	 */
	
	public static boolean isOnlyDigits(String str, boolean ignoreLeadingBlanks) {
		boolean ok = true;
		if (ignoreLeadingBlanks)
			str = trimLeft(str);
		// An empty string yields true. Character.isDigit accepts any Unicode decimal digit, not
		// only ASCII.
		for (int i=0; i<str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				ok = false;
				break;
			}
		}
		return ok;
	}

	/**
	 * Checks if all the characters in the string are letters
	 * 
	 * @param str  string to check
	 * @return <b>true</b> if all the characters are letters, <b>false</b> otherwise
	 */
	
	public static boolean isOnlyLetters(String str) {
		return isOnlyLetters(str, false);
	}
	
	/**
	 * Checks if all the characters in the string are letters
	 * 
	 * @param str  string to check
	 * @param ignoreLeadingBlanks ignore leading blanks or not
	 * @return <b>true</b> if all the characters are letters, <b>false</b> otherwise
	 */
	
	public static boolean isOnlyLetters(String str, boolean ignoreLeadingBlanks) {
		boolean ok = true;
		if (ignoreLeadingBlanks)
			str = trimLeft(str);
		for (int i=0; i<str.length(); i++) {
			if (!Character.isLetter(str.charAt(i))) {
				ok = false;
				break;
			}
		}
		return ok;
	}

	/**
	 * Checks if all the characters in the string are letters or digits
	 * 
	 * @param str   string to check
	 * @return <b>true</b> if all the characters are letters or digits, 
	 *         <b>false</b> otherwise
	 */
	
	public static boolean isOnlyLettersOrDigits(String str) {
		return isOnlyLettersOrDigits(str, false);
	}
	
	/**
	 * Checks if all the characters in the string are letters or digits
	 * 
	 * @param  str  string to check
	 * @param ignoreLeadingBlanks ignore leading blanks or not
	 * @return <b>true</b> if all the characters are letters or digits, <b>false</b> otherwise
	 */
	public static boolean isOnlyLettersOrDigits(String str, boolean ignoreLeadingBlanks) {
		boolean ok = true;
		if (ignoreLeadingBlanks)
			str = trimLeft(str);
		for (int i=0; i<str.length(); i++) {
			if (!Character.isLetterOrDigit(str.charAt(i))) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	/**
	 * Checks if the string is only integer decimal number. 
	 * Leading blanks are NOT legal.
	 * 
	 * @param str  string to check
	 * @return <b>true</b> if string is a valid integer decimal number,
	 *         <b>false</b> otherwise
	 */
	
	public static boolean isIntegerNumber(String str) {
		return isIntegerNumber(str, false);
	}

	/**
	 * Checks if the string is only integer decimal number.
	 * 
	 * @param str  string to check
	 * @param leadingBlanksAdmitted admit leading blanks or not
	 * @return <b>true</b> if string is a valid integer decimal number,
	 *         <b>false</b> otherwise
	 */
	
	public static boolean isIntegerNumber(String str, boolean leadingBlanksAdmitted)
	{
		boolean ok = true;
		char c;
		boolean digitEncountered = false;
		boolean signEncountered = false;
		// Accepted form: optional leading blanks (only if admitted), one optional sign, then
		// digits. A blank after the sign, trailing blanks or a second sign fail. The value range
		// is not checked.
		for (int i=0; i<str.length(); i++) {
			c = str.charAt(i);
			if (!Character.isDigit(c)) {
				if (c==' ') {
					if (leadingBlanksAdmitted  &&  !signEncountered  &&  !digitEncountered)
						;  // ok
					else
						ok = false;
				}
				else if (c=='-' || c=='+') {
					if (!signEncountered  &&  !digitEncountered) {
						signEncountered = true;
						// ok
					}
					else
						ok = false;
				}
				else
					ok = false;
			}
			else
				digitEncountered = true;
			if (!ok) {
				break;
			}
		}
		// At least one digit is required, so "", "+" and blanks alone are rejected.
		if (!digitEncountered)
			ok = false;
		return ok;
	}

	public static boolean isFloatingPointNumber(String str) {
		return isFloatingPointNumber(str, false);
	}
	
	public static boolean isFloatingPointNumber(
			String str,
			boolean leadingBlanksAdmitted
		)
	{
		boolean ok = true;
		char c;
		boolean digitEncountered = false;
		boolean signEncountered = false;
		boolean pointEncountered = false;
		// Accepts at most one point anywhere after the sign, so ".5" and "5." pass and "." fails.
		// Exponents are rejected.
		for (int i=0; i<str.length(); i++) {
			c = str.charAt(i);
			if (!Character.isDigit(c)) {
				if (c==' ') {
					if (leadingBlanksAdmitted  &&  !signEncountered  &&  
							!pointEncountered  &&  !digitEncountered)
						;  // ok
					else
						ok = false;
				}
				else if (c=='-' || c=='+') {
					if (!signEncountered  &&  !digitEncountered  &&  
							!pointEncountered) {
						signEncountered = true;
						// ok
					}
					else
						ok = false;
				}
				else if (c=='.') {
					if (!pointEncountered)
						pointEncountered = true;
					else
						ok = false;
				}
				else
					ok = false;
			}
			else
				digitEncountered = true;
			if (!ok) {
				break;
					}
		}
		if (!digitEncountered)
			ok = false;
		return ok;
	}
	
	/**
	 * Checks if the string is a valid floating-point number.
	 * 
	 * @param str  string to check
	 * @return <b>true</b> if string is a valid floating-point number,
	 *         <b>false</b> otherwise
	 */
	
	public static boolean isFloating(String str) {
		try {
			// Double.valueOf also accepts forms the checks above reject, such as "NaN",
			// "Infinity", "1e5", a trailing 'd' or 'f', and surrounding whitespace. A null
			// argument throws NullPointerException, which is not caught.
			Double.valueOf(str).doubleValue();
			return true;
		}
		catch (NumberFormatException e) {
			return false;
		}
	}
	
	/**
	 * Checks if all the elements of byte array
	 * have values of 0x0 to 0x9
	 * 
	 * @param array  array to check
	 * @param start  the first element to check
	 * @param length  length of range to check
	 * @return <b>true</b> if all the bytes have been successfully checked, <b>false</b> otherwise
	 */
	
	public static boolean isOnlyDigits(
			byte[] array,
			final int start,
			final int length) 
	{
		boolean ok = true;
		for (int i=start; i<start+length; i++) {
			// Compares raw byte values 0 to 9, not the ASCII characters '0' to '9'. Bytes are
			// signed, so values of 0x80 and above are negative and rejected.
			if (array[i] < 0 || array[i] > 9) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	public static boolean isOnlyBCD(
			byte[] array,
			final int firstNibleOffset,
			final int qtyOfNimbles) 
	{
		boolean ok = true;
		int i = firstNibleOffset;
		byte val;
		boolean upper = (firstNibleOffset % 2 == 0);
		for (int k=0; k<qtyOfNimbles; k++) {
			// Even nibble offsets address the high nibble of byte offset/2, odd ones the low
			// nibble. Example: offset 3 reads the low nibble of byte 1, then the high nibble of
			// byte 2.
			if (upper)
				val = (byte)(array[i/2] >> 4);
			else
				val = array[i/2];
			// The byte shift sign-extends negative bytes, so the mask keeps just the four nibble
			// bits, 0 to 15.
			val &= 0xF;
			if (val > 9) {
				ok = false;
				break;
			}
			upper = !upper;
			i++;
		}
		return ok;
	}
	
	public static boolean isOnlyHexDigits(String str) {
		boolean checkOK = false;
		final String HEX_SYMBOLS = "0123456789ABCDEF";
		// Upper-casing lets lowercase hex digits pass. An empty string passes.
		final String STR = str.toUpperCase();
		checkOK = consistOf(STR, HEX_SYMBOLS);
		return checkOK;
	}
	
	/**
	 * Checks if all the elements of byte array
	 * have values of 0x0 to 0xF
	 * 
	 * @param array  array to check
	 * @param start  the first element to check
	 * @param length  length of range to check
	 * @return <b>true</b> if all the bytes have been successfully checked, <b>false</b> otherwise
	 */
	
	public static boolean isOnlyHexDigits(
			byte[] array,
			final int start,
			final int length) 
	{
		boolean ok = true;
		for (int i=start; i<start+length; i++) {
			if (array[i] < 0 || array[i] > 15) {
				ok = false;
				break;
			}
		}
		return ok;
	}
	
	public static boolean consistOf(
			String str,
			String legalSymbols
		)
	{
		boolean result = true;
		for (int i=0; i<str.length(); i++) {
			if (legalSymbols.indexOf(str.charAt(i))<0) {
				result=false;
				break;
					}
		}
		return result;
	}
	
	/**
	 * Builds a string, containing repeated character
	 *  
	 * @param c   char to repeat
	 * @param count   number of repetitions
	 * @return string built
	 */
	
	public static String repeat(char c, int count) {
		// A negative count makes the StringBuilder constructor throw NegativeArraySizeException.
		StringBuilder sb = new StringBuilder(count);
		for (int i=0; i<count; i++)
			sb.append(c);
		return sb.toString();
	}
	
	/**
	 * Builds a string, containing thousand triplets
	 * delimited with commas
	 *  
	 * @param value   number to be represented
	 * @return string built
	 */
	
	public static String toTriplets(long value) {
		// Only the magnitude is grouped; the sign is put back at the end.
		long posValue = Math.abs(value);
		String resultStr;
		if (posValue > 0) {
			resultStr = "" + posValue % 1000;
			posValue /= 1000;
			int length = 3;
			// Each earlier triplet plus its comma adds 4 characters, so every group below the top
			// one is zero-padded to 3 digits. Example: 1005 becomes "5", padded to "005", giving
			// "1,005"; 1234567 gives "1,234,567".
			while (posValue > 0) {
				if (resultStr.length() < length) {
					resultStr = repeat('0', length - resultStr.length()) + resultStr;
				}
				resultStr = (posValue % 1000) + "," + resultStr;
				posValue /= 1000;
				length += 4;
			}
			if (value < 0)
				resultStr = "-" + resultStr;
		}
		else
			resultStr = "0";
		return resultStr;
	}

	public static String quote(String str) {
		// Embedded quotes are not escaped, and null becomes "\"null\"".
		return "\"" + str + "\"";
	}
	
	public static String secondsToStr(int seconds, boolean fullUnitsName) {
		int min = seconds / 60;
		int sec = seconds % 60;
		String str="";
		// The short form gives, for 125, "2m 5s" and, for 45, "45s". The full form with both parts
		// gives "2 min 5 sec".
		if (!fullUnitsName || min > 0 && sec > 0) {
			String minName = fullUnitsName ? " min" : "m";
			String secName = fullUnitsName ? " sec" : "s";
			if (min > 0) {
				str = min + minName;
				if (sec > 0)
					str += (" " + sec + secName);
			}
			else 
				str = sec + secName;
		}
		else if (min == 0) {
			if (sec > 1)
				str = sec + " seconds";
			else
				str = sec + " second";
		}
		else {
			if (min > 1)
				str = min + " minutes";
			else
				str = min + " minute";
			if (sec > 0) {
				if (sec > 1)
					str += " " + sec + " seconds";
				else
					str += " " + sec + " second";					
			}
		}
		return str;
	}

	public static String getInfoVolSizeAsStr(long numberOfBytes) {
		int i;
		long volume = numberOfBytes;
		// Divides by 1024 and stops once a further division would give 999 or less. The unit index
		// equals the number of divisions made, and results are truncated. Example: 1,500,000 gives
		// 1464 after one division, then stops with i=1, so the result is "1,464 " followed by the
		// name at index 1.
		for (i=0; i<C.INFO_VOLUME_UNITS_NAMES.length; i++) {
			long volumeInNextUnits = volume / 1024;
			if (volumeInNextUnits <= 999)
				break;
			else
				volume = volumeInNextUnits;
		}
		if (volume == 0)
			volume = 0;
		return toTriplets(volume) + " " + C.INFO_VOLUME_UNITS_NAMES[i];
	}
	
	public static String padLeftNBSP(String str, int width) {
		String spaces = "";
		final int LEN = str.length();
		// A string that is too long keeps its last width characters, cutting from the left.
		if (LEN >= width) {
			return str.substring(LEN - width);
		}
		else {
			// Pads with one "&nbsp;" entity per missing character. Example: "42" at width 4 gives
			// "&nbsp;&nbsp;42".
			for (int i=0; i<width - str.length(); i++)
				spaces += "&nbsp;";
		}
		return spaces + str;
	}
	
}
