package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.project.CommonConst;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;

/**
 * Defines functions to get sunspot numbers R12 for given
 * date. The data are taken from the file Sunspt.asc.
 *
 */
public class SunSpots {
    public static final String SUNSPOT = "Sunspt.asc";
    private static final String SUNSPOT_FILENAME = 
            new File(CommonConst.getShareResourcesDir(), SUNSPOT).getPath();
    private static final int MAX_NUMBER_OF_YEARS 
        = 300; 	// maximum number of years kept in memory
    private static final String SPACES = "                                                                                          ";
    
    
    private static String fileName = SUNSPOT_FILENAME;

    public static final int SUNSPOT_UNKNOWN = -1;

    // Members ---->
    private static boolean loaded = false; 	// true after load() call
    private static float [][] ssNumbers = null; // two-dimensional array[year][month], 
						// filled by load() method
    private static int firstYear = 0; 		// first year in this file,
						// set by load() method from its data
    private static int qtyOfYears = 0; 		// just a total number of years in the file,
						// fixed inside load() method
    private static int [] startOfCycles = null; // [number of cycle] = starting number of month,
						// filled by load() method
    private static int qtyOfCycles = 0; 	// just a total number of cycles in the file,
						// fixed inside load() method
    private static boolean extrapolated = false;// true if extrapolate() was run at least once
    /**
     * Both are set only by extrapolate(). The month is zero-based (0 = January), unlike the month
     * passed to get().
     */
    private static int lastActualDataYear = 0; 	// last month of real data
    private static int lastActualDataMonth = 0; // (year and month where sunspt is real, not predicted)
    // ---->
    
    private static SunSpots sunspots;
    
    public static final int SSN_PREDICTED = 0;
    public static final int SSN_ACTUAL = 1;
    public static final int SSN_MISSING = 2;

    private int year;
    private int month;
    private float number;
    private int status;

    private SunSpots(int year, int month, float number, int status) {
        if (status != SSN_PREDICTED && status != SSN_ACTUAL && status != SSN_MISSING)
            throw new IllegalArgumentException("illegal status, " + status + ", should be " + SSN_PREDICTED + ", " + SSN_ACTUAL + ", or " + SSN_MISSING);
        if (month < 1 || month > 12)
            throw new IllegalArgumentException("illegal month number, " + month);
        // SSN_MISSING goes with number -1 and nothing else; the other statuses need a number of at
        // least 1.
        if (year < 1 || year > 3000) 
            throw new IllegalArgumentException("illegal year, " + year);
        if (status != SSN_MISSING && number < 1)
            throw new IllegalArgumentException("illegal spot number, " + number);
        if ((status == SSN_MISSING && number != -1) || (number == -1 && status != SSN_MISSING))
            throw new IllegalArgumentException("incompatible values for status and number, " + status + " and " + number);
        this.year = year;
        this.month = month;
        this.number = number;
        this.status = status;
    }


    public float getNumber() {
        return number;
    }

    public int getStatus() {
        return status;
    }

    public boolean isAvailable() {
        return (status != SSN_MISSING);
    }

