package edu.zenvero.giro.gambit.core;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * General purpose class providing calculation utilities for earth grid defined
 * by number of latitude and longitude nodes with latitude values for first node
 * being -Pi/2 and for last node being +Pi/2.
 *
 * <table border=1 cellspacing= 1 cellpadding=1 width="100%">
 * <caption>Method group</caption>
 * <tr bgcolor="#ccddff" class="TableHeadingColor">
 * <th align="left" width="20%"><font size="-1">Method Modifier and Type</font>
 * </th>
 * <th align="left"><font size="-1">Description</font></th>
 * </tr>
 *
 * <tr>
 * <td align="left" valign="top" width="20%" nowrap>
 * <code>public <code>EarthGrid</code></code></td>
 * <td><font size="-1">Constructor creates grid of <code>[nLats*nLons]</code>
 * nodes.</font></td>
 * </tr>
 *
 * <tr>
 * <td align="left" valign="top" width="20%" nowrap><code>public double
 * </code></td>
 * <td><font size="-1">Inherent latitude step for this grid.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top" width="20%" nowrap><code>public int </code></td>
 * <td><font size="-1">Inherent number of latitude nodes for this grid</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top" width="20%" nowrap><code>public int </code></td>
 * <td><font size="-1">Inherent number of longitude nodes for this grid</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double </code></td>
 * <td><font size="-1">Inherent longitude step for this grid.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double[] </code></td>
 * <td><font size="-1">Calculates grid-specific latitude and longitude steps in
 * degrees for given grid size.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double[] </code></td>
 * <td><font size="-1">Calculates grid-specific latitude and longitude steps in
 * radians for given grid size.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double[] </code></td>
 * <td><font size="-1">Coordinates of grid node for given latitude and
 * longitude index numbers.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double[] </code></td>
 * <td><font size="-1">Coordinates on Earth of grid node for given latitude and
 * longitude index numbers.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public int[] </code></td>
 * <td><font size="-1">Calculates grid node indexes for given coordinates, i.e.
 * index of grid node closest to given position on Earth. Coordinates are
 * expected to be in radians, latitude must be in [-Pi/2:Pi/2] range,
 * longitudes are expected in (-Pi:Pi) range.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double </code></td>
 * <td><font size="-1">Returns distance between grid intersection pairs. Method
 * returns distance in kilometers if <code>RE</code> specified in kilometers.
 * Same is applicable to any other distance units.</font></td>
 * </tr>
 * <tr>
 * <td align="left" valign="top"><code>public double[][] </code></td>
 * <td><font size="-1">Method returns all grid intersections within the given
 * distance radius and corresponding weight coefficients to be later used to
 * interpolate data to the center node. The weights are calculated as tau_nm =
 * (1 - d_nm/delta) and normalized to their sum.</font></td>
 * </tr>
 * </table>
 *
 */
public class EarthGrid {
	/**
	 * Maximum number of intersections in latitude direction
	 */
	protected static final int MAX_LATITUDE_NODES = 180;
	/**
	 * Maximum number of intersections in longitude direction
	 */
	protected static final int MAX_LONGITUDE_NODES = 360;

	/**
	 * @category constants
	 */
	private static final double PI_HALF = Math.PI / 2;

	/**
	 * @category constants
	 */
	private static final double RADIANS_TO_DEGREES = 180.0 / Math.PI;

	/**
	 * Equatorial Earth circumference in meters
	 */
	public static final double EARTH_CIRCUMFERENCE_EQUATOR = 40075017;

	/**
	 * Meridional Earth circumference in meters
	 */
	public static final double EARTH_CIRCUMFERENCE_MERIDIAN = 40007860;

	/**
	 * Length of 1 meridional degree in meters
	 */
	public static final double EARTH_MERIDIANAL_DEGREE_METERS = EARTH_CIRCUMFERENCE_MERIDIAN / 360.0;

	/**
	 * Length of 1 equatorial degree in meters
	 */
	public static final double EARTH_EQUATORIAL_DEGREE_METERS = EARTH_CIRCUMFERENCE_EQUATOR / 360.0;

	/**
	 * Earth radius in kilometers expressed as Re = 6371.2 km.
	 */
	public static final double RE = 6371.2;

