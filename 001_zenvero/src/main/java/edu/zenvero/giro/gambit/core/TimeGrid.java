package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.time.TimeScale;

import java.util.Calendar;

/**
 * Diurnal UT grid of the model: one day of time nodes, timeStep_min apart,
 * the last of them being the time set by {@link #setUTs(TimeScale)}.
 * Times are snapped to whole multiples of the step counted from midnight UT.
 */
public class TimeGrid {

	/** Default time step, minutes */
	private static final int DEFAULT_TIME_STEP_MIN = 15;

	private static final int MINUTES_IN_DAY = 1440;

	private int timeStep_min;
	private int numDiurnalSteps;

	/** Time nodes of one day, the last one is the reference time */
	private TimeScale[] UTs = null;

	public TimeGrid() {
		setNewTimeStep(DEFAULT_TIME_STEP_MIN);
	}

	/** Changes the time step; the nodes are to be set after it */
	public void setNewTimeStep(int timeStep_min) {
		this.timeStep_min = timeStep_min;
		this.numDiurnalSteps = MINUTES_IN_DAY / timeStep_min;
	}

	public int getTimeStep_min() {
		return timeStep_min;
	}

	public int getNumDiurnalSteps() {
		return numDiurnalSteps;
	}

	/** Sets the nodes of the day ending at the given time */
	public void setUTs(TimeScale lastUT) {
		TimeScale[] newUTs = new TimeScale[numDiurnalSteps];
		for (int i = 0; i < numDiurnalSteps; i++)
			newUTs[i] = getTime(lastUT, i - numDiurnalSteps + 1);
		UTs = newUTs;
	}

	public TimeScale[] getUTs() {
		return UTs;
	}

	/** @return start + iTime steps */
	public TimeScale getTime(TimeScale start, int iTime) {
		TimeScale time = new TimeScale(start.getTimeInMillis());
		time.add(Calendar.MINUTE, iTime * timeStep_min);
		return time;
	}

	/** @return number of whole steps from start to time, rounded */
	public int findTimeNode(TimeScale time, TimeScale start) {
		return (int) Math.round(time.diffIn(Calendar.MINUTE, start) / timeStep_min);
	}

	/** @return index (0..numDiurnalSteps-1) of the node closest to the time of day of the given time */
	public int timeToDiurnalPhaseIndex(TimeScale time) {
		return Math.floorMod(findTimeNode(time, UTs[0]), numDiurnalSteps);
	}

	/** @return index of the node closest in the diurnal phase to the given time */
	public int findClosestTimeStep(TimeScale time) {
		return timeToDiurnalPhaseIndex(time);
	}

	public TimeScale snapToClosestGrid(TimeScale time) {
		return new TimeScale((double) (Math.round(time.getTimeInMinutes() / timeStep_min) * timeStep_min));
	}

	public TimeScale snapToEarlierGrid(TimeScale time) {
		return new TimeScale(Math.floor(time.getTimeInMinutes() / timeStep_min) * timeStep_min);
	}

	/** @return the earliest time that snaps to the same node as the given time */
	public TimeScale lowerBoundSnapped(TimeScale time) {
		TimeScale bound = snapToClosestGrid(time);
		bound.add(Calendar.SECOND, -timeStep_min * 30);
		return bound;
	}

	/** @return the time after the last one that snaps to the same node as the given time */
	public TimeScale upperBoundSnapped(TimeScale time) {
		TimeScale bound = snapToClosestGrid(time);
		bound.add(Calendar.SECOND, timeStep_min * 30);
		return bound;
	}

	/** @return number of nodes from the node of start to the node of end, both inclusive */
	public int calculateNumberTimeSteps(TimeScale start, TimeScale end) {
		return findTimeNode(snapToClosestGrid(end), snapToClosestGrid(start)) + 1;
	}

	/** @return true if the minutes past the hour of the time are the given offset */
	public boolean isTimeOffseted(TimeScale time, int offset_min) {
		return time.get(Calendar.MINUTE) == offset_min;
	}
}
