/*
 * Reads yearly fixed-column text files of Kp/Ap and Dst geomagnetic indices into int tables with
 * one row per calendar day. Column 0 of each row holds the date as a yyyyMMdd integer, and an
 * optional array of matching sample times can be filled as well. The two public read methods go
 * through readData, which walks the years of the requested span, builds one file name per year and
 * lets a format-specific reader append in-range rows at a running row index. Dst helpers built on
 * that table flatten the hourly values, average them per day or find runs of storm-level values.
 * writeDSTFile emits monthly day arrays in the Dst line layout.
 */
package edu.zenvero.lgdc.geospace;

import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Calendar;

public class GeoMagIndexesManager {

	public static final int CONNECTION_TIMEOUT = 3000;
	public static final int READ_TIMEOUT = 10000;
	
	/**
	 * Kp/Ap row layout: the date goes in column 0, eight Kp values (two characters each from text
	 * column 12) in columns 1..8, and eight Ap values (three characters each from text column 31)
	 * in columns 9..16, giving 17 columns; lines shorter than 71 characters are skipped.
	 */
	public final static int KP_VALUES_IN_DAY = 8; 
	public final static int KP_START_POSITION = 12;
	public final static int KP_LENGTH = 2;
	public final static int KP_START_INDEX = 1;
	public final static int AP_VALUES_IN_DAY = 8; 
	public final static int AP_START_POSITION = 31;
	public final static int AP_LENGTH = 3;
	public final static int AP_START_INDEX = 9;
	public final static int KP_AP_LINE_LENGTH = 71;
	public final static int DATE_INDEX = 0;	
	public final static int TOTAL_INDEXES_USED_KP_AP = 17;
	
	/**
	 * A Kp/Ap line starts with a six-character yymmdd date, and characters 6..9 hold the rotation
	 * number that getYear uses to pick the century.
	 */
	public final static int DATE_START_INDEX = 0;	
	public final static int DATE_LENGTH = 6;	
	public final static int YEAR_START_INDEX = 0;	
	public final static int YEAR_LENGTH = 2;		
	public final static int ROTATIONS_START_INDEX = 6;	
	public final static int ROTATIONS_LENGTH = 4;
	public final static int BARTELS_SOLAR_ROTATION_NUMBER_2000 = 2272;
	
	public static final String DST_PREF = "dst";
	public static final String DST_EXT = "txt";
	/**
	 * Sixteen-character line prefix for writeDSTFile: yy, mm, c and dd become year, month,
	 * category character and day, and the trailing spaces plus one further field of width 4 put
	 * the first hourly value at text column 20, where DST_START_POSITION reads it.
	 */
	public static final String MASK = "DSTyymmcdd      ";
	public static final char DST_CATEGORY_REALTIME = 'Q'; 
	public static final char DST_CATEGORY_PROVISIONAL = 'P'; 
	public static final char DST_CATEGORY_FINAL = '*';
	public final static int DST_VALUES_IN_DAY = 25; // 25-th is the average for the day 
	/**
	 * Dst values take four characters each from text column 20: the first is the sign position and
	 * the other three the magnitude; they go in row columns 1..25 after the date, 26 columns in
	 * all.
	 */
	public final static int DST_START_POSITION = 20;
	public final static int DST_LENGTH = 4;
	public final static int DST_LINE_LENGTH = 120;
	public final static int DST_START_INDEX = 1;
	
	public static final int DST_YEAR_START_INDEX = 3;
	public static final int DST_YEAR_LENGTH = 2;
	public static final int DST_MONTH_START_INDEX = 5;
	public static final int DST_MONTH_LENGTH = 2;
	public static final int DST_DAY_START_INDEX = 8;
	public static final int DST_DAY_LENGTH = 2;
	
