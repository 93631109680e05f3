package edu.zenvero.lgdc.fileio;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The class copies the files of the source directory (with its filter) into the target directory.
 * A directory can be on FTP site (see {@link Dir}). Files which are present in a local target
 * directory with the same size are skipped, as well as directories.
 * @see FilerWithMask
 */

public class Filer {
	public List<String> errors = new ArrayList<String>();
	private Dir source;
	private Dir target;
	private boolean aborted = false;
	private int qtyOfCopied = 0;
	private int qtyOfSkipped = 0;
	private long sizeCopied = 0L;
	private long totalInSeconds = 0L;
	private int indOfNotCopied[] = new int[0];

	/**
	 * Creates Filer object without source and target
	 */
	public Filer(){
		this(null, null);
	}

	/**
	 * Creates Filer object for the source and target directories
	 * @param source source directory
	 * @param target target directory
	 */
	public Filer(Dir source, Dir target){
		this.source = source;
		this.target = target;
	}

	/**
	 * Prepares the copying: a local target directory is created if it is absent.
	 * FTP transfers connect for each file.
	 * @return true if the copying can start, otherwise the reason is in {@link #errors}
	 */
	public boolean connect(){
		errors = new ArrayList<String>();
		aborted = false;
		if(source == null || target == null){
			errors.add("source or target directory is not specified");
			return false;
		}
		if(!target.isFTP){
			File dir = new File(target.getParsedAddr().path);
			if(!dir.isDirectory() && !dir.mkdirs()){
				errors.add("can't create directory " + dir.getPath());
				return false;
			}
		}
		return true;
	}

	/**
	 * Finishes the copying (FTP transfers are closed after each file)
	 */
	public void disconnect(){
	}

	/**
	 * Copies the files of the source directory accepted by its filter into the target directory
	 */
	public void copyFiles(){
		long startTime = System.currentTimeMillis();
		qtyOfCopied = 0;
		qtyOfSkipped = 0;
		sizeCopied = 0L;
		List<Integer> notCopied = new ArrayList<Integer>();
		if(!source.readDir()){
			errors.add(source.error);
			aborted = true;
		}else{
			FileDesc fileDesc[] = source.getFileDesc();
			for(int i = 0; i < fileDesc.length; i++){
				if(fileDesc[i].isDirectory || isPresentInTarget(fileDesc[i])){
					qtyOfSkipped++;
					continue;
				}
				try(InputStream in = source.openInputStream(fileDesc[i].name);
						OutputStream out = target.openOutputStream(fileDesc[i].name)){
					sizeCopied += in.transferTo(out);
					qtyOfCopied++;
				}catch(IOException e){
					errors.add("can't copy " + fileDesc[i].name + ", " + e);
					notCopied.add(i);
				}
			}
		}
		indOfNotCopied = new int[notCopied.size()];
		for(int i = 0; i < indOfNotCopied.length; i++){
			indOfNotCopied[i] = notCopied.get(i);
		}
		totalInSeconds = (System.currentTimeMillis() - startTime) / 1000L;
	}

	private boolean isPresentInTarget(FileDesc fileDesc){
		if(target.isFTP){
			return false;
		}
		File file = new File(target.getParsedAddr().path, fileDesc.name);
		return file.isFile() && file.length() == fileDesc.size;
	}

	/**
	 * Returns true if the source directory could not be read
	 */
	public boolean isAborted(){
		return aborted;
	}

	/**
	 * Returns a number of copied files
	 */
	public int getQtyOfCopied(){
		return qtyOfCopied;
	}

	/**
	 * Returns a number of skipped directories and files
	 */
	public int getQtyOfSkipped(){
		return qtyOfSkipped;
	}

	/**
	 * Returns an amount of copied data in bytes
	 */
	public long getSizeCopied(){
		return sizeCopied;
	}

	/**
	 * Returns a time in seconds to copy the files
	 */
	public long getTotalInSeconds(){
		return totalInSeconds;
	}

	/**
	 * Returns indices of the files which have not been copied, in the {@link Dir#getFileDesc()} array of the source
	 */
	public int[] getIndOfNotCopied(){
		return indOfNotCopied;
	}
}
