package edu.zenvero.lgdc.project;

/**
* <P>This interface contains getters and setters
* for the Thread Info window options.</P>
*/
public interface ThreadInfoPanelOptions_Ix {

// <p><b>Properties</b></p>

	/**
	* Returns refresh period (in sec) for the Thread Info Window.
	*/
	int getThreadInfoRefreshPeriod_sec();

	/**
	* Sets refresh period (in sec) for the Thread Info Window.
	*/
	void setThreadInfoRefreshPeriod_sec (int period_sec);

	/**
	 * Getter and setter pair for whether accumulative values are shown in the Thread Info window.
	 */
	boolean getThreadInfoShowAccumulativeEnabled();

	void setThreadInfoShowAccumulativeEnabled (boolean enable);

	boolean getThreadInfoShowCPUEnabled();

	void setThreadInfoShowCPUEnabled (boolean enable);

	/**
	* Returns the index of the ordered column in
	* the Thread Info Window.
	*/
	int getThreadInfoOrderedColumn();

	/**
	 * Stores the column index that getThreadInfoOrderedColumn returns.
	 */
	void setThreadInfoOrderedColumn (int columnIndex);

	/**
	 * Getter and setter pair for the sort direction flag of the ordered column.
	 */
	boolean getThreadInfoDescendingOrderEnabled();

	void setThreadInfoDescendingOrderEnabled (boolean enable);

} // end interface ThreadInfoPanelOptions_Ix
