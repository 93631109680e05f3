package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.fileio.FileRW;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

/*------------------------------------------------------------------------------
*
*                               Console
*
* This class implements console of application. It hides the fact of real
* output device from user. It still can be overloaded, for example, to print
* output into some special file or WEB-pages. To perform this function it is
* compartmentalized from any graphic and providing representation of data.
*------------------------------------------------------------------------------
*/


public abstract class Console
{
    //--- Public constants ---
    public static final String TIME_FORMAT = "yyyy.MM.dd HH:mm:ss.SSS";
    /**
     * 23, the length of TIME_FORMAT. Each pattern letter yields one character, so formatted stamps
     * have the same width.
     */
    public static final int TIME_STR_LEN = TIME_FORMAT.length();
    public static final String MSGERR_PREFIX_START = "*** ";
    public static final String MSGERR_PREFIX_END   = "ERROR: ";
    /**
     * Gives "*** ERROR: ". showError(s, where) puts the location between the two halves instead.
     */
    public static final String MSGERR_PREFIX       = MSGERR_PREFIX_START + MSGERR_PREFIX_END;
    public static final String MSGWARN_PREFIX      = "+++ WARNING: ";
    

    //--- Private constants ---
    private static final String EMPTY_STRING = "";
    private static final String PREV_LOG_SUFFIX = "_prev";
    /**
     * 1024 * 1024 bytes, the unit of maxSize_MB in prepareLogFile.
     */
    private static final int MB = 1048576;
    
    
    //--- Protected data ---
    /** Access to application's data
     */
    protected ControlPar controlPar = null;

    
    //--- Temp data ---
    private String line = "";


    //--- Static data ---
    /**
     * Reserved space for situation when not enough memory is available for printing
     * messages and context information.
     */
    protected static byte[] RESERVED_SPACE;
    /**
     * Shared by every static print method so lines of one multi-line message from different
     * threads do not interleave.
     */
    protected static Object printSync = new Object();


    /** Release reserved space in case it had been allocated previously.
     */
    public static void releaseReservedSpace()
    {
		// Dropping the reserve and requesting collection is meant to free memory for the crash
		// report. Both calls are only requests to the JVM.
		if (RESERVED_SPACE != null)
		{
			RESERVED_SPACE = null;
			System.runFinalization();
			System.gc();
		}
    }


    /** Method for Java Application termination with some error condition
     * @param error error causing program abnormal termination
     */
    public final void terminate(final Throwable error, final TimeScale time)
    {
    	// an error has occurred
		final Thread threadInError = Thread.currentThread();
	
		// The report runs on its own thread at top priority while the failing thread waits.
		// System.exit(1) there ends the JVM, so join() normally never returns.
		final Thread thread = new Thread(
			new Runnable() {
				public void run() {
					releaseReservedSpace();
					crashErrorReport(threadInError, error, time);
					System.exit(1);
				}
			},
			"CrashReport"
		);
	
		thread.setPriority(Thread.MAX_PRIORITY);
	
		// run the separate thread
		thread.start();
	
		try {
			// wait for termination
			thread.join();
		} catch(InterruptedException e) {}
    }
    
    
    /** Method generates crash report when application is terminated because of error
	 * It should be overwritten in application class inherited from this base
     * @param crashedThread calling thread of execution where crush occured
     * @param error          throw object
     * @param (optional) time - reference time (in problematic time scale)
     */
    protected void crashErrorReport(Thread crashedThread, Throwable error, TimeScale time)
    {
    }

    /** Prints line of text on log devices. For GUI console it will be log
     *  window.
     */
    public void print(String str)
    {
	    // Empty input is ignored. Null input throws NullPointerException here.
	    if (str.length() == 0) {
			return;
	    }

        String[] result;
	    do {
            // A non-null result[0] is taken as a finished line and result[1] as the rest. Text
            // with no finished line is buffered in line until a later print completes it.
            result = StrUtil.cutLine(str);
            str = result[1];
	        if (result[0] != null) {
                addToLine(result[0]);
				// A finished line gets the time prefix and goes to the log file and screen, but
				// not to System.out.
				logIt_impl(line, true, false);
				line = EMPTY_STRING;
			} else if (result[1].length() > 0) {
                addToLine(result[1]);
			}
	    } while (result[0] != null && str.length() > 0);
    }

