package edu.zenvero.lgdc.datatype;

import edu.zenvero.lgdc.time.TimeScale;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @param <T> type of the objects stored in the array
 * Ring buffer designed to store one contiguous span of values.
 * Time resolution is defined as a single time step - times are rounded to the nearest step if they
 * don't lie exactly on the grid.
 * 
 * Buffer length is (length_min + forecast_min) / step_min items (by default length_min is one day),
 * i.e. each item represents "step_min" minutes
 */
public class RingBuffer<T extends Map<Object, Object>> {
    public static final int FLAG_UNPROCESSED = 0;
    public static final int FLAG_PROCESSED = 1;

    private final T[] buffer;
    
    private final int length;
    private int startIndex;
    
    private final int bufferDuration_min;
    private final int step_min;
    private final int forecast_min;
    
    private TimeScale tov;
    private TimeScale midnightToday = new TimeScale();
    private TimeScale firstTime = new TimeScale();
    private TimeScale lastTime = new TimeScale();
    private TimeScale firstTime_lowerBound = new TimeScale();
    private TimeScale lastTime_upperBound = new TimeScale();

    private int processingFlag;

    public RingBuffer(Class<T> item, int step_min, int forecast_min){
        this(item, (int)TimeUnit.DAYS.toMinutes(1), step_min, forecast_min);
    }
    
    public RingBuffer(Class<T> clazz, int length_min, int step_min, int forecast_min){
        this.bufferDuration_min = length_min;
        this.step_min = step_min;
        this.forecast_min = forecast_min;

        // Integer division drops any remainder. The default 1440 minutes plus a 60-minute forecast
        // at a 15-minute step gives 1500 / 15 = 100 cells. A step_min of 0 throws
        // ArithmeticException.
        this.length = (length_min + this.forecast_min) / this.step_min;
        this.buffer = (T[])Array.newInstance(clazz, length);
        try{
            for(int i = 0; i < length; i++){
                // Every cell is created once through the no-argument constructor and then reused.
                // Only clear() empties a cell, and cells are never replaced.
                buffer[i] = clazz.newInstance();
            }
        }catch(InstantiationException | IllegalAccessException ex){
            throw new RuntimeException("design error");
        }
    }

    /**
     * @param time time of the sample
     * @return the sample object corresponding to this time
     */
    public T getCell(TimeScale time){
        int i = timeToInternalIndex(time);
        checkIndex(i);
        return buffer[i];
    }

    /**
     * @param index index relative to the oldest time in the buffer (see {@link #getFirstTime()})
     * @return the sample object corresponding to this index
     */
    public T getCell(int index){
        int i = userIndextoInternalIndex(index);
        checkIndex(i);
        return buffer[i];
    }

    /**
     * Get sample value by index and key.
     * 
     * @param index index relative to the nominal "past" span (0 is the oldest value in the buffer)
     * @param key key
     * @return object stored in this cell at the "key" location or null if this key is not used
     */
    public Object get(int index, Object key){
        // The index is checked against length, so the forecast cells beyond tov are reachable as
        // well.
        checkIndex(index);
        return buffer[userIndextoInternalIndex(index)].get(key);
    }

    /**
     * Get sample value by time and key.
     * 
     * @param time sample time
     * @param key key
     * @return object stored in this cell at the "key" location or null if this key is not used or time is invalid.
     */
    public Object get(TimeScale time, Object key){
        Object value = null;
        int i = timeToInternalIndex(time);
        if(i != -1){
            value = buffer[i].get(key);
        }
        return value;
    }

    /**
     * Get all sample values corresponding to this key.
     * 
     * @param key object key
     * @return array of objects corresponding to this key at every index in this buffer.
     */
    public Object[] get(Object key){
        // Covers every cell, oldest first. The upper index may exceed length and is wrapped by the
        // range get.
        return get(startIndex, startIndex + length - 1, key);
    }

    /**
     * Get sample values for the time interval between the midnight before the current tov and tov, both
     * inclusive.
     * 
     * @param key object key
     * @return array of objects stored in this buffer for the time interval between the midnight before the
     *         current tov and tov (both inclusive), or null if either time is outside the buffer.
     */
    public Object[] getTodayValues(Object key){
        // Returns null when midnight lies before the window's lower bound, for example when the
        // buffer spans less time than has passed since midnight.
        int iStart = timeToInternalIndex(midnightToday);
        int iStop = timeToInternalIndex(tov);
        if(iStart != -1 && iStop != -1){
            return get(iStart, iStop, key);
        }
        else{
            return null;
        }
    }

