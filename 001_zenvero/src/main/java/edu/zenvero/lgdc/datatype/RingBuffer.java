package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.time.TimeScale;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * A fixed number of map cells on a time grid of step_min minutes. The grid covers
 * bufferDuration_min up to tov, plus forecast_min beyond it. startIndex rotates the array so that
 * moving tov does not copy any cells.
 */
public class RingBuffer<T extends Map<Object, Object>> {
	public static final int FLAG_UNPROCESSED = 0;
	public static final int FLAG_PROCESSED = 1;
	private final T[] buffer;
	private final int length;
	private int startIndex;
	private final int bufferDuration_min, step_min, forecast_min;
	private TimeScale tov;
	private TimeScale midnightToday = new TimeScale();
	private TimeScale firstTime = new TimeScale();
	private TimeScale lastTime = new TimeScale();
	private TimeScale firstTime_lowerBound = new TimeScale();
	private TimeScale lastTime_upperBound = new TimeScale();
	private int processingFlag;

	public RingBuffer(Class<T> item, int step_min, int forecast_min) {
		this(item, (int) TimeUnit.DAYS.toMinutes(1), step_min, forecast_min);
	}

	@SuppressWarnings("unchecked")
	public RingBuffer(Class<T> clazz, int length_min, int step_min,
			int forecast_min) {
		this.bufferDuration_min = length_min;
		this.step_min = step_min;
		this.forecast_min = forecast_min;
		// Integer division drops any remainder. With the default 1440 minutes, step 5 and forecast
		// 60, there are (1440 + 60) / 5 = 300 cells.
		length = (length_min + this.forecast_min) / this.step_min;
		// A generic array cannot be created directly. Each cell needs an accessible no-argument
		// constructor of clazz, or a RuntimeException is thrown.
		T[] buffer = (T[]) Array.newInstance(clazz, length);
		this.buffer = buffer;
		try {
			for (int i = 0; i < length; i++)
				this.buffer[i] = clazz.newInstance();
		} catch (InstantiationException | IllegalAccessException ex) {
			throw new RuntimeException("design error");
		}
	}

	public T getCell(TimeScale time) {
		int i = timeToInternalIndex(time);
		// the lookup is repeated once if the time was out of range
		if (i == -1)
			i = timeToInternalIndex(time);
		return (i != -1) ? buffer[i] : null;
	}

	public Object get(int userIndex, Object type) {
		checkIndex(userIndex);
		return buffer[userIndextoInternalIndex(userIndex)].get(type);
	}

	public Object get(TimeScale time, Object type) {
		int i = timeToInternalIndex(time);
		return (i != -1) ? buffer[i].get(type) : null;
	}

	public Object[] get(Object type) {
		// The end index may pass length. The private get wraps it, so all cells are returned from
		// the oldest onward.
		return get(startIndex, startIndex + length - 1, type);
	}

	public Object[] getTodayValues(Object type) {
		int iStart = timeToInternalIndex(midnightToday);
		int iStop = timeToInternalIndex(tov);
		if (iStart != -1 && iStop != -1)
			return get(iStart, iStop, type);
		return null;
	}

	public Object[] getPastValues(Object type) {
		int iStart = timeToInternalIndex(firstTime);
		int iStop = timeToInternalIndex(tov);
		if (iStart != -1 && iStop != -1)
			return get(iStart, iStop, type);
		return null;
	}

	private Object[] get(int internalIndex1, int internalIndex2, Object type) {
		// When the end comes before the start in the array, length is added and i % length wraps
		// around. For example, with length 300, going from 290 to 5 reads 16 cells.
		if (internalIndex2 < internalIndex1) {
			internalIndex2 += length;
		}
		Object[] output = new Object[internalIndex2 - internalIndex1 + 1];
		for (int i = internalIndex1, k = 0; i <= internalIndex2; i++, k++) {
			output[k] = buffer[i % length].get(type);
		}
		return output;
	}

	public TimeScale getMidnightToday() {
		return midnightToday;
	}

	public TimeScale getTov() {
		return tov;
	}

	public TimeScale getFirstTime() {
		return firstTime;
	}