	/**
	 * These are positions in index pairs and neighbor rows. A neighbor row holds a latitude index,
	 * a longitude index and a weight.
	 */
	public static final int LAT_IND = 0;
	public static final int LON_IND = 1;
	public static final int NEIGHBORS_DATA_FIELDS = 3;

	/**
	 * Neighborhood radius in kilometers
	 */
	private double neighborRadius;
	/**
	 * Number of latitude nodes in this grid
	 */
	private int nLats;
	/**
	 * Number of longitude nodes in this grid
	 */
	private int nLons;
	/**
	 * Precalculated value nLats-1
	 */
	private int nLatsM1;
	/**
	 * Half number of grid latitude nodes
	 */
	private int nLats_2;
	/**
	 * Half number of grid longitude nodes
	 */
	private int nLons_2;
	/**
	 * Latitude step in radians
	 */
	private double gridLatStep_rad;
	/**
	 * Longitude step in radians
	 */
	private double gridLonStep_rad;
	/**
	 * Longitude step in degrees
	 */
	private double lonStepDegree;
	/**
	 * Latitude step in degrees
	 */
	private double latStepDegree;
	/**
	 * Optional matrix of distances between intersections, stored for the first
	 * half of latitude indexes and longitude offsets up to half of the grid
	 */
	private double[][][] dists = null;
	/**
	 * Optional array of neighbors of particular node.<br>
	 * Neighbors for each node defined by a 2D array-n-nodes-by-NEIGHBOR_DATA_FIELDS
	 * where <b>NEIGHBOR_DATA_FIELDS</b> constant defines current number of fields
	 * and is now set to be equal 3. First two numbers for each neighbor define
	 * neighbor latitudinal and longitudinal indexes and third number defines
	 * normalized distance weighting coefficient to be used in interpolation
	 * algorithms.
	 */
	private double[][][] neighbors = null;

	/**
	 * Constructor creates grid of <b>[nLats] X [nLons]</b> nodes.
	 *
	 * @param nLats Number of latitude nodes in required grid
	 * @param nLons Number of longitude nodes in required grid
	 */
	public EarthGrid(int nLats, int nLons) {
		// Validation runs before the divisions below, so nLatsM1 is at least 2 and nLons at least
		// 2.
		checkLatLon(nLats, nLons);
		System.out.println("Initialize grid for lat = " + nLats + "; lon = " + nLons + " nodes");
		this.nLats = nLats;
		this.nLons = nLons;

		/*
		 * Precalculating values of half grid dimensions for following use
		 */
		nLatsM1 = nLats - 1;
		// Integer halves are used: nLats=181 gives 90, the equator index, and nLons=360 gives 180.
		nLats_2 = nLats / 2;
		nLons_2 = nLons / 2;

		/*
		 * Grid steps in radians
		 */
		gridLatStep_rad = Math.PI / nLatsM1;
		// Latitude divides by nLats-1 because both poles are nodes. Longitude divides by nLons
		// because 0 and 2Pi are the same meridian. A 181 by 360 grid gives 1 degree steps both
		// ways.
		gridLonStep_rad = 2 * Math.PI / nLons;

		/*
		 * Grid steps in degrees
		 */
		latStepDegree = 180 / (double) nLatsM1;
		lonStepDegree = 360 / (double) nLons;

		checkSteps(latStepDegree, lonStepDegree);
	}

	/**
	 * Constructor creates grid of <b>[nLats] X [nLons]</b> nodes. Doing so it calls
	 * method <b>calcNeighbors()</b> so all neighbors of each node within
	 * <b>neighborRadius</b> distance are calculated and stored and will be
	 * available at necessity.
	 *
	 * @param nLats          Number of latitude nodes in required grid
	 * @param nLons          Number of longitude nodes in required grid
	 * @param neighborRadius Neighborhood radius in kilometers
	 */
	public EarthGrid(int nLats, int nLons, double neighborRadius) {
		// The delegated constructor sets the steps and halves that calcNeighbors needs. Its
		// distance lookups also build the distance table on first use.
		this(nLats, nLons);
		this.neighborRadius = neighborRadius;
		calcNeighbors(neighborRadius);
	}

