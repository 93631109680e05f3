package edu.zenvero.lgdc.fileio;

import java.util.ArrayList;
import java.util.List;

/**
 * This class builds masks for string masking (see {@link Mask}, {@link MaskStringFilter}).<br>
 * Simple masks: exact symbols, an exact number of any symbols, any number of any symbols.<br>
 * Composed masks: any number of repetitions of a mask, any one of several masks, a sequence of masks.<br>
 * Date masks (see {@link #dateByMask(String)}) are built from a date pattern in which the letters<br>
 * y (year), M (month), d (day of month), D (day of year), H (hour), m (minute), s (second)<br>
 * stand for one digit each (yy is a year of 1950...2049); text in single quotes and other symbols
 * must be matched exactly. Example: yyyyMMdd matches 20170101.
 */

public class MaskBuilder {

	private static final String DATE_LETTERS = "yMdDHms";

	private MaskBuilder(){
	}

	/**
	 * Mask matching the given symbols
	 * @param symbols the symbols
	 */
	public static Mask exactSymbolsMask(String symbols){
		return new Mask(new ExactSymbols(symbols, true));
	}

	/**
	 * Mask matching the given number of any symbols ("?" in a file mask)
	 * @param number the number of symbols
	 */
	public static Mask exactNumberOfAnySymbolsMask(int number){
		return new Mask(new ExactNumberOfAnySymbols(number));
	}

	/**
	 * Mask matching any number of any symbols ("*" in a file mask); shorter matches come first
	 * @param atLeastOne at least one symbol must be matched
	 */
	public static Mask anyNumberOfAnySymbolsMask(boolean atLeastOne){
		return new Mask(new AnyNumberOfAnySymbols(atLeastOne));
	}

	/**
	 * Mask matching any number of repetitions of the given mask; fewer repetitions come first
	 * @param atLeastOne at least one repetition must be matched
	 * @param mask the repeated mask
	 */
	public static Mask anyNumberOfMaskMask(boolean atLeastOne, Mask mask){
		return new Mask(new AnyNumberOfMask(atLeastOne, mask));
	}

	/**
	 * Mask matching any one of the given masks
	 * @param masks the legal masks
	 */
	public static Mask anyOfLegalMasksMask(Mask[] masks){
		return new Mask(new AnyOfLegalMasks(masks));
	}

	/**
	 * Mask matching the given masks one after another.
	 * The given masks themselves are used, so after a match each of them tells its part
	 * (e.g. the date of a {@link DateMask})
	 * @param masks the sequence of masks
	 */
	public static Mask exactArrayOfMasksMask(Mask[] masks){
		return new Mask(new ExactArrayOfMasks(masks));
	}

	/**
	 * Date mask built from the date pattern (see the class description)
	 * @param pattern the date pattern, e.g. yyyyMMdd
	 */
	public static DateMask dateByMask(String pattern){
		final DatePattern datePattern = new DatePattern(pattern);
		return new DateMask(datePattern) {
			protected int extractYear() {
				int year = datePattern.extract(lastMatchedString, 'y');
				if (year >= 0 && datePattern.width('y') <= 2) {
					year += year < 50 ? 2000 : 1900;
				}
				return year;
			}
			protected int extractMonth() {
				return datePattern.extract(lastMatchedString, 'M');
			}
			protected int extractDayOfMonth() {
				return datePattern.extract(lastMatchedString, 'd');
			}
			protected int extractDayOfYear() {
				return datePattern.extract(lastMatchedString, 'D');
			}
			protected int extractHour() {
				return datePattern.extract(lastMatchedString, 'H');
			}
			protected int extractMinute() {
				return datePattern.extract(lastMatchedString, 'm');
			}
			protected int extractSecond() {
				return datePattern.extract(lastMatchedString, 's');
			}
		};
	}

