package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.datatype.ArrVec;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.project.Portable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** 
 * Class to save path in the portable way. Path can be represented as internal (used in the program,
 * and appropriate for windows) and portable (to be saved in file and work environment independedly).
 */
public class PortablePath implements Portable, Cloneable {

	/* Base absolute path to which relative is contra base */
	private final File baseAbsPath;
	
	/** Path, set by controller*/
	private String path;
	
	/** Parts of the baseAbsPath, set to property for
	 * for optimization purpose */
	private final File[] baseAbsPathChain;
	
	/** Absolute internal path */
	private String internalPath;
	
	/** Portable relative path */
	private String portablePath;

	/** Creates a path class representing a path inside the Java working directory */
	public PortablePath() {
		// With no base given, paths are made portable relative to the program's working directory.
		this(new File(CommonConst.getWorkingDir()));
	}
	
	/** Creates a path class using specified base path */
	public PortablePath(File baseAbsPath) {
		this(baseAbsPath, ".");
	}

	/** Creates a path class using specified base path and path */
	public PortablePath(File baseAbsPath, String path) {
		// The base must be an existing absolute directory, because its chain is the prefix every
		// path is compared against.
		if(baseAbsPath == null) throw new IllegalArgumentException("baseAbsPath is null");
		if(!baseAbsPath.exists()) throw new IllegalArgumentException("baseAbsPath is not found");
		if(!baseAbsPath.isDirectory()) throw new IllegalArgumentException("baseAbsPath is not a directory");
		if(!baseAbsPath.isAbsolute()) throw new IllegalArgumentException("baseAbsPath is not an absolute path");
		
		this.baseAbsPath = baseAbsPath;
		// The base chain is built once here, since every portable conversion compares against it.
		this.baseAbsPathChain = buildFilePathChain(baseAbsPath);
		setInternal(path);
	}

	/** Return the absolute internal file system path. If it is not set internally, 
	 * then it is evaluated and stored as a property.
	 *  */
	@Override
	public String getInternal() {
		// The cached value stays valid until setInternal clears it; the lock only guards the first
		// computation.
		String tmpInternalPath = internalPath;
		if(tmpInternalPath == null) {
			synchronized(this) {
				if(internalPath == null) {
					internalPath = getAbsolutePath();
				}
				tmpInternalPath = internalPath;
			}
		}
		return tmpInternalPath; 
	}

	/** Set the absolute internal file system path */
	@Override
	public void setInternal(String path) {
		if(path == null) throw new IllegalArgumentException("path is null");
		synchronized(this) {
			this.path = path;
			// Both cached forms are cleared so the next getter recomputes them from the new path.
			internalPath = null;
			portablePath = null;
		}
	}

	/** Return the portable representation */
	@Override
	public String getPortable() {
		String tmpPortablePath = portablePath;
		if(tmpPortablePath == null) {
			synchronized(this) {
				if(portablePath == null) {
					portablePath = getRelPathIfPossible(path);
				}
				tmpPortablePath = portablePath;
			}
		}
		return tmpPortablePath; 
	}

	/** Set a portable representation, it is assumed that
	 * the absolute internal representation is reset to same value.
	 * Accepts both '/' and '\\' separators, but the correct way is to
	 * accept '/' as separator into the project files, and set actual separator in case
	 * of local OS before setting internal path. */
	@Override
	public void setPortable(String portablePath) {
		/* set internal path, other settings means "reset internal path" so  portable path isn't necessary here */
		setInternal(portablePath.replace('/',File.separatorChar));  
	}
	
	/** Two paths are equal if their internal paths denote the same file */
	@Override
	public boolean equals(Object object) {
		if(object == this) return true;
		if(object == null || object.getClass() != this.getClass()) return false;
		
		// Paths are equal when their resolved internal forms are equal as File objects, whatever
		// form each was set in.
		return new File(this.getInternal()).equals(new File(((PortablePath)object).getInternal()));
	}

	/** Hash code consistent with equals, based on the internal path file */
	@Override
	public int hashCode() {
		return new File(this.getInternal()).hashCode();
	}

	/** Return a copy of this object */
	@Override
	public Object clone() {
		try {
			// Shallow copy: the base File and its chain array are shared, and that array is only
			// read after construction.
			return (PortablePath)super.clone();
		} catch (CloneNotSupportedException ex) {
			throw new RuntimeException(ex);
		}
	}
	/** Return portable path */
	@Override
	public String toString() {
		return getPortable();
	}	

	/** Get relative path from the path, if it is possible.
	 *  Return relative path with '/' as a separator (contra and windows both) */
	private String getRelPathIfPossible(String path) {
		// Example: base /data with /data/x/y gives chains [/, /data] and [/, /data, /data/x,
		// /data/x/y]; both base entries match, so the result is "x/y".
		File absPath = new File(path).getAbsoluteFile();
		File[] absPathChain = buildFilePathChain(absPath);
		
		int minLength = Math.min(baseAbsPathChain.length, absPathChain.length);
		int numberOfEqualed = 0;
		for(int i=0;i<minLength;i++){
			if(baseAbsPathChain[i].equals(absPathChain[i])) numberOfEqualed++;
			else break;
		}
		// The path lies inside the base only if every base entry matched, that is, the base chain
		// is a prefix of the path chain.
		if(numberOfEqualed == baseAbsPathChain.length) {
			if(absPathChain.length > baseAbsPathChain.length) {
				path = absPathChain[baseAbsPathChain.length].getName();
				for(int i=baseAbsPathChain.length+1;i<absPathChain.length;i++) {
					path += "/"+absPathChain[i].getName();
				}
			} else path = "";
		} else path = path.replace('\\', '/');
		
		return path;
	}
	
	/** Return the absolute internal path */
	private String getAbsolutePath() {
		File pathFile = new File(path);
		File absPathFile = new File(path).getAbsoluteFile();
		
		// A relative path has a shorter chain than its absolute form; for example "x/y" has two
		// entries.
		File[] pathChain = buildFilePathChain(pathFile); 
		File[] absPathChain = buildFilePathChain(absPathFile);
		
		// an absolute path has as many chain elements as its absolute form
		if(pathChain.length == absPathChain.length) return pathFile.getAbsolutePath();
		// Relative paths are resolved against baseAbsPath; base /data with "x/y" gives /data/x/y.
		return new File(baseAbsPath, path).getAbsolutePath();
	}

	public static String fromPortable(String filename) {
		return fromPortable(new File(CommonConst.getWorkingDir()), filename);
	}
	
	public static String fromPortable(File baseAbsPath, String filename) {
		PortablePath portablePath = new PortablePath(baseAbsPath);
		portablePath.setPortable(filename);
		return portablePath.getInternal();
	}

	/** Can be used in static way. */
	public static String toPortable(String filename) {
		return toPortable(new File(CommonConst.getWorkingDir()), filename);
	}
	
	/** Can be used in static way. */
	public static String toPortable(File baseAbsPath, String filename) {
		PortablePath portablePath = new PortablePath(baseAbsPath);
		portablePath.setInternal(filename);  
		return portablePath.getPortable();
	}
	
	/** Return sequences of parent files in the internal (or portable/relative) path */
	private static File[] buildFilePathChain(File file) {
		// Always holds at least the file itself, then each parent up to the root.
		List<File> lstChain = new ArrayList<>(); 
		do {
			lstChain.add(file);
		} while((file = file.getParentFile()) != null);
		
		File[] result = lstChain.toArray(new File[lstChain.size()]);
		// Reversed so the root comes first, which the prefix comparison in getRelPathIfPossible
		// needs.
		ArrVec.mirror(result);
		return result;
	}
}