	/**
	 * Checks that latitudinal and longitudinal parameters have acceptable values,
	 * i.e. number of latitude nodes is at least 3, while number of longitudes is
	 * at least 2.
	 *
	 * @param nLats Number of latitudinal nodes to check
	 * @param nLons Number of longitudinal nodes to check
	 * @exception IllegalArgumentException Throws <code>IllegalArgumentException</code> in case
	 *                                     number of latitude nodes is less than 3 or
	 *                                     number of longitude node is less than 2.
	 */
	public static void checkLatLon(int nLats, int nLons) {
		if (nLats < 3)
			throw new IllegalArgumentException("nLats < 3, is " + nLats);
		if (nLons < 2)
			throw new IllegalArgumentException("nLons < 2, is " + nLons);
	}

	/**
	 * Calculates grid-specific latitude and longitude steps in degrees for given
	 * grid size and [-90:90] latitude and [0:360) longitude ranges
	 *
	 * @param nLats Number of grid latitude nodex
	 * @param nLons Number of grid longitude nodes
	 * @return Two-element array containing <b>latitude</b> and <b>longitude</b>
	 *         grid steps in degrees
	 */
	public static double[] getLatLonStep_deg(int nLats, int nLons) {
		double[] steps = new double[2];
		steps[0] = 180.0 / (nLats - 1);
		steps[1] = 360.0 / nLons;
		return steps;
	}

	/**
	 * Calculates grid-specific latitude and longitude steps in radians for given
	 * grid size and [-Pi/2:Pi/2] latitude and [0:2Pi) longitude ranges
	 *
	 * @param nLats Number of grid latitude nodex
	 * @param nLons Number of grid longitude nodes
	 * @return Two-element array containing <code>lat</code> and <code>lon</code>
	 *         grid steps in radians
	 */
	public static double[] getLatLonStep_rad(int nLats, int nLons) {
		double[] steps = new double[2];
		steps[0] = Math.PI / (nLats - 1);
		steps[1] = 2 * Math.PI / nLons;
		return steps;
	}

	/**
	 * Check whether grid longitude step is a whole number of degrees and latitude
	 * step is a multiple of 0.1 degree
	 *
	 * @param latStep_deg Grid latitude step in degree
	 * @param lonStep_deg Grid longitude step in degree
	 * @throws IllegalArgumentException Throws <code>IllegalArgumentException</code>
	 *                                  in case of 'improper' grid steps
	 */
	public static void checkSteps(double latStep_deg, double lonStep_deg) {
		// This is an exact floating point test. nLons=360 (1 degree) passes, while nLons=7 (about
		// 51.43 degrees) throws.
		if (lonStep_deg != (int) lonStep_deg || latStep_deg * 10 != (int) (latStep_deg * 10)) {
			throw new IllegalArgumentException("Suspicious stepping: Lat. step = " + latStep_deg + " lon. step = "
					+ lonStep_deg);
		}
	}

	/**
	 * Return distance between two proved intersections. First, method checks if
	 * matrix of distances between proper pairs of intersections is already
	 * calculated. If distance matrix is not available yet method calculates it and
	 * keeps it for later calls.<br>
	 * Method returns distance in kilometers if <code>RE</code> specified in
	 * kilometers. Same is applicable to any other distance units.<br>
	 * <b>Implementation note:</b> distances are symmetric and we store internally
	 * only distances from the first half of latitude nodes, so we need to find
	 * right symmetric pair to go into valid range of arrays.
	 *
	 * @param lat1 Latitudnal index of the node 1
	 * @param lon1 Longitudnal index of the node 1
	 * @param lat2 Latitudnal index of the node 2
	 * @param lon2 Longitudnal index of the node 2
	 * @return Distance between two grid nodes
	 */
	public double getDist(int lat1, int lon1, int lat2, int lon2) {
		/*
		 * If we have not calculated matrix of distances in our grid the do it here
		 */
		if (dists == null) {
			// The distance table is built once, on the first call, and kept for this instance.
			System.out.println(new TimeScale().toHumanUT() + ". Start calculating distances.");
			calcDists();
			System.out.println(new TimeScale().toHumanUT() + ". Finish calculating distances.");
		}

		/*
		 * Due to symmetry rules we need to put 'southern' intersection first and
		 * reduce longitude difference to the half of the grid.
		 */
		int lon = lon2 - lon1;
		// Distance depends only on the absolute longitude difference, and a difference beyond half
		// the circle equals its complement. With nLons=360, a difference of 300 becomes 60.
		if (lon < 0)
			lon = -lon;
		if (lon > nLons_2) {
			lon = nLons - lon;
		}

		// Only the rows with first latitude index up to nLats_2 are stored, so the southern node
		// goes first. If both nodes lie north of nLats_2, both are mirrored through the equator.
		// For example, with nLats=181, lat1=150 and lat2=170 read dists[30][10].
		if (lat1 <= nLats_2)
			return dists[lat1][lat2][lon];
		else if (lat2 <= nLats_2)
			return dists[lat2][lat1][lon];
		else {
			return dists[nLatsM1 - lat1][nLatsM1 - lat2][lon];
		}

	}