	/**
	 * Sequence of masks built from a file mask: "*" any number of any symbols, "?" any symbol,
	 * &lt;pattern&gt; a date (see {@link #dateByMask(String)}), other symbols exactly
	 * @param fileMask the file mask, e.g. *_&lt;yyyyMMdd&gt;.txt
	 * @param caseSensitive the exactly matched symbols are case sensitive
	 * @param useWildcards "*" and "?" are wildcards, otherwise they are matched exactly
	 * @return the masks, to be matched one after another
	 */
	public static Mask[] dateByMask(String fileMask, boolean caseSensitive, boolean useWildcards){
		List<Mask> masks = new ArrayList<Mask>();
		StringBuilder exact = new StringBuilder();
		for(int pos = 0; pos < fileMask.length(); pos++){
			char c = fileMask.charAt(pos);
			int end = c == '<' ? fileMask.indexOf('>', pos + 1) : -1;
			if((useWildcards && (c == '*' || c == '?')) || end > pos + 1){
				if(exact.length() > 0){
					masks.add(new Mask(new ExactSymbols(exact.toString(), caseSensitive)));
					exact.setLength(0);
				}
				if(c == '*'){
					masks.add(anyNumberOfAnySymbolsMask(false));
				}else if(c == '?'){
					int len = 1;
					while(pos + 1 < fileMask.length() && fileMask.charAt(pos + 1) == '?'){
						pos++;
						len++;
					}
					masks.add(exactNumberOfAnySymbolsMask(len));
				}else{
					masks.add(dateByMask(fileMask.substring(pos + 1, end)));
					pos = end;
				}
			}else{
				exact.append(c);
			}
		}
		if(exact.length() > 0){
			masks.add(new Mask(new ExactSymbols(exact.toString(), caseSensitive)));
		}
		return masks.toArray(new Mask[masks.size()]);
	}

	private static Mask[] cloneMasks(Mask[] masks){
		Mask[] cloned = new Mask[masks.length];
		for(int i = 0; i < masks.length; i++){
			cloned[i] = (Mask)masks[i].clone();
		}
		return cloned;
	}

	/** first match of the mask longer than 0, or -1 */
	private static int positive(Mask mask, int len, String str){
		while(len == 0){
			len = mask.nextMatch(str);
		}
		return len;
	}

	private static class ExactSymbols extends MaskInterface {
		private final String symbols;
		private final boolean caseSensitive;

		ExactSymbols(String symbols, boolean caseSensitive){
			this.symbols = symbols;
			this.caseSensitive = caseSensitive;
		}

		public int firstMatch(String str){
			return str.regionMatches(!caseSensitive, 0, symbols, 0, symbols.length()) ? symbols.length() : -1;
		}

		public int nextMatch(String str){
			return -1;
		}
	}

	private static class ExactNumberOfAnySymbols extends MaskInterface {
		private final int number;

		ExactNumberOfAnySymbols(int number){
			this.number = number;
		}

		public int firstMatch(String str){
			return str.length() >= number ? number : -1;
		}

		public int nextMatch(String str){
			return -1;
		}
	}

	private static class AnyNumberOfAnySymbols extends MaskInterface {
		private final boolean atLeastOne;
		private int len = -1;

		AnyNumberOfAnySymbols(boolean atLeastOne){
			this.atLeastOne = atLeastOne;
		}

		public int firstMatch(String str){
			len = atLeastOne ? 1 : 0;
			if(len > str.length()){
				len = -1;
			}
			return len;
		}

		public int nextMatch(String str){
			if(len < 0 || len >= str.length()){
				len = -1;
			}else{
				len++;
			}
			return len;
		}
	}

	private static class AnyNumberOfMask extends MaskInterface {
		private final boolean atLeastOne;
		private final Mask mask;
		private List<Mask> repeats = new ArrayList<Mask>();
		private List<Integer> starts = new ArrayList<Integer>();
		private int end = -1;
		private boolean extend;

		AnyNumberOfMask(boolean atLeastOne, Mask mask){
			this.atLeastOne = atLeastOne;
			this.mask = mask;
		}

		public int firstMatch(String str){
			repeats.clear();
			starts.clear();
			end = 0;
			extend = true;
			if(atLeastOne){
				return nextMatch(str);
			}
			return end;
		}

		// depth first: a further repetition, else another match of the last one, else one repetition less
		public int nextMatch(String str){
			if(end < 0){
				return end;
			}
			while(true){
				if(extend){
					Mask repeat = (Mask)mask.clone();
					String rest = str.substring(end);
					int len = positive(repeat, repeat.firstMatch(rest), rest);
					if(len > 0){
						repeats.add(repeat);
						starts.add(end);
						end += len;
						return end;
					}
					extend = false;
				}
				if(repeats.isEmpty()){
					end = -1;
					return end;
				}
				int last = repeats.size() - 1;
				Mask repeat = repeats.get(last);
				int start = starts.get(last);
				String rest = str.substring(start);
				int len = positive(repeat, repeat.nextMatch(rest), rest);
				if(len > 0){
					end = start + len;
					extend = true;
					return end;
				}
				repeats.remove(last);
				starts.remove(last);
			}
		}