    private void addToLine(String str)
    {
		// create new output line
		if (line == EMPTY_STRING) {
		    line = str;
		} else {
		    line = line + str;
		}
    }

    /**
     * <p>This method logs message as is without time prefix ASAP.
     **/
    public void logAsIs(String message)
    {
	    // "As is" means no time prefix. The message still goes to System.out, the log file and the
	    // screen.
	    logIt(message, false);
    }

    /**
	* <p>Writes stack trace for specified <code>Throwable</code>.</p>
	*/
    public void printStackTrace(Throwable e)
    {
		e.printStackTrace();

		// controlPar must be set before any instance logging method is called, or a
		// NullPointerException follows.
		if (controlPar.logOutput != null) {
		    e.printStackTrace(controlPar.logOutput);
		}
    }

    /** Logs the message. Also affects log file and log window.
     */
    public void logIt(String message)
    {
	    logIt(message, true, true);
    }

    /**
     * <p>This method logs message ASAP.</p>
     * <DL>
	 * <DT>If <i>embedTime</i> = <code>true</code></DT>
	 * <DD>message is prefixed with local time.</DD>
	 * <DT>Else</DT>
	 * <DD>no prefix is added</DD>
     * </DL>
     **/
    public void logIt(String message, boolean embedTime)
    {
	    logIt(message, embedTime, true);
    }


    public void logIt(
		String message,
		boolean embedTime,
		boolean writeToStandardOutput
    )
    {
		logIt_impl(message, embedTime, writeToStandardOutput);
    }

    private void logIt_impl(
		String message,
		boolean embedTime,
		boolean writeToStandardOutput
    )
    {
		// Order is: add the time prefix, then System.out, log file, and screen last. The screen is
		// skipped in console mode.
		if (embedTime) {
			message = TimeScale.prefixWithLocalTime(message, "  ");
		}

		if (writeToStandardOutput) {
		    // to standard console by default
		    System.out.println(message);
		}

		if (controlPar.logOutput != null) {
		    controlPar.logOutput.println(message);
		}

		if (!controlPar.isConsoleMode()) {
	    	printToScreen(message);
		}
    }


    public void printToScreen(String message)
    {
    	if (controlPar.taLogOutput != null) {
	    	// Appends to the text area are serialized through ControlPar.taLogOutputLock.
	    	synchronized(controlPar.taLogOutputLock) {
	    		controlPar.taLogOutput.append(message + "\n");
	    	}
    	}
    }


	/**
	* <p>Writes exception stack trace with bound current thread on console. Method may be called as a result
	* of thrown exception.</p>
	*/
    public static void printThreadStackTrace(Throwable e)
    {
		StackTraceElement[]	ste = e.getStackTrace();
		// One slot for the exception text plus one per stack frame. Causes follow recursively
		// after a "Caused by:" line.
		String[] lines = new String[ste.length + 1];

		lines[0] = e.toString();
		for(int i = 0; i < ste.length; i++) {
		    lines[i + 1] = ste[i].toString();
		}

		showError(lines);

		if (e.getCause() != null) {
			showError("Caused by:");
			printThreadStackTrace(e.getCause());
		}
    }

	/**
	* <p>Prints specified string on standard output device (log file for GUI application) in case that
	* GUI is not functional. Printed text starts with timestamp.</p>
	*/
	public static void showMsg(String s)
	{
        showMsg(s, false);
	}


    public static void showMsg(String[] lines)
    {
        showMsg(lines, false);
    }


    public static void showError(String s, String where)
    {
        showMsg(MSGERR_PREFIX_START + where + " " + MSGERR_PREFIX_END  + s, true);	
    }