	/**
	 * Returns array of neighbors for particular point and corresponding weighting
	 * coefficients.<br>
	 * All necessary calculations are done within the constructor, so if user does
	 * not specify if we need neighbors and does not provide radius of neighborhood
	 * we send respective log message.
	 *
	 * @param iLatCenter latitudnal index of the node for which neighbors to search
	 * @param iLonCenter longitudinal index of the node for which neighbors to search
	 * @return Array of neighbors defined by a 2D array-[n-nodes]-by-[<b>NEIGHBOR_DATA_FIELDS</b>]
	 *         where <b>NEIGHBOR_DATA_FIELDS</b> constant defines current number
	 *         of fields and is now set to be equal 3. First two numbers for each
	 *         neighbor define neighbor latitudinal and longitudinal indexes and
	 *         third number defines normalized distance weighting coefficient to be
	 *         used in interpolation algorithms.
	 * @see EarthGrid#calcNeighbors(double)
	 */
	public double[][] getNeighbors(int iLatCenter, int iLonCenter) {
		if (neighbors == null) {
			System.out.println("Precalculate neighbors!");
		}

		/*
		 * Create and fill local array of neighbors indexes and corresponding weights
		 */
		double[][] neighborsLocal = new double[neighbors[iLatCenter].length][3];
		for (int iN = 0; iN < neighborsLocal.length; iN++) {
			neighborsLocal[iN][0] = neighbors[iLatCenter][iN][0];
			// Stored rows are for longitude index 0 and are shifted to the requested longitude.
			// With iLonCenter in [0, nLons), the sum is below 2*nLons, so one subtraction wraps
			// it. For example, 355 + 10 = 365 becomes 5 with nLons=360.
			neighborsLocal[iN][1] = neighbors[iLatCenter][iN][1] + iLonCenter;
			neighborsLocal[iN][1] = neighborsLocal[iN][1] < nLons ? neighborsLocal[iN][1] : neighborsLocal[iN][1] - nLons;
			neighborsLocal[iN][2] = neighbors[iLatCenter][iN][2];
		}
		return neighborsLocal;
	}

	/**
	 * Pre-calculates and stores array of neighbors for the node at zero longitude
	 * of each latitude with corresponding normalized weighting coefficients for
	 * interpolation purpose. Neighbors of other nodes are obtained by shifting
	 * longitude indexes.<br>
	 *
	 * @param radius_km Maximum distance to look for neighbors
	 * @see EarthGrid#findNeighbors(int, int, double)
	 */
	private void calcNeighbors(double radius_km) {
		/*
		 * Allocate 2D array of neighbors-by-[NEIGHBOR_DATA_FIELDS] for each grid point
		 */
		System.out.println("Start searching for neighbors.");

		// One neighbor array is kept per latitude, computed for longitude index 0 only.
		neighbors = new double[nLats][][];
		for (int iLat = 0; iLat < nLats; iLat++) {
			neighbors[iLat] = findNeighbors(iLat, 0, radius_km);
		}
	}