    /**
     * Get sample values for the time interval between the first buffer time and tov, both inclusive.
     * 
     * @param key object key
     * @return array of objects stored in this buffer for the time interval between the first buffer time and tov
     *         (both inclusive), or null if either time is outside the buffer.
     */
    public Object[] getPastValues(Object key){
        int iStart = timeToInternalIndex(firstTime);
        int iStop = timeToInternalIndex(tov);

        if(iStart != -1 && iStop != -1){
            return get(iStart, iStop, key);
        }
        else{
            return null;
        }
    }

    /**
     * Get sample values for the interval between buffer locations with indices iStart and iStop
     * 
     * @param iStart start buffer index
     * @param iStop stop buffer index
     * @param key object key
     * @return array of objects stored in this buffer for the locations with the indices iStart and iStop(all
     *         inclusive).
     */
    private Object[] get(int iStart, int iStop, Object key){
        if(iStop < iStart){
            // Handles a range that wraps the array end. With length 100, iStart 95 and iStop 3,
            // the range becomes 95..103 and yields 9 values.
            iStop += length;
        }

        Object[] output = new Object[iStop - iStart + 1];
        int k = 0;
        for(int i = iStart; i <= iStop; i++, k++){
            int ii = i % length;
            output[k] = buffer[ii].get(key);
        }
        return output;
    }

    public TimeScale getMidnightToday(){
        return this.midnightToday;
    }

    public TimeScale getTov(){
        return tov;
    }

    public TimeScale getFirstTime(){
        return firstTime;
    }

    public TimeScale getLastTime(){
        return lastTime;
    }

    public int getLength(){
        return length;
    }

    public TimeScale getOldestObjectTime(){
        int iStart = timeToInternalIndex(firstTime);
        int iStop = timeToInternalIndex(tov);
        if(iStart != -1 && iStop != -1){
            if(iStop < iStart){
                iStop += length;
            }
            // Only the past span up to tov is scanned. Values stored in forecast cells are not
            // considered.
            for(int i = iStart, k = i; i <= iStop; i++, k = i % length){
                if(buffer[k].isEmpty() == false){
                    return relativeIndexToTime(internalndexToUserIndex(k));
                }
            }
            return null;
        }
        else{
            throw new RuntimeException("iStart and iStop has to be >= 0, but iStart is " + iStart + ", iStop is "
                    + iStop);
        }
    }

    public boolean isEmpty(){
        for(T map : buffer){
            if(map.isEmpty() == false){
                return false;
            }
        }
        return true;
    }

    public int filledCellCount(){
        int count = 0;
        for(int i = 0; i < length; i++){
            if(buffer[i].isEmpty() == false){
                count++;
            }
        }
        return count;
    }

    public boolean put(TimeScale time, Object key, Object object){
        int i = timeToInternalIndex(time);
        if(i == -1){
            return false;
        }
        buffer[i].put(key, object);
        return true;
    }

    public boolean put(int index, Object key, Object object){
        int i = userIndextoInternalIndex(index);
        buffer[i].put(key, object);
        return true;
    }

    private int timeToInternalIndex(TimeScale time){
        int index;
        if(isValidTime(time) == false){
            index = -1;
        }
        else{
            int index_bf = 0;
            // Offset from firstTime in steps. Valid times reach half a step beyond firstTime and
            // lastTime, so the rounded result can be -1 or length. Those values are clamped onto
            // the edge cells.
            index_bf = (int)Math.round(time.diffIn(12, firstTime) / step_min);
            if(index_bf == -1){
                index_bf = 0;
            }
            else if(index_bf == length){
                index_bf = length - 1;
            }
            // startIndex is the cell holding firstTime, so adding it and wrapping turns a window
            // offset into an array position.
            index = (startIndex + index_bf) % length;
        }
        return index;
    }

    /**
     * 
     * @param time
     * @return true if the time is in correct range
     */
    public boolean isValidTime(TimeScale time){
        // Both bounds lie half a step outside firstTime and lastTime. This lets times that round
        // onto the edge cells be accepted.
        return !(time.after(lastTime_upperBound) || time.before(firstTime_lowerBound));
    }

    /**
     * For a valid user index in the buffer, returns the object's time
     * 
     * @param index user index
     * @return the object's time
     */
    public TimeScale relativeIndexToTime(int index){
        checkIndex(index);
        TimeScale result = new TimeScale(firstTime.getTimeInMillis());
        result.add(12, index * step_min);
        return result;
    }

    private int userIndextoInternalIndex(int i){
        checkIndex(i);
        return (startIndex + i) % length;
    }

    private int internalndexToUserIndex(int i){
        checkIndex(i);
        // Inverse of userIndextoInternalIndex. With length 100 and startIndex 90, internal cell 5
        // is user index 15.
        return i - startIndex + (startIndex > i ? length : 0);
    }

