/*
 * Returns ThreadInfo for every live thread id at the given stack depth, and drops the null entries
 * left by threads that ended between listing the ids and querying them.
 */
package edu.zenvero.lgdc.multithread;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.Arrays;

public class ThreadInformation { 
    
	private final static ThreadMXBean THREAD_MX = ManagementFactory.getThreadMXBean();

	public static ThreadInfo[] getThreadInfo(int stackDepth) {

		ThreadInfo[] threadInfo = THREAD_MX.getThreadInfo(THREAD_MX.getAllThreadIds(), stackDepth);

		int numberOfThreads = 0;
		for (int i = 0; i < threadInfo.length; i++) {
			if (threadInfo[i] != null) {
				// Moves each non-null entry down over earlier nulls and keeps their order.
				if (i > numberOfThreads) {
					threadInfo[numberOfThreads] = threadInfo[i];
				}
				numberOfThreads++;
			}
		}

		// Skips the copy when no entry was null.
		if (numberOfThreads == threadInfo.length) {
			return threadInfo;
		}
		else {
			return Arrays.copyOf(threadInfo, numberOfThreads);
		}

	}
	
}