	/**
	 * Returns array of neighbors and corresponding weighting coefficients for
	 * particular point. Latitude rings around the center node are examined one
	 * after another until a ring beyond the center one yields no node within the
	 * given radius.
	 *
	 * @param iLatCenter latitudnal index of the node for which neighbors to search
	 * @param iLonCenter longitudinal index of the node for which neighbors to search
	 * @param radius_km  Maximum distance to look for neighbors
	 * @return Array of neighbors defined by a 2D array-[n-nodes]-by-[
	 *         <b>NEIGHBOR_DATA_FIELDS</b>] where <b>NEIGHBOR_DATA_FIELDS</b>
	 *         constant defines current number of fields and is now set to be equal
	 *         3. First two numbers for each neighbor define neighbor latitudinal and
	 *         longitudinal indexes and third number defines normalized distance
	 *         weighting coefficient to be used in interpolation algorithms.
	 */
	public double[][] findNeighbors(int iLatCenter, int iLonCenter, double radius_km) {
		int latOffset = 0;
		int lonOffset = 0;
		int neighborsGain = 0;
		int neighborsTotal = 0;
		int iLat = 0;
		int iLon = 0;
		int[] latlonP;
		double dist;
		double tau_nm;
		double weightNorm = 0;

		/*
		 * Step in latitude direction in kilometers
		 */
		double latStep_km = EARTH_CIRCUMFERENCE_MERIDIAN / (2000 * nLatsM1);

		/*
		 * How many steps in latitude can we try to perform?
		 */
		latOffset = -((int) (radius_km / latStep_km) + 1);
		// The buffer is sized for every grid node, which bounds neighborsTotal.
		double[][] temp = new double[nLats * nLons][3];
		// Rings run from the southern offset toward the north. Every ring up to the center is
		// examined. North of the center, the search stops at the first ring that gains nothing.
		do {
			neighborsGain = 0;
			// The offset is incremented before use, so the first ring examined is -(int)(radius_km
			// / latStep_km). With a 300 km radius and a 111.13 km step, the start is -3 and the
			// first ring is -2.
			latOffset++;
			// On an out-of-grid ring, continue jumps to the loop test with neighborsGain still
			// zero. So a ring past the last pole ends the search once past the center.
			iLat = iLatCenter + latOffset;
			/* Rings past a pole repeat rings that lie on the grid */
			if (iLat < 0 || iLat > nLatsM1)
				continue;
			/* On the center ring skip the center point itself */
			lonOffset = (latOffset == 0) ? 1 : 0;
			do {
				// The west side is examined. Its mirror on the east side is added below with the
				// same weight, because distance depends only on the longitude difference.
				iLon = iLonCenter - lonOffset;
				/* If we are at one of the poles then do not do calculations and switch to next */
				if ((iLat == 0 || iLat == (nLats - 1)) && iLon != iLonCenter) {
					lonOffset++;
					continue;
				}
				/* Calculate axial and longitudinal coordinates */
				latlonP = getProperIndexes(iLat, iLon);
				/* Distance between examined point and center one */
				dist = getDist(iLatCenter, iLonCenter, latlonP[LAT_IND], latlonP[LON_IND]);
				/*
				 * Can we find another point within specified 'Maximum distance to look for
				 * neighbor'"
				 */
				if (dist < radius_km) {
					neighborsGain++;
					/* Indexes of latitudinal and longitudinal nodes */
					temp[neighborsTotal][LAT_IND] = latlonP[LAT_IND];
					temp[neighborsTotal][LON_IND] = latlonP[LON_IND];
					/* Weighting coefficient to be applied during interpolation */
					tau_nm = 1 - dist / radius_km;
					temp[neighborsTotal][2] = tau_nm;
					/* Calculate sum of all weighting coefficients to later re-normalize them */
					weightNorm += tau_nm;
					neighborsTotal++;
					/*
					 * Add the mirrored point on the other side of the center meridian unless it
					 * coincides with the examined one (on the meridian or on the opposite side of
					 * Earth)
					 */
					if (lonOffset != 0 && lonOffset != nLons_2) {
						latlonP = getProperIndexes(iLat, iLonCenter + lonOffset);
						temp[neighborsTotal][LAT_IND] = latlonP[LAT_IND];
						temp[neighborsTotal][LON_IND] = latlonP[LON_IND];
						temp[neighborsTotal][2] = tau_nm;
						weightNorm += tau_nm;
						neighborsTotal++;
					}
					lonOffset++;
				} else {
					// Distance grows with the longitude difference up to half the circle, so the
					// first node outside the radius ends this ring.
					break;
				}
			} while (lonOffset <= nLons_2);
		} while (neighborsGain > 0 || latOffset <= 0);
		// When nothing lies within the radius, neighborsTotal is 0 and the copy loop never divides
		// by the zero weightNorm. An empty array is returned.
		double[][] neighbors = new double[neighborsTotal][3];
		/*
		 * Rearrange array of found neighbors and re-normalize weighting coefficients to
		 * sum of all found weighting coefficients
		 */
		for (int i = 0; i < neighborsTotal; i++) {
			neighbors[i][0] = temp[i][0];
			neighbors[i][1] = temp[i][1];
			neighbors[i][2] = temp[i][2] / weightNorm;
		}
		return neighbors;
	}

