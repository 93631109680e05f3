package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.IonogramScaling;
import edu.zenvero.lgdc.format.FC;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.TreeMap;

/**
 * Different functions to check retrieved data, correlations etc.
 *
 */
public class DataFunctions
{

public static final int NO_CORRELATION = -2;

public static void printoutGridValues(double[] vals, int latN, int lonN)
{
	for (int iLat = 0; iLat < latN; iLat++)
	{
		for (int iLon = 0; iLon < lonN; iLon++)
		{
			// Values are stored latitude by latitude with longitude varying fastest; with lonN = 3
			// the value for iLat = 1, iLon = 2 is vals[5].
			System.out.print(FC.DoubleToString(vals[iLon + iLat * lonN], 5, 2) + " ");
		}
		System.out.println();
	}
}

/**
 * Add a two-dimensional array of values element by element to another one
 * 
 * @param base - initial (base) array, modified in place
 * @param addition - the values to be added to the corresponding elements of the base array
 */
public static void addCoeffs(double[][] base, double[][] addition)
{

	// Only the outer lengths are compared; when they differ, base is left untouched without
	// notice. Each addition row must be at least as long as the matching base row.
	if (base.length != addition.length) return;

	for (int i = 0; i < base.length; i++)
	{
		for (int j = 0; j < base[i].length; j++)
		{
			base[i][j] += addition[i][j];
		}
	}
}

/**
 * Function to find correlation between two vectors of data
 * 
 * @param data1
 * @param data2
 * @param conf1 - the GAMBIT confidence rates of each value on the first fragment
 * @param conf2 - same on second
 * @param coord1 - the coordinates of the first station
 * @param coord2 - the coordinates of the second station
 * @param offset - if check the cyclic offset, true for different stations, false for frequencies diff
 * @return correlation coefficient of the two vectors, or NO_CORRELATION if it cannot be determined
 */
public static double findCorrelation_cyclic(double[] data1, double[] data2, int conf1[], int conf2[], double[] coord1,
		double[] coord2, boolean offset)
{
	if (data1.length != data2.length)
	{
		System.out.println("Data arrays are not the same length.");
		return 0;
	}

	// Longitudes above 180 are rewritten in the caller's arrays to the -180..180 range, so the
	// change is still visible after the call.
	if (coord1[1] > 180) coord1[1] -= 360;
	if (coord2[1] > 180) coord2[1] -= 360;

	double mean1 = 0, mean2 = 0, sdo1 = 0, sdo2 = 0;
	double correlation = 0;
	int num = 0;

	// If the correlation between two stations, then check the profiles with different offset.
	// The offset is determined by the longitude difference.
	//
	double timeDifference = (coord1[1] - coord2[1]) / 15. * 60.; // In minutes (15 degree = 1 hour)
	// The difference in minutes is divided by 15 to find the number of quarters of an hour.
	// E.g. a longitude difference of 30 degrees gives 2 hours (8 quarters).
	int shift = (int) Math.round(timeDifference / 15.);
	int j;
	if (!offset) shift = 0;

	{
		for (int i = 0; i < data1.length; i++)
		{
			// Adding the length keeps the index non-negative for negative shifts. With 96 samples,
			// a shift of 8 pairs i = 90 with j = 2, and a shift of -8 pairs i = 0 with j = 88.
			j = (i + shift + data1.length) % data1.length;
			if (IonogramScaling.isPoorQuality(conf1[i]) || IonogramScaling.isPoorQuality(conf2[j])) continue;
			mean1 += data1[i];
			mean2 += data2[j];
			num++;
		}
		// At least a quarter of the pairs must pass the quality check, e.g. 24 of 96. With fewer
		// than four samples the limit is 0, so num may be 0 and the means become NaN.
		if (num < data1.length / 4) return NO_CORRELATION;
		mean1 /= num;
		mean2 /= num;

		for (int i = 0; i < data1.length; i++)
		{
			j = (i + shift + data1.length) % data1.length;
			if (IonogramScaling.isPoorQuality(conf1[i]) || IonogramScaling.isPoorQuality(conf2[j])) continue;
			correlation += (data1[i] - mean1) * (data2[j] - mean2);
			sdo1 += (data1[i] - mean1) * (data1[i] - mean1);
			sdo2 += (data2[j] - mean2) * (data2[j] - mean2);
		}
		correlation /= Math.sqrt(sdo1 * sdo2);

		// NaN also arises when either series is constant over the kept pairs, since both the cross
		// sum and the spread are then zero.
		if (Double.isNaN(correlation))
		{
			System.out.println("Check data in correlations");
			return NO_CORRELATION;
		}
	}

	return correlation;
}

/**
 * Check if time intervals are enumerated in one uniform interval (e.g. 15-minute)
 * @param times - array of time values
 * @param interval_sec - required interval between values given in seconds
 * @return true or false
 */
public static boolean checkTimesUniformity(TimeScale[] times, int interval_sec)
{
	for (int i = 1; i < times.length; i++)
	{
		// The gap is cast to int and must equal interval_sec exactly; zero or one element counts
		// as uniform.
		if ((int)(times[i].getTimeInSeconds() - times[i - 1].getTimeInSeconds()) != interval_sec) return false;
	}
	return true;
}

/**
 * Check that the time intervals are partitioned right.
 * That is to say, they are ordered and they don't overlap.
 * @param seTime Double array of TimeScales where the inner Array represents the TimeScale start and end time. 
 */
public static void checkTimeIntervals(TimeScale[][] seTime)
{
	// Needs at least one period. Each period is printed once checked, so on a failure the earlier
	// ones are already printed.
	if(seTime[0][0].after(seTime[0][1]))
		throw new RuntimeException("Time period number 0 has start time after end time.");
	
	System.out.println(seTime[0][0].toHumanUT() + " " + seTime[0][1].toHumanUT());
	
	for(int iTime = 1; iTime < seTime.length; iTime++)
	{
		// Starts must not go backwards, and a period must not start before the previous one ends.
		if((seTime[iTime - 1][0].after(seTime[iTime][0])) ||
				seTime[iTime - 1][1].after(seTime[iTime][0]))
			throw new RuntimeException("Time periods should be ordered.");
		
		if(seTime[iTime][0].after(seTime[iTime][1]))
			throw new RuntimeException("Time period number " + iTime + " has start time after end time.");
		
		System.out.println(seTime[iTime][0].toHumanUT() + " " + seTime[iTime][1].toHumanUT());
	}
}

/**
 * Determine if buffer contains the data that we need to make algorithm update
 * 
 * @param startBufTime - known start of buffer data (null if unknown)
 * @param endBufTime   - known end of buffer data (null if unknown)
 * @param fromTime   - the time where data are required
 * @param endTime     - the end time where data are required
 * @return true if no update is required
 */
public static boolean isBufferUpdated(TimeScale startBufTime, TimeScale endBufTime, TimeScale fromTime,
		TimeScale endTime, int numForecastDays, boolean forecast)
{
	// Forecast mode stretches the known buffer end by whole days of 1440 minutes, e.g. 2 days add
	// 2880 minutes.
	TimeScale end = (forecast && endBufTime != null) ? new TimeScale(endBufTime.getTimeInMinutes() + numForecastDays * 1440) : endBufTime;

	if (startBufTime == null || end == null)
	{
		return false;
	}

	if (startBufTime.after(fromTime) || end.before(endTime))
	{
		return false;
	}

	return true;
}

public static boolean isBufferUpdated(TimeScale startBufTime, TimeScale endBufTime, TimeScale fromTime, TimeScale endTime)
{
	return isBufferUpdated(startBufTime, endBufTime, fromTime, endTime, 0, false);
}

/**
 * Select only sites that are located within the defined sector
 * (the parameters define the box location)
 */
public static TreeMap<Integer, StationLocation> getSitesInSector(TreeMap<Integer, StationLocation> locs, double latMin,
		double latMax, double lonMin, double lonMax)
{
	lonMin = (lonMin > 180) ? lonMin - 360 : lonMin;
	lonMax = (lonMax > 180) ? lonMax - 360 : lonMax;

	TreeMap<Integer, StationLocation> locations_sector = new TreeMap<Integer, StationLocation>();

	for (Integer i : locs.keySet())
	{
		double lon = (locs.get(i).lon > 180) ? locs.get(i).lon - 360 : locs.get(i).lon;
		double lat = locs.get(i).lat;
		if (lonMin < lonMax)
		{
			if ((lon >= lonMin) && (lon <= lonMax) && (lat >= latMin) && (lat <= latMax))
			{
				locations_sector.put(i, locs.get(i));
			}
		} else if (lonMin > lonMax)
		{
			// lonMin above lonMax marks a box across the 180 meridian: 170 to -170 keeps
			// longitudes from 170 eastward and those up to -170.
			if (((lon >= lonMin) || (lon <= lonMax)) && ((lat >= latMin) && (lat <= latMax)))
			{
				locations_sector.put(i, locs.get(i));
			}
		} else
		{
			// Equal longitude bounds disable the longitude test, so the whole latitude band is
			// kept.
			if ((lat >= latMin) && (lat <= latMax))
			{
				locations_sector.put(i, locs.get(i));
			}
		}
	}
	return locations_sector;
}

public static double[][] getDistanceMatrix(TreeMap<Integer, StationLocation> locations)
{
	int size = locations.size();

	double[][] dists = new double[size][size];

	int ii = 0, jj = 0;
	// Row and column k belong to the k-th station in ascending key order, not to the station key
	// itself.
	for (Integer i : locations.keySet())
	{
		jj = 0;
		for (Integer j : locations.keySet())
		{
			dists[ii][jj] = EarthGrid.onEarthDistance_deg(locations.get(i).lat, locations.get(i).lon, locations.get(j).lat,
					locations.get(j).lon);
			jj++;
		}
		ii++;
	}
	return dists;
}

public static TreeMap<String, Integer> getSitesFromFile(String filename)
{
	TreeMap<String, Integer> ursi = new TreeMap<String, Integer>();
	File fileCheck = new File(filename);
	// A missing file gives null; a read error gives whatever was read before it.
	if (!fileCheck.exists()) return null;

	try
	{
		BufferedReader br = new BufferedReader(new FileReader(filename));
		String temp = br.readLine();

		while (temp != null)
		{
			// The value is the map size before the put. A repeated line overwrites its entry, so
			// lines A, B, A give A = 2 and B = 1, and indices may skip.
			ursi.put(temp.trim(), ursi.size());
			temp = br.readLine();
		}

		br.close();
	} catch (IOException e)
	{
		e.printStackTrace();
	}

	return ursi;
}

}