    private void checkIndex(int i){
        if(i < 0 || i >= this.length){
            throw new IllegalArgumentException("i < 0 || i >= length, i=" + i + ", length=" + this.length);
        }
    }

    /**
     * Returns the mismatch, in minutes, between the timestamp and the time grid.
     * 
     * @param time timestamp in question
     * @return the mismatch, in minutes, between the timestamp and grid
     */
    public int timeGridMismatch_min(TimeScale time){
        double minutes = time.diffIn(12, firstTime);
        // The offset is truncated to the step below it. With a 15-minute step, a time 37 minutes
        // after firstTime gives 37 - 30 = 7.
        return (int)Math.abs(minutes - ((int)(minutes / this.step_min) * this.step_min));
    }

    public void setTov(TimeScale newTov){
        // The window spans bufferDuration_min before tov, ending one step before it. With a
        // 1440-minute duration and a 15-minute step, tov 12:00 gives firstTime 12:15 on the
        // previous day. The calculation uses int milliseconds.
        final TimeScale newFirstTime = new TimeScale(newTov.getTimeInMillis() + 1000 * 60
                * (this.step_min - this.bufferDuration_min));
        final TimeScale newLastTime = new TimeScale(newTov.getTimeInMillis() + 1000 * 60 * this.forecast_min);

        if(this.tov != null){
            // This must run before firstTime is updated, because it maps the old and new times
            // through the old window.
            clearExpired(this.firstTime, newFirstTime, newLastTime);
            this.startIndex += (int)(newFirstTime.diffIn(12, firstTime) / step_min);
            // Moving tov backwards makes the shift negative, and Java's % then stays negative. The
            // next lines bring it back into 0..length-1.
            this.startIndex %= length;
            if(this.startIndex < 0){
                this.startIndex += length;
            }
        }
        else{
            // On the first call, or after clear(), no old window exists to rotate, so the grid
            // starts at cell 0.
            this.startIndex = 0;
            this.tov = new TimeScale();
        }
        this.firstTime.setTimeInMillis(newFirstTime.getTimeInMillis());
        this.firstTime_lowerBound.setTimeInMillis(this.firstTime.getTimeInMillis() - (this.step_min * 1000 * 60) / 2);
        this.tov.setTimeInMillis(newTov.getTimeInMillis());
        this.lastTime.setTimeInMillis(newLastTime.getTimeInMillis());
        this.lastTime_upperBound.setTimeInMillis(this.lastTime.getTimeInMillis() + (this.step_min * 1000 * 60) / 2);
        this.midnightToday.setTimeInMillis(this.tov.getTimeInMillis());
        // Subtracts the whole seconds elapsed since midnight, so any sub-second part of tov
        // remains.
        this.midnightToday.add(Calendar.SECOND, -(int)this.tov.getTimeSinceMidnightIn(Calendar.SECOND));
    }

    private void clearExpired(TimeScale firstTime, TimeScale newFirstTime, TimeScale newLastTime){
        int iFirst = timeToInternalIndex(firstTime);
        // Moving forward clears the cells that leave the window, since they are reused for new
        // times at the far end. A jump past the old window clears everything.
        if(newFirstTime.after(firstTime)){
            int iNewFirst = timeToInternalIndex(newFirstTime);

            if(iNewFirst != -1){
                if(iFirst != iNewFirst){
                    if(iNewFirst < iFirst){
                        iNewFirst += length;
                    }
                    for(int i = iFirst; i < iNewFirst; i++){
                        this.buffer[i % length].clear();
                    }
                }
            }
            else{
                clearBuffer();
            }
        }
        else{
            int iNewLast = timeToInternalIndex(newLastTime);
            if(iNewLast != -1){
                // Moving backward clears the cells after the new last time up to the old first
                // cell. Adding length makes that span wrap around the array end.
                if(iFirst <= iNewLast){
                    iFirst += length;
                }
                for(int i = iNewLast + 1; i < iFirst; i++){
                    this.buffer[i % length].clear();
                }
            }
            else{
                clearBuffer();
            }
        }
    }

    private void clearBuffer(){
        for(int i = 0; i < length; i++){
            buffer[i].clear();
        }
    }

    public void clear(){
        clearBuffer();
        // A null tov makes the next setTov start a fresh window at cell 0.
        this.tov = null;
    }
    
    public int getProcessingFlag(){
        return processingFlag;
    }
    
    public void setProcessingFlag(int newFlag){
        this.processingFlag = newFlag;
    }
    
    public int getStep_min(){
        return this.step_min;
    }
}