	/**
	 * Wraps indexes that run out of the grid back into it. Longitude indexes are
	 * wrapped around the circle; latitude indexes past a pole are mirrored back
	 * and the longitude is moved to the opposite side of Earth.
	 * 
	 * @param iLat Non-shifted latitude
	 * @param iLon Non-shifted longitude
	 * @return Shifted indexes to replace current latitudinal and longitudinal
	 */
	int[] getProperIndexes(int iLat, int iLon) {
		int[] latlon = new int[2];
		int iLatP = iLat;
		int iLonP = iLon;
		/* If we on the negative part of circle */
		if (iLon < 0) {
			/* Wrap longitude around */
			iLonP = nLons + iLon;
		}

		/* If we on the over 360 degree part */
		if (iLon >= nLons) {
			iLonP = iLon - nLons;
		}

		/* If we are past the pole then turn */
		if (iLat < 0 || iLat >= nLats) {
			/* If we are past the first pole then track latitude symmetrically */
			if (iLat < 0) {
				// Crossing a pole mirrors the latitude and moves the longitude half way round.
				// With nLats=181 and nLons=360, (-2, 10) becomes (2, 190) and (182, 10) becomes
				// (178, 190).
				iLatP = -iLatP;
			}
			/* If we are past the last pole then track latitude symmetrically */
			if (iLat > nLatsM1) {
				iLatP = 2 * nLatsM1 - iLat;
			}
			iLonP = (iLonP >= nLons_2) ? iLonP - nLons_2 : iLonP + nLons_2;
		}
		latlon[LAT_IND] = iLatP;
		latlon[LON_IND] = iLonP;
		return latlon;
	}

	/**
	 * Returns inherent number of latitude nodes for this grid
	 *
	 * @return Number of grid latitude nodes
	 */
	public int getNumLatitudeNodes() {
		return nLats;
	}

	/**
	 * Returns inherent number of longitude nodes for this grid
	 *
	 * @return Number of grid longitude nodes
	 */
	public int getNumLongitudeNodes() {
		return nLons;
	}

	/**
	 * Returns inherent latitude step in degrees for this grid.
	 *
	 * @return Grid latitude step in degrees
	 */
	public double getLatitudeStep() {
		return latStepDegree;
	}

	/**
	 * Inherent longitude step in degrees for this grid.
	 *
	 * @return Grid longitude step in degree
	 */
	public double getLongitudeStep() {
		return lonStepDegree;
	}

	/**
	 * Return specified radius of neighborhood
	 *
	 * @return Neighborhood radius in kilometers
	 * @see #findNeighbors(int, int, double)
	 */
	public double getNeighborRadius() {
		return neighborRadius;
	}

	/**
	 * Returns coordinates of grid node for given latitude and longitude index
	 * numbers.
	 *
	 * @param latIndex Latitude index
	 * @param lonIndex Longitude index
	 * @return Latitude and Longitude value in radian [lat -Pi/2 ; Pi/2], [lon 0 :
	 *         2Pi)
	 */
	private double[] getCoord(int latIndex, int lonIndex) {
		// Index 0 here is latitude -Pi/2 and longitude 0, the convention the distance table is
		// built with.
		return new double[] { latIndex * gridLatStep_rad - PI_HALF, lonIndex * gridLonStep_rad };
	}

	/**
	 * Returns coordinates on Earth of grid node for given latitude and longitude
	 * index numbers. For example, [0][0] grid node will have coordinates
	 * [Pi/2 -Pi].
	 *
	 * @param latIndex Latitude index
	 * @param lonIndex Longitude index
	 * @return Latitude and Longitude value in radians [lat -Pi/2 : Pi/2], [lon -Pi
	 *         : Pi]
	 */
	public double[] getCoordGeo_radians(int latIndex, int lonIndex) {
		// Index 0 here is latitude +Pi/2 and longitude -Pi. On a 181 by 360 grid, node (90, 180)
		// gives (0, 0).
		return new double[] { PI_HALF - latIndex * gridLatStep_rad, -Math.PI + lonIndex * gridLonStep_rad };
	}

