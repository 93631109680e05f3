package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The class allows to file data between two directories. The directory can be on FTP site. File filters can be applied. 
 * Masks applied for the source directory paths will extract data and put it in the target directory. See Mask classes
 * description for details about masks 
 * Results of the copying can be recieved after finishing the work by  {@link #copyFiles()} method
 * @see Filer
 */

public class FilerWithMask {
	private String sourcePath;
	protected Dir source;
	protected Dir target;
	private FiledescFilter filter;
	private TimeScale startTime, endTime;
	private Filer filer = new Filer();
	private String dirSeparator = File.separator;
	private boolean done = false;
	private List<String> errors = new ArrayList<String>();
	private List<FileDesc> vFileDesc;
    private FileDesc fileDesc[];
    private int qtyOfCopied = 0;
    private int qtyOfSkipped = 0;
    private List<Integer> vIndOfNotCopied;
    private int indOfNotCopied[];
    private long sizeCopied;
    private long totalInSeconds;
	
	/**
	 * Creates FilerWithMask object with empty source and target objects
	 */
	public FilerWithMask(){
		source = new Dir();
		target = new Dir();
	}

	/**
	 * Creates FilerWithMask object with File source by specified full addresses of source and target directories
	 * @param inFullAddress specification of the source directory.
	 * @param outFullAddress specification of the target directory.
	 */
	public FilerWithMask(String inFullAddress, String outFullAddress){
		this(inFullAddress, outFullAddress, null);
	}
	

	/**
	 * Creates FilerWithMask object with File source by specified full addresses of source and target directories
	 * and applies file filter to files of specified source directory
	 * @param inFullAddress specification of the source directory.
	 * @param outFullAddress specification of the target directory.
	 * @param filter FileFilter instance. 
	 */
	public FilerWithMask(String inFullAddress, String outFullAddress, FiledescFilter filter){
		source = new Dir(inFullAddress);
		this.sourcePath = source.getParsedAddr().path;
		target = new Dir(outFullAddress);
		this.filter = filter;
		filer = new Filer(source, target);
	}

	/**
	 * Creates FilerWithMask object with Dir source and target objects set by user 
	 * @param source source Dir object
	 * @param target target Dir object
	 */
	public FilerWithMask(Dir source, Dir target){
		this(source, target, (TimeScale)null);
	}
	
	/**
	 * Creates FilerWithMask object with Dir source and target objects set by user 
	 * @param source source Dir object
	 * @param target target Dir object
	 * @param startTime a beginning of a date range
	 */
	public FilerWithMask(Dir source, Dir target, TimeScale startTime){
		this(source, target, startTime, null);
	}
	
	/**
	  * Creates FilerWithMask object with Dir source and target objects set by user 
	 * @param source source Dir object
	 * @param target target Dir object
	 * @param startTime a beginning of a date range
	 * @param endTime an end of a date range
	 */
	public FilerWithMask(Dir source, Dir target, TimeScale startTime, TimeScale endTime){
		this.sourcePath = source.getParsedAddr().path;
		this.source = source;
		this.target = target;
		filter = source.getFilter();
		this.startTime = startTime;
		this.endTime = endTime;
		filer = new Filer(source, target);
		// The full masked path is kept in sourcePath; copyIt points the source at each concrete
		// directory before listing it.
		source.setPath("");
	}

	/**
	 * Copy files from the source object to the target object.
	 * If the source dir contains other dirs and destination dir does not contain these dirs the dirs will be created automatically. 
	 * @return results of copying or creating a directories
	 * @see Filer#copyFiles()
	 */
	public boolean copyFiles(){
		// Resets all per-run state so that calling copyFiles again does not add to the totals of
		// an earlier run.
		done = false;
		vFileDesc = new ArrayList<FileDesc>(100);
	    fileDesc = new FileDesc[0];	
	    qtyOfCopied = 0;
	    qtyOfSkipped = 0;
		errors = new ArrayList<String>();
	    vIndOfNotCopied = new ArrayList<Integer>();
	    indOfNotCopied = null;
		sizeCopied = 0L;
		totalInSeconds = 0L;
		// FTP paths always use "/", while local paths use the platform separator.
		if(!source.isFTP){
			dirSeparator = File.separator;
		}else{
			dirSeparator = "/";
		}
		// On a bad FTP address or a failed connect nothing is copied and only the filer's errors
		// are reported; disconnect runs either way.
		if(!source.getParsedAddr().badFTPAddressSpecification && filer.connect()){
			copyIt(sourcePath, 0);
		}else{
			errors.addAll(filer.errors);
		}
		filer.disconnect();
	    // The results are gathered in lists during the traversal and turned into arrays only once
	    // it has finished.
	    fileDesc = new FileDesc[vFileDesc.size()];	
	    for(int i = 0; i < vFileDesc.size(); i++){
	    	fileDesc[i] = vFileDesc.get(i);
	    }
	    indOfNotCopied = new int[vIndOfNotCopied.size()];	
	    for(int i = 0; i < vIndOfNotCopied.size(); i++){
	    	indOfNotCopied[i] = vIndOfNotCopied.get(i);
	    }
	    done = true;
	    return getResult();
	}
	
	/**
	 * Expands the first masked path component after pos into the matching directory names and
	 * recurses on each one. A path with no masked component left is copied directly. Returns false
	 * if the filer aborts or a directory listing fails, which also stops the remaining siblings.
	 */
	private boolean copyIt(String path, int pos) {
		boolean notAborted = true;;
		pos = getPosOfMaskedDir(path, pos);
		if(pos <= 0){
			source.setPath(path);
			source.setFilter(filter);
			// Indices from the filer are relative to this call's listing. They are shifted by the
			// count already collected, so with 5 descriptions already stored, index 2 is kept as
			// 7.
			int prevSize = vFileDesc.size();
			filer.copyFiles();
			notAborted = !filer.isAborted();
			Collections.addAll(vFileDesc, source.getFileDesc());
			qtyOfCopied += filer.getQtyOfCopied();;
			qtyOfSkipped += filer.getQtyOfSkipped();
			sizeCopied += filer.getSizeCopied();
			totalInSeconds += filer.getTotalInSeconds();
			for(int i = 0; i < filer.getIndOfNotCopied().length; i++){
				vIndOfNotCopied.add(new Integer(prevSize + filer.getIndOfNotCopied()[i]));
			}
			errors.addAll(filer.errors);
			return notAborted; //we have found real dir
		}
		// For "/data/<yyyy>/x" with "/" as separator: pos is 6, head is "/data/", the masked item
		// is "<yyyy>" and tail is "/x".
		String head = path.substring(0, pos);
		int nextSlash = path.indexOf(dirSeparator, pos);
		String tail;
		if(nextSlash < 0) {
			nextSlash = path.length();
			tail = "";
		}else{
			tail = path.substring(nextSlash);
		}
		FiledescFilter filter = createFiledescFilterByMask(path.substring(pos, nextSlash), startTime, endTime, true);
		
		// pos - 1 drops the separator before the masked item, so the parent directory ("/data"
		// above) is listed with the mask as a directory filter.
		source.setPath(path.substring(0, pos - 1));
		source.setFilter(filter);
		pos = nextSlash + 1;
		if(!source.readDir()){
			errors.add(source.error);
			notAborted = false;
			return notAborted;
		}
		FileDesc fileDesc[] = source.getFileDesc();
		if(fileDesc != null){
			for(int i = 0; i < fileDesc.length; i++){
				// The next search starts after the substituted name, so a real directory name
				// containing '*' or '?' is never taken as a mask.
				if(!copyIt(head + fileDesc[i].name + tail, head.length() + fileDesc[i].name.length())){
					notAborted = false;
					break;
				}
			}
		}
		return notAborted;
	}	
	
	/**
	 * Returns the index of the first character of the first masked component that follows a
	 * separator at or after pos, or -1 if there is none. A leading component with no separator in
	 * front of it is never checked.
	 */
	private int getPosOfMaskedDir(String path, int pos) {
		int startPosOfMaskedDirectory = -1;
		int slashPos;

		//find the first char of the directory which has masking symbols
		for(slashPos = path.indexOf(dirSeparator, pos); slashPos >= 0; slashPos = path.indexOf(dirSeparator, slashPos + 1)){
			String item;
			int nextSlashPos = path.indexOf(dirSeparator, slashPos + 1);
			if(nextSlashPos > 0){
				item = path.substring(slashPos + 1, nextSlashPos);
			}else{
				item = path.substring(slashPos + 1);
			}
			if(isMasked(item)){
				startPosOfMaskedDirectory = slashPos + 1;
				break;
			}
		}
		return startPosOfMaskedDirectory;
	}

	/**
	 * A component is masked if it has '<' followed later by '>', '[' followed later by ']', or any
	 * '*' or '?'. Null is not masked.
	 */
	private boolean isMasked(String item) {
		boolean result = false;
		if(item != null){
			int pos = item.indexOf('<');
			result = pos >= 0 && item.indexOf('>',pos) >= 0;
			if(!result){
				pos = item.indexOf('[');
				result = pos >= 0 && item.indexOf(']',pos) >= 0;
			}
			if(!result){
				result = item.indexOf('*') >= 0 || item.indexOf('?') >= 0;
			}
		}
		return result;
	}
	
	/**
	 * This method creates FiledescFilter based on mask item which is used in the specified mask-based path specification.
	 * @param item mask item used in the specified mask-based path specification
	 * @param startTime starting time scale which is applied to masked dates
	 * @param endTime end time scale
	 * @param isDir specifies whether the filter instance must return directories or files only
	 * @return filter created for specified parameters
	 * @see MaskBuilder
	 * @see DateMaskStringFilter#DateMaskStringFilter(DateMask, TimeScale, TimeScale)
	 */
	public static FiledescFilter createFiledescFilterByMask(String item, TimeScale startTime, TimeScale endTime, boolean isDir) {
		// Mask grammar: '*' is any run of characters, and "*(abc)" is any number of repeats of
		// "abc". A run of '?' is exactly that many characters, "[a,b]" is any one of the listed
		// literals, and "<...>" is a date mask. Everything else is literal text, which is flushed
		// as one exact mask before each special part.
		FiledescFilter filter = null;
		MaskStringFilter mff = null;
		List<Mask> lstMask = new ArrayList<Mask>();
		int indOfDateMask = -1;
		String exact = "";
		int seq = 0;
		
		for(int pos = 0, len, tmpPos; pos < item.length();){
			boolean specialSymbol = false;
			char c = item.charAt(pos);
			len = 1;
			switch(c){
				case '*':
					specialSymbol = true;
					if(!exact.equals("")){
						lstMask.add(MaskBuilder.exactSymbolsMask(exact));
						seq++;
						exact = "";
					}
					if(pos < item.length() - 1 && item.charAt(pos + 1) == '(' &&
						(tmpPos = item.indexOf(')', pos + 1)) >= 0 && tmpPos - pos > 2){
						len = tmpPos - pos + 1;
						lstMask.add(MaskBuilder.anyNumberOfMaskMask(false, MaskBuilder.exactSymbolsMask(item.substring(pos + 2,tmpPos))));
					}else{
						lstMask.add(MaskBuilder.anyNumberOfAnySymbolsMask(false));
					}
					seq++;
					break;
				case '?':
					specialSymbol = true;
					// "a???b" gives the literal "a", a three-character wildcard and the literal
					// "b".
					for(tmpPos = pos + 1; tmpPos < item.length() && item.charAt(tmpPos) == '?'; tmpPos++);
					len = tmpPos - pos;
					if(!exact.equals("")){
						lstMask.add(MaskBuilder.exactSymbolsMask(exact));
						seq++;
						exact = "";
					}
					lstMask.add(MaskBuilder.exactNumberOfAnySymbolsMask(len));
					seq++;
					break;
				case '[':
					tmpPos = item.indexOf(']',pos);
					if(tmpPos >= 0){
						specialSymbol = true;
						len = tmpPos - pos + 1;
						if(!exact.equals("")){
							lstMask.add(MaskBuilder.exactSymbolsMask(exact));
							exact = "";
							seq++;
						}
						// StringTokenizer drops empty tokens, so "[a,,b]" has two alternatives and
						// "[]" has none.
						StringTokenizer tok = new StringTokenizer(item.substring(pos+1,tmpPos),",");
						List<Mask> lstCaseMask = new ArrayList<Mask>();
						for(;tok.hasMoreTokens();){
							lstCaseMask.add(MaskBuilder.exactSymbolsMask(tok.nextToken()));
						}
						Mask aCaseMask[] = lstCaseMask.toArray(new Mask[lstCaseMask.size()]);
						lstMask.add(MaskBuilder.anyOfLegalMasksMask(aCaseMask));
						seq++;
					}
					break;
				case '<':
					tmpPos = item.indexOf('>',pos+1);
					if(tmpPos >= 0) {
						len = tmpPos - pos + 1;
						specialSymbol = true;
						if(!exact.equals("")){
							lstMask.add(MaskBuilder.exactSymbolsMask(exact));
							seq++;
							exact = "";
						}
						// An empty "<>" is consumed without adding any mask.
						if(len > 2){
							lstMask.add(MaskBuilder.dateByMask(item.substring(pos+1, tmpPos)));
							// seq always equals the size of lstMask, so this is the date mask's
							// index. If there are several date masks, only the last one counts.
							indOfDateMask = seq;
							seq++;
						}
					}
			}
			// An unmatched '[' or '<' leaves len at 1, so that character is kept as a literal.
			pos += len;
			if(!specialSymbol){
				exact += c;
			}
		}
		if(!exact.equals("")){
			lstMask.add(MaskBuilder.exactSymbolsMask(exact));
			seq++;
			exact = "";
		}
		Mask aMask[] = lstMask.toArray(new Mask[lstMask.size()]);
		if(indOfDateMask >= 0){
			// startTime and endTime take effect only when the item contains a date mask.
			mff = new DateMaskStringFilter(DateMask.createDateMask(aMask, indOfDateMask), startTime, endTime);
		}else{
			mff = new MaskStringFilter(aMask);
		}
		filter = new FiledescFilter(mff, isDir ? FileFilterType.TYPE_DIR : FileFilterType.TYPE_FILE);
		return filter;
	}

	/**
	 * Returns results of the coping
	 * @return results of the coping
	 */
	public boolean getResult(){
		// False until copyFiles has finished, and false after any recorded error.
		if(done && (errors == null || errors.size() == 0)){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Returns a list of error descriptions
	 * @return a list of error descriptions
	 */
	public List<String> getErros(){
		return errors;
	}	
	
	/**
	 * Returns an array of FileDesc object containing information about copied files and directories
	 * @return an array of FileDesc object containing information about copied files and directories
	 */
	public FileDesc[] getFileDesc(){
		return fileDesc;
	}	
	
	/**
	 * Returns a number of successfully copied files
	 * @return a number of successfully copied files
	 */
	public int getQtyOfCopied(){
		return qtyOfCopied;
	}

	/**
	 * Returns a number of skipped dirs and files 
	 * @return a number of skipped dirs and files 
	 */
	public int getQtyOfSkipped(){
		return qtyOfSkipped;
	}
	
	/**
	 * Returns an array of indices of files which have not been successfully copied
	 * The indices specify position in the {@link #getFileDesc() getFileDesc()} array.  
	 * @return an array of indices of files which have not been successfully copied
	 */
	public int[] getIndOfNotCopied(){
		return indOfNotCopied;
	}
	

	/**
	 * Returns an amount of copied data in bytes
	 * @return an amount of copied data in bytes
	 */
	public long getSizeCopied(){
		return sizeCopied;
		
	}

	/**
	 * Returns a total time in seconds to copy data
	 * @return a total time in seconds to copy data
	 */
	public long getTotalInSeconds(){
		return totalInSeconds;
		
	}

}