	public TimeScale getLastTime() {
		return lastTime;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Returns time of the oldest cell containing any object.
	 * 
	 * @return
	 */
	public TimeScale getOldestObjectTime() {
		int iStart = timeToInternalIndex(firstTime);
		int iStop = timeToInternalIndex(tov);
		if (iStart == -1 || iStop == -1)
			return null;
		if (iStop < iStart)
			iStop += length;
		// The scan runs from firstTime to tov, wrapping past the array end. The first non-empty
		// cell is mapped back to a grid time.
		for (int i = iStart, k = i; i <= iStop; i++, k = i % length) {
			if (!buffer[k].isEmpty())
				return relativeIndexToTime(internalndexToUserIndex(k));
		}
		return null;
	}

	public boolean isEmpty() {
		for (T map : buffer)
			if (!map.isEmpty())
				return false;
		return true;
	}

	public int filledCellCount() {
		int count = 0;
		for (int i = 0; i < length; i++) {
			if (!buffer[i].isEmpty())
				count++;
		}
		return count;
	}

	public boolean put(TimeScale time, Object type, Object object) {
		int i = timeToInternalIndex(time);
		if (i == -1)
			return false;
		buffer[i].put(type, object);
		return true;
	}

	public boolean put(int userIndex, Object type, Object object) {
		// There is no time-range check here. An index outside 0..length-1 throws in checkIndex, so
		// true is always returned when no exception occurs.
		buffer[userIndextoInternalIndex(userIndex)].put(type, object);
		return true;
	}

	/**
	 * Checks if time is within buffer's time range and returns time converted
	 * to internal buffer's index, or -1 if it is out of range.
	 * 
	 * @param time
	 * @return
	 */
	private int timeToInternalIndex(TimeScale time) {
		// The bounds lie half a step outside firstTime and lastTime, so times that round onto the
		// first or last cell are accepted.
		if (time.after(lastTime_upperBound)
				|| time.before(firstTime_lowerBound))
			return -1;
		// The time is rounded to the nearest cell. With step 5, 7 minutes after firstTime gives
		// 1.4, which rounds to 1, and 8 minutes gives 1.6, which rounds to 2.
		return userIndextoInternalIndex((int) Math.round(time.diffIn(
				TimeScale.MINUTE, firstTime)
				/ step_min));
	}

	/**
	 * Calculates and returns the time corresponding to the index i on the grid,
	 * where index 0 means the first lowest possible time in ring buffer, step
	 * represents the time step. For example, take the period 00:00..04:00 and
	 * step = 3. Then relativeIndexToTime(2) returns the TimeScale corresponding
	 * to 00:06:00.
	 * 
	 * @param i
	 *            absolute index in accordance with buffer's time grid. firstime
	 *            corresponds to i=0, last time to i=length-1
	 * 
	 */
	public TimeScale relativeIndexToTime(int i) {
		checkIndex(i);
		TimeScale time = new TimeScale(firstTime.getTimeInMillis());
		// The time depends only on the grid position, not on startIndex.
		time.add(TimeScale.MINUTE, i * step_min);
		return time;
	}

	/**
	 * Converts relative 0..length-1 index of buffer to absolute internal buffer
	 * index (internal circular buffer index) corresponding to relative index.
	 * All buffer manipulation must be done logically only relative indexes
	 * (using buffer's grid), and then converted to internal index. This
	 * algorithm allows firstIndex and tov shift inside buffer.
	 * 
	 */
	private int userIndextoInternalIndex(int i) {
		checkIndex(i);
		// For example, startIndex 290, length 300 and i = 15 give internal index 5.
		return (startIndex + i) % length;
	}

	/**
	 * Converts absolute internal buffer index to relative user index.
	 * 
	 * @param i
	 * @return
	 */
	private int internalndexToUserIndex(int i) {
		checkIndex(i);
		// This is the inverse of userIndextoInternalIndex. With startIndex 290, length 300 and i =
		// 5, the result is 5 - 290 + 300 = 15.
		return i - startIndex + (startIndex > i ? length : 0);
	}

	private void checkIndex(int i) {
		if (i < 0 || i >= length)
			throw new IllegalArgumentException("i < 0 || i >= length, i=" + i
					+ ", length=" + length);
	}

	/**
	 * Returns mismatch of time from ring buffer's grid.
	 * 
	 * @param time
	 * @return
	 */
	public int timeGridMismatch_min(TimeScale time) {
		double minutes = time.diffIn(TimeScale.MINUTE, firstTime);
		// The division is truncated, so 12 minutes with step 5 gives 12 - 10 = 2, and -12 minutes
		// also gives 2.
		return (int) Math.abs(minutes - (int) (minutes / step_min) * step_min);
	}

	public void setTov(TimeScale newTov) {
		// First is set to tov - (duration - step) minutes, so the past holds duration/step cells,
		// including tov. For example, 1440 with step 5 gives tov - 1435 minutes.
		TimeScale newFirstTime = new TimeScale(newTov.getTimeInMillis()
				+ (60000 * (step_min - bufferDuration_min)));
		TimeScale newLastTime = new TimeScale(newTov.getTimeInMillis()
				+ (60000 * forecast_min));
		if (tov != null) {
			// This must run before startIndex, firstTime and the bounds move, because it maps
			// times with the old window.
			clearExpired(firstTime, newFirstTime, newLastTime);
			// startIndex advances by whole steps, truncated. Going backwards makes it negative,
			// and it is corrected here into 0..length-1.
			startIndex += (int) (newFirstTime.diffIn(TimeScale.MINUTE, firstTime)
					/ step_min);
			startIndex %= length;
			if (startIndex < 0)
				startIndex += length;
		} else {
			// This is the first call, or the first call after clear(). No cells are kept, so the
			// grid starts at index 0.
			startIndex = 0;
			tov = new TimeScale();
		}
		firstTime.setTimeInMillis(newFirstTime.getTimeInMillis());
		firstTime_lowerBound.setTimeInMillis(firstTime.getTimeInMillis()
				- step_min * 60000 / 2);
		if (tov == null)
			tov = new TimeScale();
		tov.setTimeInMillis(newTov.getTimeInMillis());
		lastTime.setTimeInMillis(newLastTime.getTimeInMillis());
		lastTime_upperBound.setTimeInMillis(lastTime.getTimeInMillis()
				+ step_min * 60000 / 2);
		midnightToday.setTimeInMillis(tov.getTimeInMillis());
		midnightToday.add(TimeScale.SECOND, -(int) tov
				.getTimeSinceMidnightIn(TimeScale.SECOND));
	}

	/**
	 * Clears old part of buffer depending on new first time, new last time.
	 * 
	 * @param firstTime
	 * @param newFirstTime
	 * @param newLastTime
	 */
	private void clearExpired(TimeScale firstTime, TimeScale newFirstTime,
			TimeScale newLastTime) {
		// A forward move clears cells from the old first up to, but not including, the new first,
		// because they will be reused as future times. A backward move clears cells after the new
		// last. A target outside the old window clears everything.
		int iFirst = timeToInternalIndex(firstTime);
		if (newFirstTime.after(firstTime)) {
			int iNewFirst = timeToInternalIndex(newFirstTime);
			if (iNewFirst != -1) {
				// The window moved less than half a step, so no cell has expired.
				if (iFirst == iNewFirst)
					return;
				if (iNewFirst < iFirst)
					iNewFirst += length;
				for (int i = iFirst; i < iNewFirst; i++) {
					buffer[i % length].clear();
				}
			} else {
				clear();
				return;
			}
		} else {
			int iNewLast = timeToInternalIndex(newLastTime);
			if (iNewLast != -1) {
				if (iFirst <= iNewLast)
					iFirst += length;
				for (int i = iNewLast + 1; i < iFirst; i++) {
					buffer[i % length].clear();
				}
			} else {
				clear();
				return;
			}
		}
	}

	public void clear() {
		for (int i = 0; i < length; i++)
			buffer[i].clear();
		// A null tov makes the next setTov start a fresh grid.
		tov = null;
	}

	public int getProcessingFlag() {
		return processingFlag;
	}

	public void setProcessingFlag(int processingFlag) {
		this.processingFlag = processingFlag;
	}
}