	/**
	 * Returns coordinates on Earth of grid node for given latitude and longitude
	 * index numbers in degree.
	 *
	 * @param latIndex Latitude index
	 * @param lonIndex Longitude index
	 * @return Latitude and Longitude value in degrees [lat -90:90], [lon -180:180]
	 */
	public double[] getCoordGeo_degrees(int latIndex, int lonIndex) {
		double[] latlon = getCoordGeo_radians(latIndex, lonIndex);
		latlon[0] *= RADIANS_TO_DEGREES;
		latlon[1] *= RADIANS_TO_DEGREES;
		return latlon;
	}

	/**
	 * Calculates grid node indexes for given coordinates, i.e. index of grid node
	 * closest to given position on Earth. Coordinates are expected to be in radian
	 * coordinates latitude expected to be in [-Pi/2 ; Pi/2] range, longitudes
	 * expected in [-Pi : Pi] range.
	 *
	 * @param lat Position latitude in [-Pi/2:Pi/2]
	 * @param lon Position longitude in [-Pi:Pi]
	 * @return Array of two integer elements containing latitude [0] and longitude
	 *         [1] grid node index.
	 */
	public int[] getNode_radians(double lat, double lon) {
		// The result is the nearest node, with index 0 at latitude -Pi/2 and longitude 0. A
		// negative longitude index is wrapped, so lon=-Pi/2 with nLons=360 gives 270.
		int iLat = (int) Math.round((lat + PI_HALF) / gridLatStep_rad);
		int iLon = (int) Math.round(lon / gridLonStep_rad);
		return new int[] { iLat, (iLon < 0) ? iLon + nLons : iLon };
	}

	/**
	 * Calculate indexes of the same node for this grid if index of the same node
	 * from another grid is known. We assume that nLats and nLons for each grid are
	 * synchronized, i.e. if grid consists of even/odd number of latitude/longitude
	 * nodes - other grid also uses even/odd number of respective nodes. So the only
	 * attribute making grids differ is their step. <br>
	 * It is important that for all grids that could be matched with this grid are
	 * expected to include polar points.
	 *
	 * @param grid2 Second grid to match with current one
	 * @param iLat  Index of latitudinal node to match with current grid
	 * @param iLon  Index of longitudinal node to match with current grid
	 * @return Array of two integer elements containing latitude [0] and longitude
	 *         [1] grid node index.
	 */
	public int[] matchNode(EarthGrid grid2, int iLat, int iLon) {
		// Latitude scales by intervals because both grids keep their poles, while longitude scales
		// by node count. From a 91 by 180 grid into a 181 by 360 one, (45, 100) maps to (90, 200).
		return new int[] { (int) Math.round((double) iLat * nLatsM1 / (grid2.getNumLatitudeNodes() - 1)),
				(int) Math.round((double) iLon * nLons / grid2.getNumLongitudeNodes()) };
	}

	/**
	 * This block calculates distances from nodes of the first half of latitudes
	 * to all nodes within half of the longitude range in advance. Calculated
	 * distances are kept for later calls.
	 *
	 * @see #getDist(int, int, int, int)
	 */
	private void calcDists() {
		// The table covers southern-half rows, all target latitudes and longitude differences
		// 0..nLons_2. For a 181 by 360 grid that is 91*181*181, about 2.98 million doubles,
		// roughly 24 MB.
		dists = new double[nLats_2 + 1][nLats][nLons_2 + 1];
		for (int i = 0; i <= nLats_2; i++) {
			// The source node sits at longitude index 0 because getDist looks rows up by longitude
			// difference alone.
			double[] p1 = getCoord(i, 0);
			for (int j = 0; j < nLats; j++) {
				for (int k = 0; k <= nLons_2; k++) {
					double[] p2 = getCoord(j, k);
					dists[i][j][k] = onEarthDistance_rad(p1[0], p1[1], p2[0], p2[1]);
				}
			}
		}
	}

