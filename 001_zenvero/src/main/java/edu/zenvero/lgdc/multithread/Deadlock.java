/*
 * Builds a text report of monitor deadlocks. It starts with a time stamp, then gives one summary
 * line per deadlocked thread with its state, the lock it waits on and that lock's owner, then each
 * thread's full stack.
 */
package edu.zenvero.lgdc.multithread;

import edu.zenvero.lgdc.time.TimeScale;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;

//Printout of deadlock diagnostics
public class Deadlock {

	//Text of monitor diagnostics
	public static String check (){
		String text = new TimeScale().toUT(); 

		long[] deadlockedThreads;
		// Returns null, not an empty array, when no thread is deadlocked on monitors.
		deadlockedThreads = ManagementFactory.getThreadMXBean().findMonitorDeadlockedThreads();
		if (deadlockedThreads != null){
			text += "\n" + deadlockedThreads.length + " monitor deadlocked threads were found:";
			ThreadInfo[] threadinfo = new ThreadInfo[deadlockedThreads.length]; 
			for (int i = 0; i < deadlockedThreads.length; i++){
				// Integer.MAX_VALUE asks for the whole stack rather than a truncated one.
				threadinfo[i] = ManagementFactory.getThreadMXBean().getThreadInfo(deadlockedThreads[i],Integer.MAX_VALUE);
				text += "\n\t" + threadinfo[i].getThreadName() + " (Id=" + threadinfo[i].getThreadId() + ", state=" + threadinfo[i].getThreadState();
				if (threadinfo[i].getLockName() != null) {
					text += " on " + threadinfo[i].getLockName();
					if (threadinfo[i].getLockOwnerName() != null)
						text += " owned by " + threadinfo[i].getLockOwnerName();
				}
				text += ")";
			}
			
			// Stacks are added in a second pass so that all summary lines come first.
			for (int i = 0; i < deadlockedThreads.length; i++) {
				text += "\n\nStack of thread " + threadinfo[i].getThreadName();
				for (StackTraceElement element : threadinfo[i].getStackTrace())
					text += "\n" + element;
			}
		}
		else{
			text += "\nNo monitor deadlocked threads were detected";
		}
		return text;
	}
	
	}