	public static final int DST_TOTAL_ELEMENTS_IN_LINE = 26;	
	
	
	/*
	 * Read indexes
	 */
	public static int[][] readKpAp(TimeScale startDate, TimeScale endDate, TimeScale[][] times, String folder){
		System.out.println("Kp for "+startDate.toHumanUT()+" to "+endDate.toHumanUT());
		return readData(GeoMagIndexChoice.KP_AP, startDate, endDate, TOTAL_INDEXES_USED_KP_AP, folder, "", times);
		
	}

	public static int[][] readDST(TimeScale startDate, TimeScale endDate, TimeScale[][] times, String folder){
		
		System.out.println("DST for "+startDate.toHumanUT()+" to "+endDate.toHumanUT());
		return readData(GeoMagIndexChoice.DST, startDate, endDate, DST_TOTAL_ELEMENTS_IN_LINE, folder+DST_PREF, "."+DST_EXT, times);
	}

	/**
	 * Returns null as soon as one year's file is missing; rows that no in-range line fills stay
	 * all zero, including a date of 0.
	 */
	private static int[][] readData(GeoMagIndexChoice gmIndex, TimeScale sDate, TimeScale eDate, int numElementsLine, String pref, String ext, TimeScale[][] times){
		
		// Widening to whole days makes the day count inclusive: 2020-01-01 10:00 to 2020-01-03
		// 05:00 becomes the start of the 1st to the end of the 3rd, so the epoch-day difference 2
		// plus 1 gives 3 rows.
		TimeScale startDate = sDate.startOfDay();
		TimeScale endDate = eDate.endOfDay();
		
		// TODO check length == int range!
		int daysNumber = (int) (endDate.getTimeInMillis() / 86400000L - 
		                        startDate.getTimeInMillis() / 86400000L) + 1;
		// Working copy whose YEAR field is moved forward on each pass to derive that year's start
		// and end.
		TimeScale date = new TimeScale(startDate.getTimeInMinutes());
	
		int data[][] = new int[daysNumber][numElementsLine];
		
		int year = startDate.get(Calendar.YEAR);
		
		int iLine = 0;
		
		// Hourly slots, 24 per day; the Kp branch replaces the array with 8 slots per day.
		if(times!=null) times[0] = new TimeScale[data.length*24];
		
		double startTime_min = startDate.getTimeInMinutes();
		
		while(year <= endDate.get(Calendar.YEAR)){
			
			date.set(Calendar.YEAR, year);
			
			// Only the first and last years are clipped to the requested span; years in between
			// use the whole calendar year.
			TimeScale startOfYear = (year==startDate.get(Calendar.YEAR))? startDate: date.startOfYear();
			TimeScale endOfYear = (year==endDate.get(Calendar.YEAR))? endDate: date.endOfYear();
			
			// For Dst, pref is the folder plus "dst" and ext is ".txt" (e.g. dst2015.txt); for
			// Kp/Ap it is the folder plus the bare year, the same names getIndexFileName builds.
			String fileName = pref+year+ext;
			
			switch(gmIndex){
			
			case DST:	
				// iLine carries across years, so each year's rows follow the previous year's; -1
				// means the file was missing.
				iLine = readDSTFile(data, iLine, fileName, year, startOfYear, endOfYear);
				if(iLine<0) return null;
				// Times run hourly from the start of the first day, e.g. slot 25 is day 2 at
				// 01:00; the whole array is refilled on every year pass.
				if(times!=null && times[0]!=null)for(int i=0; i<times[0].length; i++) times[0][i] = new TimeScale(startTime_min + 60*i);
				
				break;
			case KP_AP:
				iLine = readKpApFile(data, iLine, fileName, startOfYear, endOfYear);
				if(iLine<0) return null;
				if(times!=null && times[0]!=null){
					times[0] = new TimeScale[data.length*KP_VALUES_IN_DAY];
					// Kp slots are 24*60/8 = 180 minutes apart, so slot 3 is 09:00 on the first
					// day.
					for(int i=0; i<times[0].length; i++) times[0][i] = new TimeScale(startTime_min + (24*60/KP_VALUES_IN_DAY)*i);
				}
				
				break;
			}
			
			year++;
		}
		
		return data;
		
	}
	