	/**
	 * This code provides calculations of distances on Earth between proved
	 * intersection pair. Coordinates are expected to be in radian coordinates
	 * latitude expected to be in [-Pi/2 ; Pi/2] range, longitudes expected to be in
	 * [-Pi : Pi] range.<br>
	 * Method returns distance in kilometers if <code>RE</code> specified in
	 * kilometers. Same is applicable to any other distance units.
	 *
	 * @param lat1_rad Point 1 location latitude in [-Pi/2:Pi/2]
	 * @param lon1_rad Point 1 location longitude in [-Pi:Pi]
	 * @param lat2_rad Point 2 location latitude in [-Pi/2:Pi/2]
	 * @param lon2_rad Point 2 location longitude in [-Pi:Pi]
	 * @return Distance between two grid nodes
	 */
	public static double onEarthDistance_rad(double lat1_rad, double lon1_rad, double lat2_rad, double lon2_rad) {
		// This is the spherical law of cosines on a sphere of radius RE, so the result is in
		// kilometers. Two equator points 90 degrees apart give d=0 and RE*Pi/2, about 10007.9 km.
		double d = Math.cos(lon2_rad - lon1_rad) * Math.cos(lat1_rad) * Math.cos(lat2_rad)
				+ Math.sin(lat1_rad) * Math.sin(lat2_rad);
		return RE * Math.acos(d);
	}

	/**
	 * This code provides calculations of distances on Earth between proved
	 * intersection pair. Coordinates are expected to be in degree coordinates
	 * latitude expected to be in [-90:90] range, longitudes expected to be in
	 * [-180:180] range.
	 *
	 * @param lat1_deg Point 1 location latitude in degree
	 * @param lon1_deg Point 1 location longitude in degree
	 * @param lat2_deg Point 2 location latitude in degree
	 * @param lon2_deg Point 2 location longitude in degree
	 * @return Distance between two grid nodes in kilometers
	 */
	public static double onEarthDistance_deg(double lat1_deg, double lon1_deg, double lat2_deg, double lon2_deg) {
		return onEarthDistance_rad(Math.toRadians(lat1_deg), Math.toRadians(lon1_deg), Math.toRadians(lat2_deg),
				Math.toRadians(lon2_deg));
	}

	/**
	 * Checks if number of grid nodes within valid range.
	 *
	 * @return <code>true</code> if all dimensional parameters within its valid
	 *         range <code>false</code> otherwise
	 */
	protected boolean checkSpaceGrid() {
		// The comparisons are strict, so a grid with 180 or more latitude nodes, or 360 or more
		// longitude nodes (for example 181 by 360), returns false.
		if ((getNumLatitudeNodes() < EarthGrid.MAX_LATITUDE_NODES)
				&& (getNumLongitudeNodes() < EarthGrid.MAX_LONGITUDE_NODES)) {
			return true;
		}
		return false;
	}

	/**
	 * Rounds latitude given in degrees and translates value to grid index
	 *
	 * @param latitude_deg Latitude value to be converted to grid index
	 * @return Index corresponding to given latitude in grid with predefined
	 *         latitude step
	 */
	public int getGridLatIndex(double latitude_deg) {
		// Index 0 is -90 degrees. With a 1 degree step, 45.4 rounds to index 135.
		return (int) Math.round((latitude_deg + 90) / getLatitudeStep()) % getNumLatitudeNodes();
	}

	/**
	 * Rounds longitude given in degrees and translates value to grid index
	 *
	 * @param longitude_deg Longitude value to be converted to grid index
	 * @return Index corresponding to given longitude in grid with predefined
	 *         longitude step
	 */
	public int getGridLonIndex(double longitude_deg) {
		// Java's remainder keeps the sign of the dividend, so a negative result is moved up by
		// nLons. With a 1 degree step, -10.3 gives -10 and then 350.
		int i = (int) Math.round(longitude_deg / getLongitudeStep()) % getNumLongitudeNodes();
		return (i < 0) ? i + getNumLongitudeNodes() : i;
	}

	/**
	 * Translates latitude index to grid coordinates in degree. Here we assume that
	 * for example value index 0 corresponds to the south pole which is -90 degrees
	 * latitude.
	 *
	 * @param iLat Latitude index
	 * @return Latitude coordinate in degree
	 */
	public double getGridLatDegree(int iLat) {
		// On a 181-node grid, index 180 gives +90.
		return iLat * getLatitudeStep() - 90;
	}

	/**
	 * Translates longitude index to grid coordinates in degree. Index 0
	 * corresponds to zero degree longitude.
	 *
	 * @param iLon Longitude index
	 * @return Longitude coordinate in degree
	 */
	public double getGridLonDegree(int iLon) {
		return iLon * getLongitudeStep();
	}
}
