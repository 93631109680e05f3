package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.format.GpsTecH5;
import edu.zenvero.lgdc.format.GpsTecH5.GpsTecInstance;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * GPS TEC map: vertical TEC values read from a Madrigal GPS TEC HDF5 file
 * (dataset "Table Layout", one row per measurement) and gridded onto the
 * EarthGrid of the map.
 * <p>
 * Rows falling to the same grid node are averaged. Nodes without rows are
 * interpolated from the nodes with rows within the neighborhood radius of the
 * grid; nodes with none of them hold noValue.
 */
public class TEC extends Map
{
	/** Rows read for the time of the map */
	protected GpsTecInstance[] tecRows = new GpsTecInstance[0];

	public TEC(MapChoice mapChoice, double noValue)
	{
		super(mapChoice, noValue);
	}

	/**
	 * Reads the rows of the given time (or the nearest time found in the file)
	 * from a Madrigal GPS TEC HDF5 file. The grid is recalculated later.
	 *
	 * @param fileName HDF5 file
	 * @param time time of the map
	 */
	public void readGPSTec_H5(String fileName, TimeScale time)
	{
		refTime = time;
		tecRows = new GpsTecInstance[0];
		needRecalculateGrid = true;
		try
		{
			long[] range = GpsTecH5.parseDataRange(fileName, GpsTecH5.DATASETNAME_GPS, time);
			tecRows = GpsTecH5.readLines(fileName, GpsTecH5.DATASETNAME_GPS, range[0], (int)(range[1] - range[0] + 1));
		}
		catch (Exception e)
		{
			System.err.println("TEC ERROR: cannot read GPS TEC file " + fileName);
			e.printStackTrace();
		}
	}

	/**
	 * Grids the rows read onto the given grid and refreshes the 1D array and metrics.
	 *
	 * @param grid
	 */
	public void recalculateGridValues(EarthGrid grid)
	{
		if (grid != earthGrid) setEarthGrid(grid);
		final int nLats = grid.getNumLatitudeNodes();
		final int nLons = grid.getNumLongitudeNodes();

		//Average the rows of each node
		double sum[][] = new double[nLats][nLons];
		int count[][] = new int[nLats][nLons];
		for (GpsTecInstance row : tecRows)
		{
			int iLat = grid.getGridLatIndex(row.lat);
			int iLon = grid.getGridLonIndex(row.lon);
			sum[iLat][iLon] += row.tec;
			count[iLat][iLon]++;
		}
		for (int iLat = 0; iLat < nLats; iLat++)
			for (int iLon = 0; iLon < nLons; iLon++)
				mapValues[iLat][iLon] = (count[iLat][iLon] > 0) ? sum[iLat][iLon] / count[iLat][iLon] : noValue;

		//Interpolate empty nodes from their neighbors with data
		if (grid.getNeighborRadius() > 0)
		{
			for (int iLat = 0; iLat < nLats; iLat++)
				for (int iLon = 0; iLon < nLons; iLon++)
				{
					if (count[iLat][iLon] > 0) continue;
					double value = 0, weight = 0;
					for (double[] n : grid.getNeighbors(iLat, iLon))
					{
						int nLat = (int) n[0];
						int nLon = (int) n[1];
						if (count[nLat][nLon] == 0) continue;
						value += n[2] * sum[nLat][nLon] / count[nLat][nLon];
						weight += n[2];
					}
					if (weight > 0) mapValues[iLat][iLon] = value / weight;
				}
		}

		//Compute 1D array
		compute1Dfrom2D(mapValues_1D, mapValues);
		//Refresh statistics
		metrics.compute(mapValues_1D, mapValues_1D.length, noValue);
		needRecalculateGrid = false;
	}
}