		public Object clone(){
			AnyNumberOfMask cloned = (AnyNumberOfMask)super.clone();
			cloned.repeats = new ArrayList<Mask>();
			for(Mask repeat : repeats){
				cloned.repeats.add((Mask)repeat.clone());
			}
			cloned.starts = new ArrayList<Integer>(starts);
			return cloned;
		}
	}

	private static class AnyOfLegalMasks extends MaskInterface {
		private Mask[] masks;
		private int ind;

		AnyOfLegalMasks(Mask[] masks){
			this.masks = masks;
		}

		public int firstMatch(String str){
			ind = -1;
			return search(str, -1);
		}

		public int nextMatch(String str){
			if(ind >= masks.length){
				return -1;
			}
			return search(str, masks[ind].nextMatch(str));
		}

		private int search(String str, int len){
			while(len < 0){
				ind++;
				if(ind >= masks.length){
					return -1;
				}
				len = masks[ind].firstMatch(str);
			}
			return len;
		}

		public Object clone(){
			AnyOfLegalMasks cloned = (AnyOfLegalMasks)super.clone();
			cloned.masks = cloneMasks(masks);
			return cloned;
		}
	}

	private static class ExactArrayOfMasks extends MaskInterface {
		private Mask[] masks;
		private int[] offsets;
		private boolean exhausted = true;

		ExactArrayOfMasks(Mask[] masks){
			this.masks = masks;
			offsets = new int[masks.length + 1];
		}

		public int firstMatch(String str){
			exhausted = false;
			if(masks.length == 0){
				exhausted = true;
				return 0;
			}
			return search(str, 0, masks[0].firstMatch(str));
		}

		public int nextMatch(String str){
			if(exhausted){
				return -1;
			}
			int i = masks.length - 1;
			return search(str, i, masks[i].nextMatch(str.substring(offsets[i])));
		}

		// backtracking: the len of mask i is known (-1 = no more matches of mask i)
		private int search(String str, int i, int len){
			while(true){
				if(len >= 0){
					offsets[i + 1] = offsets[i] + len;
					if(i + 1 == masks.length){
						return offsets[i + 1];
					}
					i++;
					len = masks[i].firstMatch(str.substring(offsets[i]));
				}else{
					if(i == 0){
						exhausted = true;
						return -1;
					}
					i--;
					len = masks[i].nextMatch(str.substring(offsets[i]));
				}
			}
		}

		public Object clone(){
			ExactArrayOfMasks cloned = (ExactArrayOfMasks)super.clone();
			cloned.masks = cloneMasks(masks);
			cloned.offsets = offsets.clone();
			return cloned;
		}
	}

	private static class DatePattern extends MaskInterface {
		private final StringBuilder symbols = new StringBuilder();
		private final List<Boolean> isField = new ArrayList<Boolean>();

		DatePattern(String pattern){
			boolean quoted = false;
			for(int i = 0; i < pattern.length(); i++){
				char c = pattern.charAt(i);
				if(c == '\''){
					quoted = !quoted;
					continue;
				}
				symbols.append(c);
				isField.add(!quoted && DATE_LETTERS.indexOf(c) >= 0);
			}
		}

		public int firstMatch(String str){
			if(str.length() < symbols.length()){
				return -1;
			}
			for(int i = 0; i < symbols.length(); i++){
				char c = str.charAt(i);
				if(isField.get(i) ? !Character.isDigit(c) : c != symbols.charAt(i)){
					return -1;
				}
			}
			if(!inRange(str, 'M', 1, 12) || !inRange(str, 'd', 1, 31) || !inRange(str, 'D', 1, 366) ||
					!inRange(str, 'H', 0, 23) || !inRange(str, 'm', 0, 59) || !inRange(str, 's', 0, 59)){
				return -1;
			}
			return symbols.length();
		}

		public int nextMatch(String str){
			return -1;
		}

		private boolean inRange(String str, char letter, int min, int max){
			int value = extract(str, letter);
			return value == -1 || (value >= min && value <= max);
		}

		/** @return value of the field in the matched string, -1 if the pattern has no such field */
		int extract(String matched, char letter){
			StringBuilder digits = new StringBuilder();
			for(int i = 0; i < symbols.length(); i++){
				if(isField.get(i) && symbols.charAt(i) == letter){
					digits.append(matched.charAt(i));
				}
			}
			return digits.length() == 0 ? -1 : Integer.parseInt(digits.toString());
		}

		int width(char letter){
			int width = 0;
			for(int i = 0; i < symbols.length(); i++){
				if(isField.get(i) && symbols.charAt(i) == letter){
					width++;
				}
			}
			return width;
		}
	}
}
