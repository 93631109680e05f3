package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.Console;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.util.Random;

/* Create non-existent unique file name */
public class UniqueFile {
	private String path = "."+File.separator;
	private Random random = null; 
	
	public UniqueFile(String path) {
		super();
		this.path = path;
		random = createRandom();
	}

	/** Build next file name in the sequence, starting from random origin */ 
	public String createWithExt(String ext) {
		return create(path, random, ext);
	}
	
	/** Build next file name in the sequence, starting from random origin */ 
	public String create() {
		return create(path, random, "");
	}
	
	/** Create a random unique filename in a specified path */
	public static String create(String path) {
		return create(path, createRandom(), "");
	}
	
	/** Create a random unique filename with a specified extension in the path */
	public static String create(String path, String ext) {
		return create(path, createRandom(), ext);
	}
	
	/** Create a random unique filename in a specified path with specified extension */
	private static String create(String path, Random random, String ext) {
		/* create first file with random value and check for possible unpredictable effect,
		 * that is - check if file not exists, and retry to create, if not possible */
		File file = null;
		// New numbers are drawn until a file is actually created, so the name returned is reserved
		// on disk.
		boolean created = false;
		do {
			String fileName = FC.padRight(""+Math.abs(random.nextLong()),8,'0'); 
			file = new File(path,fileName+ext);
			// An existing file or directory with this name is skipped and another number is drawn.
			if (file.isFile() || file.isDirectory()) continue;
			if (createFile(file.getPath())) created = true;
			else if (!file.exists()) throw new IllegalStateException("Cannot create file in "+path);
		} while(!created);
		return file.getAbsolutePath();
	}
	
	/** Create a random filename in a specified path with specified extension */
	public static String getFullFileName(String path, String ext) {
		Random random = createRandom();
		return getFullFileName(path, random, ext);
	}

	/** Create a random filename in a specified path with specified extension */
	public static String getFullFileName(String path, Random random, String ext) {
		String fileName = null;
		// Locked because one Random may be shared by several callers.
		synchronized (random) {
			fileName = FC.padRight(""+Math.abs(random.nextLong()),8,'0');
		}
		
		// The separator is added only when the path lacks one. This name is not created on disk,
		// so nothing reserves it.
		if(!path.endsWith(File.separator)) path = path+File.separator; 
		return path+fileName+ext;
	}
	
	/** Creates a random number generator with seed value based on system time */
	private static Random createRandom() {
		Random random = new Random();
		// Generators created in the same millisecond give the same sequence; the existence check
		// in create() keeps those names from clashing.
		random.setSeed(new TimeScale().getTimeInMilliSeconds());
		return random;
	}

	/** create new temp file (needed to guarantee file unique ID) */
	private static boolean createFile(String path){
		boolean error = true;
		FileRW temp = null;
		try {
			temp = new FileRW(path,"rw");
			temp.close();
			// Cleared after a successful close so the finally block does not close it again.
			temp = null;
			error = false;
		} catch (IOException e){
			System.out.println(e.toString());
		}finally {
			if (temp != null) try{
				temp.close();
			}catch (IOException e) {
				Console.printThreadStackTrace(e);
			}
		}
		return !error;
	}

}