    public static void showError(String s)
    {
        showMsg(MSGERR_PREFIX + s, true);
    }
    
  
    public static void showError(String[] lines)
    {
        if (lines.length > 0) {
            // The caller's array is modified: its first element gains the prefix.
            lines[0] = MSGERR_PREFIX + lines[0];
        }
        showMsg(lines, true);
    }

    
    public static void showWarn(String s)
    {
        showMsg(MSGWARN_PREFIX + s);
    }

    
    public static void showWarn(String[] lines)
    {
        if (lines.length > 0) {
            lines[0] = MSGWARN_PREFIX + lines[0];
        }
        showMsg(lines, false);
    }
    
	
	public static void showMsg(String s, boolean err)
	{
        showMsg(StrUtil.textToLines(s), err);
	}
	
	
    public static void showMsg(String[] lines, boolean err)
    {
        synchronized(printSync) {
            // Errors go to System.err, everything else to System.out. After redirectToFile both
            // may be the same file.
            PrintStream ps = err?System.err:System.out;
            String tmp;
            String timeStr = new TimeScale(TimeZone.getDefault())
                .toFormatUT(Console.TIME_FORMAT);
            // Print the first line as it was before 
            if (lines.length > 0) {
                // Only the first line carries the timestamp, and continuation lines are indented
                // two spaces. An empty array prints just the timestamp.
                tmp = timeStr + ": " + lines[0];
                ps.println(tmp);
                for (int i = 1; i < lines.length; i++) {
                    tmp = "  " + lines[i];
                    ps.println(tmp);
                }
            } else {
                tmp = timeStr + ": ";
                ps.println(tmp);
            }
        }
    }
    
    
	/**
	* <p>Prints specified string as is on standard output device (log file for GUI application) in case that
	* GUI is not functional.</p>
	*/
	public static void showMsgAsIs(String s, boolean err)
	{
		synchronized(printSync) {
			// to standard console by default
			PrintStream ps = err?System.err:System.out;
			ps.print(s);
		}
	}


	public static void printThreadStackTrace(Throwable e, FileRW fileRW)
		throws IOException
    {
		StackTraceElement[]	ste = e.getStackTrace();
		String[] lines = new String[ste.length + 1];

		lines[0] = e.toString();
		for(int i = 0; i < ste.length; i++) {
		    lines[i + 1] = ste[i].toString();
		}

        showError(lines, fileRW);

		if (e.getCause() != null) {
			showError("Caused by:", fileRW);
			printThreadStackTrace(e.getCause(), fileRW);
		}
    }

	public static String getErrMsgPrefix()
	{
        return new TimeScale(TimeZone.getDefault())
               .toFormatUT(Console.TIME_FORMAT) 
        + ": " + MSGERR_PREFIX;
	}
	
	/**
	* <p>Prints specified error string using output stream. String starts with timestamp.
	* First lines goes with actual prefix, all the rest lines - with spaces. </p>
	*/
	public static void showError(String[] lines, FileRW fileRW) throws IOException
	{     
        if (lines.length > 0) {
            // As with the console variant, the caller's first element is overwritten with the
            // prefixed text.
            lines[0] = MSGERR_PREFIX + lines[0];
        }
        showMsg(lines, fileRW);       
	}
    
    
	/**
	* <p>Prints specified string using output stream. Printed text starts with timestamp.</p>
	*/
	public static void showMsg(String s, FileRW fileRW) throws IOException
    {
    	showMsg(StrUtil.textToLines(s), fileRW);
    }


	/**
	* <p>Prints specified string using output stream. Printed text starts with timestamp.</p>
	*/
	public static void showError(String s, FileRW fileRW) throws IOException
    {
    	showError(StrUtil.textToLines(s), fileRW);
    }
        
       
	public static void showMsg(String[] lines, FileRW fileRW) throws IOException
    {
    	writeMsg(new TimeScale(TimeZone.getDefault()), lines, fileRW);
    }
    

	/**
	* <p>Prints specified string using output stream. Printed text starts with timestamp.</p>
	*/
	public static void writeMsg(TimeScale time, 
			String s, FileRW fileRW) throws IOException
    {
        writeMsg(time, StrUtil.textToLines(s), fileRW);
    }


    /**
	 * <p>First lines goes with actual prefix, all the rest lines - with spaces.</p>
     */
	public static void writeMsg(TimeScale time, 
			String[] lines, FileRW fileRW) throws IOException
    {        
        synchronized(printSync) {
            String tmp;
            String timeStr = time.toFormatUT(Console.TIME_FORMAT);
            // Print the first line as it was before 
            if (lines.length > 0) {
                tmp = timeStr + ": " + lines[0] + "\n";
                fileRW.write(tmp);
                for (int i = 1; i < lines.length; i++) {
                    tmp = "  " + lines[i] + "\n";
                    fileRW.write(tmp);
                }
            } else {
                tmp = timeStr + ":\n";
                fileRW.write(tmp);
            }
        }
    }