	/**
	 * Returns the next free row after appending one row for each line whose yyyyMMdd date lies in
	 * [startDate, endDate], or -1 if the file does not exist. Rows are sized by day count, so the
	 * file should hold at most one line per day in that range.
	 */
	private static int readKpApFile(int[][] data, int iStart, String fileName, TimeScale startDate, TimeScale endDate){
		
		int sDate = Integer.parseInt(startDate.toFormatUT("yyyyMMdd"));
		int eDate = Integer.parseInt(endDate.toFormatUT("yyyyMMdd"));

		long linesNumber = FileUtils.countLines(fileName);
		
		// A line count beyond int range is reported and the file is skipped, leaving the row index
		// unchanged.
		if(linesNumber != (int)linesNumber){
			System.out.println("File too long. Should be shorter than "+Integer.MAX_VALUE+".");
			return iStart;
		}
		
		if(!new File(fileName).exists()) return -1;
		
		try {
			
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			
			for(int iLine=0; iLine<(int)linesNumber; iLine++){
				
				String rawData = br.readLine();
				
				if(rawData.length()<KP_AP_LINE_LENGTH){
					System.out.println("Check length for line "+(iLine+1)+" in file "+(new File(fileName).getAbsolutePath()));
					continue;
				}
				
		        // Spaces in the yymmdd field become zeros, e.g. "99 1 5" becomes "990105".
		        String date = rawData.substring(DATE_START_INDEX, DATE_START_INDEX+DATE_LENGTH).replace(' ', '0');
		        int rotationNumber = Integer.parseInt(rawData.substring(ROTATIONS_START_INDEX, ROTATIONS_START_INDEX+ROTATIONS_LENGTH));
		        
		        // The two-digit year gets its century from the rotation number, giving a full
		        // yyyyMMdd that can be compared with sDate and eDate.
		        date = getYear(date, rotationNumber);
				int cDate = Integer.parseInt(date);
		        
				if(cDate<sDate || cDate>eDate) continue;
				
				data[iStart][DATE_INDEX] = cDate;
				// Kp value i sits in text columns 12+2i..13+2i and Ap value i in 31+3i..33+3i, so
				// the last Ap value is read from columns 52..54.
				for(int i=0; i<KP_VALUES_IN_DAY; i++) data[iStart][KP_START_INDEX+i] = Integer.parseInt(rawData.substring(KP_START_POSITION+i*KP_LENGTH, KP_START_POSITION+(i+1)*KP_LENGTH).trim());
				for(int i=0; i<AP_VALUES_IN_DAY; i++) data[iStart][AP_START_INDEX+i] = Integer.parseInt(rawData.substring(AP_START_POSITION+i*AP_LENGTH, AP_START_POSITION+(i+1)*AP_LENGTH).trim());
				
				iStart++;
			}
			
			br.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return iStart;

	}

	/**
	 * Same contract as readKpApFile, but the year comes from the caller because only month and day
	 * are read from the line.
	 */
	private static int readDSTFile(int[][] data, int iStart, String fileName, int year, TimeScale startDate, TimeScale endDate){
		
		int sDate = Integer.parseInt(startDate.toFormatUT("yyyyMMdd"));
		int eDate = Integer.parseInt(endDate.toFormatUT("yyyyMMdd"));
		
		long linesNumber = FileUtils.countLines(fileName);
		
		if(linesNumber != (int)linesNumber){
			System.out.println("File too long. Should be shorter than "+Integer.MAX_VALUE+".");
			return iStart;
		}

		if(!new File(fileName).exists()) return -1;
		
		try {
			
			BufferedReader br = new BufferedReader(new FileReader(fileName));
			
			for (int iLine = 0; iLine < (int) linesNumber; iLine++) {

				String rawData = br.readLine();

				if (rawData.length() < DST_LINE_LENGTH) {
					System.out.println("Check length for line " + (iLine + 1) + " in file "
							+ (new File(fileName).getAbsolutePath()));
					continue;
				}

		        // Month comes from text columns 5..6 and day from 8..9, with spaces turned into
		        // zeros, and both are appended to the year: 2015 with " 3" and "17" gives
		        // 20150317.
		        String date = year+rawData.substring(DST_MONTH_START_INDEX, DST_MONTH_START_INDEX+DST_MONTH_LENGTH).replace(' ', '0')+
		        		rawData.substring(DST_DAY_START_INDEX, DST_DAY_START_INDEX+DST_DAY_LENGTH).replace(' ', '0');
				
				int cDate = Integer.parseInt(date);
		        		        
				if(cDate<sDate || cDate>eDate) continue;
				
				data[iStart][DATE_INDEX] = cDate;
				// Values 1..24 are hourly and value 25 is the daily mean as stored in the file.
				for(int i=0; i<DST_VALUES_IN_DAY; i++) {
					int startPos = DST_START_POSITION+i*DST_LENGTH;
					// A blank first character means positive and anything else negative, with the
					// magnitude taken from the other three characters: "-123" gives -123 and "
					// 87" gives 87.
					int sign = (rawData.substring(startPos, startPos+1).trim().isEmpty()) ? 1 :  -1;
					data[iStart][DST_START_INDEX+i] = Integer.parseInt(rawData.substring(startPos+1, startPos+DST_LENGTH).trim());
					data[iStart][DST_START_INDEX+i] = sign * data[iStart][DST_START_INDEX+i];
				}

				iStart++;
				
			}	
			
			br.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}

		return iStart;
	}
	
	/*
	 * Write indexes
	 */
	public static void writeDSTFile(String fileName, int[][][] data, Character[] category, int year){
		// data is indexed [month][day][value]; writing stops at the first null month, each day
		// becomes one line, and category supplies one character per month. readDSTFile does not
		// read back the two-digit year written here; it takes the year from the file name.
		File file = new File(fileName);
		// mkdirs also creates a directory with the file's own name; the delete below removes that
		// empty directory, or an older file, so PrintWriter can create the file inside the parent
		// folders.
		file.mkdirs();
		if(file.exists()) file.delete();
		try {
			PrintWriter writer = new PrintWriter(file.getAbsolutePath());
			for(int iMonth=0; iMonth<data.length&&data[iMonth]!=null; iMonth++){
				for(int iDay=0; iDay<data[iMonth].length; iDay++){
					
					// For year 2015, month index 2, day index 16 and category '*', the prefix
					// becomes "DST1503*17" followed by six spaces.
					String line = MASK.replace("yy", FC.IntegerToString(year%100, 2, '0'));
					line = line.replace("mm", FC.IntegerToString(iMonth+1, 2, '0'));
					line = line.replace("dd", FC.IntegerToString(iDay+1, 2, '0'));
					line = line.replace('c', category[iMonth]);
					
					// A zero in a field of width 4 fills text columns 16..19, so the first value
					// lands at column 20.
					line += FC.IntegerToString(0,4);
					int average = 0; 
					for(int iVal=0; iVal<data[iMonth][iDay].length; iVal++){
						average += data[iMonth][iDay][iVal];
						line += FC.IntegerToString(data[iMonth][iDay][iVal], 4, ' ');
					}
					// Integer division truncates toward zero, so 24 values summing to -50 give -2;
					// each day array must be non-empty.
					average = average / data[iMonth][iDay].length;
					line += FC.IntegerToString(average, 4, ' ');
					
					writer.write(line+"\n");
				}
					
			}
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rotation numbers below 2272 mean 19xx and those above mean 20xx; rotation 2272 itself spans
	 * both centuries, so yy "99" picks 1999 and any other yy the 2000s, e.g. "991231" with 2272
	 * gives "19991231".
	 */
	private static String getYear(String date, int rotations){
		if(rotations < BARTELS_SOLAR_ROTATION_NUMBER_2000) date = "19"+date;
		else if(rotations > BARTELS_SOLAR_ROTATION_NUMBER_2000) date = "20"+date;
		else if(rotations == BARTELS_SOLAR_ROTATION_NUMBER_2000){
			if(date.substring(0, 2).equals("99")) date = "19"+date;
			else date = "20"+date;
		}
		return date;
	}
	
	/*
	 * Analysis of data
	 */
	public static DisturbedPeriod[] getDistubedPeriods_DST(TimeScale startTime, TimeScale endTime, int stormClass, String folder){
		
		// Scans the 24 hourly values of each day (columns 1..24, not the daily mean) in time
		// order. The current run length and its shared start time are carried through
		// countStormDST, which appends each finished run to periods.
		ArrayList<DisturbedPeriod> periods = new ArrayList<DisturbedPeriod>();
		int[][] dst = readDST(startTime, endTime, null, folder);
		if(dst==null) return null;
		int countHours = 0;
		// A single mutable start time is reused for every run, so each stored period gets a clone
		// of it.
		TimeScale sTime = new TimeScale();
		for(int i=0; i<dst.length; i++){
			for(int iHour=0; iHour<24; iHour++){
				countHours = countStormDST(dst[i][iHour+1], dst[i][DATE_INDEX], iHour, countHours, stormClass, sTime, periods);
			}
		}
		if(countHours!=0) periods.add(new DisturbedPeriod(stormClass, (TimeScale)sTime.clone(), getInt2TimeScale(dst[dst.length-1][DATE_INDEX], 23, true))); // still running at the last hour read
		DisturbedPeriod[] periodsArray = new DisturbedPeriod[periods.size()];
		return periods.toArray(periodsArray);
	}

	public static double[] getAverageDST(TimeScale startTime, TimeScale endTime, String folder){
		
		// Returns one mean per table row, computed from the 24 hourly columns rather than taken
		// from the stored 25th value.
		int[][] dst = readDST(startTime, endTime, null, folder);
		if(dst==null) return null;
		double[] aver_dst = new double[dst.length];
		for(int i=0; i<dst.length; i++){
			for(int iHour=0; iHour<24; iHour++){
				aver_dst[i] += dst[i][iHour+1];
			}
			aver_dst[i] /= 24;
		}
		return aver_dst;
	}

	public static int[] getDST(TimeScale startTime, TimeScale endTime, TimeScale[][] times, String folder){
		
		int[][] dst = readDST(startTime, endTime, times, folder);
		if(dst==null) return null;
		// Flattens the table to one value per hour at index 24*day+hour, in step with the hourly
		// times array that readData fills.
		int[] dstOut = new int[dst.length*24];
		for(int i=0; i<dst.length; i++){
			for(int iHour=0; iHour<24; iHour++){
				dstOut[iHour+24*i] += dst[i][iHour+1];
			}
		}
		return dstOut;
	}

	/**
	 * Returns the updated run length. A value at or below the class threshold starts or extends a
	 * run, and a new run stamps its start at the beginning of that hour. The first value above the
	 * threshold closes the run at the end of the previous hour. With threshold -50 and hours 0..3
	 * = -40, -60, -70, -30, the run starts at 01:00 and a period ending 02:59:59 is added at hour
	 * 3.
	 */
	private static int countStormDST(int dst, int date, int iHour, int countHours, int stormClass,  TimeScale startTime, ArrayList<DisturbedPeriod> periods){
		
		if(dst <= DisturbedPeriod.DST_STORM_THRESHOLD[stormClass]){
			if(countHours==0) startTime.setTimeInMinutes(getInt2TimeScale(date, iHour, false).getTimeInMinutes()); 
			countHours++;
		} else {
			if(countHours!=0){
				DisturbedPeriod period = new DisturbedPeriod(stormClass, (TimeScale)startTime.clone(), getInt2TimeScale(date, iHour-1, true));
				periods.add(period);
			}
			countHours=0;
		}
			
		return countHours;
	}

	/**
	 * Extracting time from integer Year/Month/Day used for DST and Kp/Ap
	 * @param date - Integer coded time to TimeScale (YYYYMMDD)
	 * @param hour - integer value of the hour of the day
	 * @param isHourEnd - if declared hour is the end of the hour
	 * @return time at the start or at the end of the given hour
	 */
	public static TimeScale getInt2TimeScale(int date, int hour, boolean isHourEnd){
		
		// Splits yyyyMMdd arithmetically: 20150317 gives year 2015, month 3 and day 17, and the
		// month is passed on as month-1.
		int year = date / 10000; 
		int month = (date - year*10000) / 100; 
		int day = date - year*10000 - month*100; 
		
		// The start of the hour is hh:00:00 and its end is hh:59:59.
		if(!isHourEnd) return new TimeScale(year, month-1, day, hour, 0, 0);
		return new TimeScale(year, month-1, day, hour, 59, 59);
	}
		
	public static String getIndexFileName(int year, GeoMagIndexChoice indexID){
		// Builds the per-year name that readData uses: "dst2015.txt" for Dst and just "2015" for
		// Kp/Ap; any other choice gives null.
		switch(indexID){
		case DST:
			return DST_PREF+year+"."+DST_EXT;
		case KP_AP:
			return ""+year;
		}
		return null;
	}
	
	
	/**
	 * Print out one line of Kp and Ap
	 * @param data values of the line
	 * @param date integer coded date of the line
	 */
	@SuppressWarnings("unused")
	private static void printOutKpAp(int[] data, int date){
		String kpStr = "";
		String apStr = "";
		for(int iKp=1; iKp<1+KP_VALUES_IN_DAY; iKp++) kpStr = kpStr + data[iKp] + " ";
		for(int iAp=1+KP_VALUES_IN_DAY; iAp<1+KP_VALUES_IN_DAY+AP_VALUES_IN_DAY; iAp++) apStr = apStr + data[iAp] + " ";
		System.out.println(date+" "+kpStr+" "+apStr);
	}

	/**
	 * Print out one line of DST
	 * @param data values of the line
	 * @param date integer coded date of the line
	 */
	@SuppressWarnings("unused")
	private static void printOutDST(int[] data, int date){
		String dstStr = "";
		for(int iDST=1; iDST<DST_VALUES_IN_DAY+1; iDST++) dstStr = dstStr + data[iDST] + " ";
		System.out.println(date+" "+dstStr);
	}

	
	/**
	 * One run of Dst values at or below a storm-class threshold, with inclusive start and end
	 * times. The class constants 0..2 index both the name and threshold arrays, so stormClassDST
	 * must lie in that range.
	 */
	public static class DisturbedPeriod {

		public final static int DST_STORM_MODERATE = 0; 
		public final static int DST_STORM_INTENSE = 1; 
		public final static int DST_STORM_SUPER = 2; 
		
		public final static String[] DST_STORM_NAMES = {"moderate", "intense", "super"}; 
		/**
		 * Thresholds follow the order of the class constants, and a value counts when it is less
		 * than or equal to the threshold, e.g. -120 qualifies for moderate and intense but not
		 * super.
		 */
		public final static int[] DST_STORM_THRESHOLD = {-50, -100, -250}; 

		public TimeScale startTime;
		public TimeScale endTime;
		public int stormClassDST;
		
		public DisturbedPeriod(int stormClassDST, TimeScale startTime, TimeScale endTime){
			
			this.stormClassDST = stormClassDST; 
			this.startTime = startTime;
			this.endTime = endTime;
		}
		
		public void printOut(){
			System.out.println("Strorm class "+DST_STORM_NAMES[stormClassDST]+" from "+startTime.toHumanUT()+" to "+endTime.toHumanUT());
		}
		
		/**
		 * Returns a new two-element array holding clones of the start and end times.
		 */
		public TimeScale[] getTimePeriod(){
			TimeScale[] times = new TimeScale[2];
			times[0]=(TimeScale)startTime.clone();
			times[1]=(TimeScale)endTime.clone();
			return times;
		}
		
	}
	
	
}
