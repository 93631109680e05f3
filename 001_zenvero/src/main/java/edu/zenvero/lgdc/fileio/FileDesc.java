/*
 * Describes one directory entry, filled either from a local File or from a line of a Unix-style
 * listing as sent by FTP servers. Each fill first clears every field, so a reused object never
 * keeps old values. The create factories return null when nothing was filled. A local File sets
 * internalLastModified, while a listing line sets humanLastModified instead.
 */
package edu.zenvero.lgdc.fileio;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.util.Calendar;

public class FileDesc {
	public String name = null;
	public boolean isDirectory= false;
	public TimeScale humanLastModified = null;
	public long internalLastModified = -1;
	public long size = -1;
	
	public void fill(File file) {
		clear();
		
		if (file == null) return;
		
		name = file.getName(); 
		isDirectory = file.isDirectory();
		internalLastModified = file.lastModified();
		size = file.length();
	}
	
	public void fill(String line) {
		clear();
		
		line = line == null ? null : line.trim();
		if (line == null) return ;
								
		// The "total" header line of a listing describes no entry, so name stays null and create
		// returns null.
		if (line.startsWith("total")) 
			return;
		
   	// The name is taken as the text after the last space, and size and date sit at fixed offsets
   	// before it; a line too short for these offsets makes substring throw.
   	int filenamePos = line.lastIndexOf(' ')+1;
		name = line.substring(filenamePos);
		isDirectory = line.charAt(0) == 'd';
		
		String text = line.substring(filenamePos-23, filenamePos-14).trim();
		size = FC.StringToLong(text);

		// Upper case lets monthToNumber read the month as, for example, "JAN".
		text = line.substring(filenamePos-13, filenamePos-1).trim().toUpperCase();
		humanLastModified = getTimeFromFTPString(text);
	}
	
	// returns null if there is no file
	public static FileDesc create(File file) {
		FileDesc desc = new FileDesc();
		desc.fill(file);
		if (desc.name == null)
			desc = null;
		return desc;
	}
	
	public static FileDesc create(String line) {
		FileDesc desc = new FileDesc();
		desc.fill(line);
		if (desc.name == null)
			desc = null;
		return desc;
	}
				
	private TimeScale getTimeFromFTPString(String ftpDate) {
		TimeScale lastModified = null;
		int hr = 0, min = 0, sec = 0;
		final int month = TimeScale.monthToNumber(ftpDate.substring(0,3));
		if (month > 0) {
    	final int day = FC.StringToInteger(ftpDate.substring(4,6));
    	int year;
    	// Two listing forms: "JAN 05 12:30" has a colon at index 9, giving hour 12 and minute 30
    	// with no year; the other form carries a year from index 8 on, and the time stays at
    	// midnight.
    	if (ftpDate.charAt(9) == ':') {
    		hr = FC.StringToInteger(ftpDate.substring(7,9));
    		min = FC.StringToInteger(ftpDate.substring(10));
    		TimeScale currTime = new TimeScale();
    		year = currTime.get(Calendar.YEAR);
    		// month zero-based; a month later than now belongs to last year
    		if (month-1 > currTime.get(Calendar.MONTH)) {
    			year--;
    		}
    	} else {
      	year = FC.StringToInteger(ftpDate.substring(8));
    	}
    	// Seconds are always 0, since neither listing form carries them.
    	lastModified = new TimeScale(
    		year,
    		month-1,
    		day,
    		hr,
    		min,
    		sec
    	);			
		}
		return lastModified;
	}
		
	private void clear() {
		name = null;
		isDirectory = false;
		humanLastModified = null;
		internalLastModified = -1;
		size = -1;
	}
}