	/**
	* <p>Prints specified string using output stream not throwing exception if time is null.
	 * Printed text starts with timestamp.</p>
	*/
	public static void writeMsgNoEx(TimeScale time, 
			String s, FileRW fileRW)
    {
        writeMsgNoEx(time, StrUtil.textToLines(s), fileRW);
    }


    /**
	 * <p>First lines goes with actual prefix, all the rest lines - with spaces.</p>
	* <p>Does not throw exception if time is null.</p>
     */
	public static void writeMsgNoEx(TimeScale time,
			String[] lines, FileRW fileRW)
    {        
        synchronized(printSync) {
            String tmp;
            // With no time, "UNKNOWN_TIME" is padded to the 23-character stamp width so columns
            // stay aligned.
            String timeStr = (time != null)?
            		time.toFormatUT(Console.TIME_FORMAT):
            			FC.padRight("UNKNOWN_TIME", Console.TIME_FORMAT.length());
            try {
	            // Print the first line as it was before 
	            if (lines.length > 0) {
	                tmp = timeStr + ": " + lines[0] + "\n";
	                fileRW.write(tmp);
	                for (int i = 1; i < lines.length; i++) {
	                    tmp = "  " + lines[i] + "\n";
	                    fileRW.write(tmp);
	                }
	            } else {
	                tmp = timeStr + ":\n";
	                fileRW.write(tmp);
	            }
            } catch(IOException e) {
            	// Write failures are reported on the console instead of being thrown.
            	Console.printThreadStackTrace(e);
            }
        }
    }


	/**
	* <p>Prints specified string as is using output stream not throwing exception.</p>
	*/
	public static void writeMsgNoEx(String s, FileRW fileRW)
    {
    	synchronized(printSync) {
	    	try {
	            fileRW.write(s + "\n");
	        } catch(IOException e) {
	        	Console.printThreadStackTrace(e);
	        }
	    }
    }


	/**
	* <p>Returns specified string as a line starting with timestamp.</p>
	*/
	public static String getStampedMsgLine(String line)
    {
        StringBuilder strBuf = new StringBuilder(200);
        
        strBuf.append( new TimeScale(TimeZone.getDefault())
            .toFormatUT(Console.TIME_FORMAT)
        ).append(": ").append(line).append("\n");
        
        return strBuf.toString();
    }

	
	/**
	* <p>Returns specified error string as a line starting with timestamp and error prefix.</p>
	*/
	public static String getStampedErrLine(String line)
    {
        StringBuilder strBuf = new StringBuilder(200);
        
        strBuf.append( new TimeScale(TimeZone.getDefault())
            .toFormatUT(Console.TIME_FORMAT)
        ).append(": ").append(Console.MSGERR_PREFIX).append(line).append("\n");
        
        return strBuf.toString();
    }

    
    public static void prepareLogFile(String logFilename) 
    {
        // Default rotation threshold is 1 MB, i.e. 1,048,576 bytes.
        prepareLogFile(logFilename, 1L);       
    }

    
    public static void prepareLogFile(String logFilename, final long maxSize_MB) 
    {
        String logExt = FileRW.getExt(logFilename);
        final String logFileBasename = FileRW.getNameButExt(logFilename);
        if (logExt.length() > 0) {
            logExt = "." + logExt;
        }                    

        final File logFile = new File(logFilename);                    
        // A missing file has length 0, so it is never rotated. The log is rotated only when
        // strictly larger than the limit.
        if (logFile.length() > maxSize_MB * (long)MB) {
            // keep the oversized log as the previous one, replacing the older copy
            File prevLogFile = new File(logFileBasename + PREV_LOG_SUFFIX + logExt);
            // The older copy is deleted first so the rename has a free target.
            prevLogFile.delete();
            logFile.renameTo(prevLogFile);
        }
    }
    
    
    public static void redirectToFile(String filename, boolean append, boolean autoflush)
    {
        OutputStream os = null;
        try {
            // append false truncates the file. Both System.out and System.err share this one
            // stream from now on.
            os = new FileOutputStream(filename, append);
            PrintStream ps = new PrintStream(os, autoflush);
            System.setOut(ps);
            System.setErr(ps);
        } catch(IOException e) {
            Console.showError(e.toString());
        }
    }
}