    public boolean isPredicted() {
        return (status == SSN_PREDICTED);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1.
     */
    public static SunSpots get(TimeScale date) {
        return get(date.get(Calendar.YEAR),
                    date.get(Calendar.MONTH)+1);
    }

    
    /**
     * Finds SunSpot (object SunSpots) by
     * year and month
     *
     * @param year ISO year.
     * @param month ISO month.
     */
    public static synchronized SunSpots get(int year, int month) {
        if (!loaded)
			load();
		// Only the most recent result is cached; any other year or month is rebuilt by getIt.
		if (sunspots != null && year == sunspots.year && month == sunspots.month)
			return sunspots;
		sunspots = getIt(year, month);
        return sunspots;
    }

    /**
     * Reads file Sunspt.asc and creates two-dimensional array
     * input data with SunSpot number by month
     */
    private static synchronized void load() {
        BufferedReader in = null;
        boolean error = false;
        int cycle = 0, year = 0, month = 0, prevYear = 0;
        boolean blankField = false;
		firstYear = 0;
		qtyOfYears = 0; 
		qtyOfCycles = 0; 
        try {
            in = new BufferedReader(new FileReader(fileName));

            initMemory();
			
            // Set before reading starts, so a failed load is not retried; after an error the
            // arrays are null and every lookup reports SSN_MISSING.
            loaded = true; 
			extrapolated = false;
            while (in.ready()) {
                String s = in.readLine();
                if (s == null) break;
                if (s.length() == 0) continue;
                if (!Character.isDigit(s.charAt(0))) continue; // It marks beginning of data
                // Short lines are padded so the fixed-column substrings below cannot run past the
                // end.
                if (s.length() < 83) s += SPACES.substring(0, 83-s.length());

                // Fixed layout: year in columns 0-3, month in 5-6, twelve 6-character monthly
                // values from column 7, and the cycle number in 79-82.
                cycle = FC.StringToInteger(s.substring(79,83));
                year = FC.StringToInteger(s.substring(0,4));
                month = FC.StringToInteger(s.substring(5,7));
				
				// File must be read sequentially, lets test does that
				if (qtyOfCycles == 0 && cycle > 0) qtyOfCycles = cycle - 1;
				// Years must be consecutive and no earlier than 1749. A gap or an earlier year
				// aborts the load and discards all data.
				if (prevYear == 0 && year > 0) prevYear = year - 1;
				if (prevYear != year - 1 || year < 1749) {
					System.out.println("File " + fileName + " constructed wrong, data missing before year = " + year);
					error = true;
					break;
				}
				prevYear++;
				
                blankField = false;
                for (int mo = 0, c0 = 7; mo < 12; mo++) {
                	// The first blank month ends that year's values. A partly filled year still
                	// counts as a year, but a year blank from January does not.
                	if (s.substring(c0, c0 + 6).equals("      ")) { // spaces only
						blankField = true;
						if (mo == 0) break;
						qtyOfYears++;  // there is a long unknown period,
										// without predictions by overshoot cycle rules
						break;
					}
                    ssNumbers[qtyOfYears][mo] = (float)(FC.StringToDouble(s.substring(c0, c0 + 6)));
                    c0 += 6;
				}

				// last year?
				if (!blankField) {
					qtyOfYears++;
					if (firstYear == 0) firstYear = year;
					// A zero month column means the line starts no cycle.
					if (month == 0) continue; // Just annual data, not interested
				}
				
				// A blank year without a cycle start ends the read.
				if (blankField && month == 0) break;
				
                qtyOfCycles++;

				// Cycle numbers must rise by exactly one on each line that starts a cycle.
				if (qtyOfCycles != cycle) {
                	System.out.println("File " + fileName + " constructed wrong. Cycles do not match before cycle " + cycle);
					error = true;
					break;
				}
				// Month offset from January of firstYear; for example, with firstYear 1749, a
				// cycle starting in February 1755 is stored as 6*12+1 = 73.
				startOfCycles[qtyOfCycles - 1] = (year - firstYear) * 12 + month - 1;
            }
        } catch (Exception ex) {
            System.out.println("Can't calculate sunspot number due the following:");
            System.out.println(ex.toString());
			error = true;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
        }
        if (error) {ssNumbers = null; startOfCycles = null;}
    }

    
    private static synchronized SunSpots getIt(int year, int month) {
		float sunspotNumber = SUNSPOT_UNKNOWN;
		int status = SSN_MISSING;
			
        if (ssNumbers != null 
				&& year >= firstYear && year < firstYear + MAX_NUMBER_OF_YEARS) {
			// month must be 1..12; it indexes the array directly.
			sunspotNumber = ssNumbers[year - firstYear][month - 1];
			// Extrapolation runs at most once, on the first empty month found in range, and fills
			// the current cycle in place.
			if ((sunspotNumber < 0 && !extrapolated)) { 
				extrapolate();
				sunspotNumber = ssNumbers[year - firstYear][month - 1];
				extrapolated = true;
			}
			status = SSN_PREDICTED;
			// Without extrapolation every value comes from the file. Otherwise months up to the
			// last real one count as actual; adding 1 turns the zero-based lastActualDataMonth
			// into a 1-based month.
			if (!extrapolated)
				status = SSN_ACTUAL;
			else if (year < lastActualDataYear 
					|| (year == lastActualDataYear && month <= lastActualDataMonth + 1))
				status = SSN_ACTUAL;
			if (sunspotNumber < 0) {
				sunspotNumber = SUNSPOT_UNKNOWN;
				status = SSN_MISSING;
			}
		}
        return new SunSpots(year,month,sunspotNumber,status);
    }

    /**
     * 
     * Extrapolates sunspot numbers for current cycle by
     * following the overshoot cycle rules (so-called statistically ideal method)
     */
    private static void extrapolate() {
		// Covers the 12 years starting with the year in which the latest cycle began.
		int nbeg = firstYear + startOfCycles[qtyOfCycles - 1] / 12;
		int nend = nbeg + 12 - 1;
		int i = 0, mo0 = startOfCycles[qtyOfCycles - 1] % 12;
		float ssn = 0;
		float [] x = new float[qtyOfCycles], y = new float[qtyOfCycles];
		int ix, nSpacesAfterFilled = 0; // for unfilled months
				
		for (int yr = nbeg; yr <= nend; yr++) {
			i = yr - firstYear;
			for (int mo = 0; mo < 12; mo++) {
				if (yr == nbeg && mo < mo0) continue; // It marks a beginning of current cycle
				// Real values only move the anchor: ssn and the position of the last real month.
				if (ssNumbers[i][mo] >= 0) {
					ssn = ssNumbers[i][mo]; lastActualDataYear = yr; lastActualDataMonth = mo;
				continue;
				}
				nSpacesAfterFilled++;
				for (int j = 0; j < qtyOfCycles - 1; j++) {
					// Position in earlier cycle j at the same phase as the last real month, so x
					// holds that cycle's value there and y its value nSpacesAfterFilled months
					// later.
					ix = startOfCycles[j] + (lastActualDataYear - nbeg) * 12 + (lastActualDataMonth - mo0); 
					x[j] = ssNumbers[ix / 12][ix % 12]; 
					y[j] = ssNumbers[(ix + nSpacesAfterFilled) / 12][(ix + nSpacesAfterFilled) % 12];
				}
				// Each empty month is predicted from the last real value through a fit over the
				// earlier cycles, skipping the first 7.
				ssNumbers[i][mo] = (float)predictSeries(x, y, 7, qtyOfCycles - 1, ssn);
			}
		}
    }

    /**
     * Predicts y for the given x0 value by a linear fit of
     * y[skipFirst..qty-1] against x[skipFirst..qty-1]
     */
    private static double predictSeries(float [] x, float [] y, int skipFirst, int qty, float x0) {
		// n must be at least 2, and the x values must not all be equal. Otherwise the slope
		// divides by zero and the result is not finite.
		int n = qty - skipFirst;
		double y0 = 0, a = 0, b = 0, sx = 0, sy = 0, sxy = 0, sx2 = 0, sy2 = 0;

		for (int j = skipFirst; j < qty; j++) {
			sx += x[j]; sy += y[j]; sxy += x[j] * y[j]; 
			sy2 += y[j] * y[j]; sx2 += x[j] * x[j]; 
		}
		a = sx / n; b = sy / n;
		
		// Least-squares slope of y against x
		double r = (n * sxy - sx * sy) / (n * sx2 - sx * sx);
		// Fitted line through the mean point: mean y plus slope times (x0 minus mean x).
		y0 = b + r * (x0 - a); 
		
		return y0;
    }
	
    private static void initMemory() {
		// Both arrays are allocated once and reset to -1 on every load; -1 marks a month or cycle
		// with no data.
		if (ssNumbers == null) ssNumbers = new float[MAX_NUMBER_OF_YEARS][12];
		if (startOfCycles == null) startOfCycles = new int[360];
		for (int i = 0; i < ssNumbers.length; i++)
			for (int j = 0; j < 12; j++) ssNumbers[i][j] = -1;
		for (int i = 0; i < startOfCycles.length; i++) startOfCycles[i] = -1;
	}
	
}
