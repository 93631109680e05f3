package edu.zenvero.lgdc.datatype.geom;

import edu.zenvero.lgdc.math.Statistic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finite set of points of two-dimensional space R^2.
 */
public class SetR2Finite extends SetFinite {

	/**
	 * Empty set of R2.
	 */
	public SetR2Finite() {
		this(new R2[0]);
	}
	
	/**
	 * One-element set of R2.
	 * @param element
	 */
	public SetR2Finite(R2 element) {
		this(new R2[]{ element });
	}
	
	/**
	 * Constructor of R2 dot arrays.
	 * @param elements
	 */
	public SetR2Finite(R2[] elements) {
		// The implicit SetFinite() constructor has already set an empty list and the default
		// equivalence. This call replaces the list and drops elements that are equal by equals.
		setElements(new ArrayList<Object>(Arrays.asList(elements)));
	}
	
	/**
	 * Calculates the minimal distance between the specified point and the points of the set.
	 * @param element
	 * @return minimal distance, or Double.MAX_VALUE for an empty set
	 */
	public double distance(R2 element) {
		// An empty set leaves Double.MAX_VALUE as the result.
		double distance = Double.MAX_VALUE;
		for (int i = 0; i < quantity(); ++i) {
			double temp = element.dist((R2)get(i));
			if (temp < distance) distance = temp;
		}
		return distance;
	}
	
	/**
	 * Forms the sets of equivalent points by dividing the set into parts,
	 * so that for any pair of points in the set of points 
	 * equivalence is satisfied.
	 * Equivalence for a point from a set is that if the distance from 
	 * a point to any point of a set is less than or equal to the distance threshold,
	 * then these points buy equivalent.
	 */
	public List<Object> divideSpots() {
		List<Object> sets = new ArrayList<Object>();
		// DependingOnDistanceThreshold
		double threshold = calcThresholdDistance();
		DistanceCoherenceEquivalence equiv =
				new DistanceCoherenceEquivalence(this, threshold);
		// The distance-based equivalence stays on this set after the call, so a later divide()
		// also groups by distance.
		setEquivalence(equiv);
		sets = divide();
		return sets;
	}
	
	/**
	 * Fast (improved) division of the set into clusters or the formation of clusters of points.
	 * Directly use the distance threshold as a determining neighboring process.
	 * @return int cluster length the number of segmentation points,
	 * every i-th element of which corresponds to the i-th point.
	 * If the i-th point does not have neighbors, it is a cluster of one point,
	 * and described value i.
	 * @see calcThresholdDistance();
	 */
	public int[] fastDivideSpots() {
		// In the result, clusters[j] holds the smallest index of the cluster containing point j,
		// so clusters[j] <= j always holds. Example: (0,0), (5,0), (1,0) with a threshold of 1.5
		// give {0,1,0}.
		int[] clusters = new int[quantity()];
		double threshold = calcThresholdDistance();
		// Squared distances are compared with the squared threshold, which saves a square root per
		// pair.
		double threshold2 = threshold * threshold;
		// Initially so that each element is such a tree, spoil itself
		for (int i = 0; i < clusters.length; ++i) {
			clusters[i] = i;
		}
		boolean found = false; // boolean sign that something has occurred
		// overall cycle from the beginning in the set, consider each element in turn
		for (int i = 0; i < clusters.length; ++i) {
			// if the path of this point "ends" with itself, then consider it
			if (clusters[i] == i) {
				// Only a point still carrying its own index starts a cluster. A point with a
				// smaller value has already joined an earlier one.
				int last = i; // is initially at the same time, the last element of the tree
				// The pass repeats until nothing joins, because a point added late may bring into
				// reach a point already skipped in this pass. Chains of points, each within the
				// threshold of the next, end up in one cluster even when the ends are far apart.
				do { // in loop
					found = false; // assume that nothing happened
					// viewing all further elements of reference with an element
					for (int j = i + 1; j < clusters.length; ++j) {
						// if described value j-th of the element is greater than the current element,
						// then consider it as the root element of the tree
						if (clusters[j] > i) {
							// clusters[j] > i holds only for points not yet in any cluster, since
							// every label handed out so far is at most i.
							R2 temp = (R2)get(j);
							// transfer through all "last" points trees previously found for the element
							for (int k = i; k <= last; ++k) {
								// if described value instead of the distance at which the tree 
								// is described by an element is equals to the current element,
								// then we do the calculations
								if (clusters[k] == i) {
									// Only members of the current cluster (label i) between i and
									// last are tested. last is the highest index joined so far.
									R2 p = (R2)get(k);
									double deltaX = temp.getX()-p.getX();
									double deltaY = temp.getY()-p.getY();
									// let's calculate the distance and we compare with the threshold
									if (deltaX*deltaX + deltaY*deltaY <= threshold2) {
										clusters[j] = i;
										// increase, if necessary last in the tree
										if (last < j) last = j;
										found = true;
										// One close member is enough to join j, so the remaining
										// members need not be checked.
										break;
									}
								}
							}
						}
					}
					// we take the cycle, as long as at least something has happened
				} while (found);
			}
		}
		return clusters;
	}
	
	/**
	 * Improved fast division into clusters of ordered points. 
	 * Order points - ascending order, first by X,
	 * then by Y for equal X (see {@code orderByXY()}).
	 * @return cluster index for every point
	 */
	public int[] xyOrderedFastDivideSpots() {
		// Requires the points to be already sorted by orderByXY, since this method does not sort.
		// Both the early break and the ordered threshold depend on that order. The result has the
		// same form as fastDivideSpots.
		int[] clusters = new int[quantity()];
		double threshold = calcThresholdDistance(true);
		double threshold2 = threshold * threshold;
		// Initially, each element of the clusters is the same as
		for (int i = 0; i < clusters.length; ++i) {
			clusters[i] = i;
		}
		boolean found = false; // boolean sign that something has occurred
		// overall cycle from the beginning in the set, consider each element in turn
		for (int i = 0; i < clusters.length; ++i) {
			// if the i-th element "begins" in the clusters, then consider it
			if (clusters[i] == i) {
				int last = i; // is initially at the same time, the last element of the tree
				// With the points sorted by X, the member with the highest index has the largest X
				// in the cluster.
				double xMax = ((R2)get(last)).getX(); // max X for "last" in the tree point
				do { // in loop
					found = false; // assume that nothing happened
					// viewing all further elements of reference with an element
					for (int j = i + 1; j < clusters.length; ++j) {
						// Every member has X at most xMax. Once temp.getX() - xMax exceeds the
						// threshold, temp and every later point are farther than the threshold
						// from all members.
						R2 temp = (R2)get(j);
						// points are ordered by X, so the further points are too far away
						if ((temp.getX()-xMax) > threshold) break;
						// if described j-th elements is greater than the current element,
						// then consider this tree and connect new point to it
						if (clusters[j] > i) {
							// pass through all "last" points of trees previously found for the element
							for (int k = i; k <= last; k++) {
								// if described value, that is, instead of the distance per which the tree 
								// is described by an element is equals to the current element,
								// then we do the calculations
								if (clusters[k] == i) {
									R2 p = (R2)get(k);
									double deltaX = temp.getX()-p.getX();
									double deltaY = temp.getY()-p.getY();
									// let's calculate the distance and we compare with the threshold distance
									if (deltaX*deltaX + deltaY*deltaY <= threshold2) {
										clusters[j] = i;
										// if necessary, increase "last" in the tree
										if (last < j) {
											last = j;
											// xMax must follow last, or the break above would stop
											// the scan too early.
											xMax = ((R2)get(last)).getX();
										}
										found = true;
										break;
									}
								}
							}
						}
						// cycle, going through the points of the set, until you reach the end
						// or meet the condition of nesting of points
					}
					// we take the cycle, as long as at least something has happened
				} while (found);
			}
		}
		return clusters;
	}
	
	/**
	 * Sort the points in ascending X.
	 * If the X-coordinates for points are equal, then Y is used.
	 * Sort algorithm - quick sort.
	 */
	public void orderByXY() {
		// An empty set gives r = -1, which the range check in the helper returns on.
		orderByXY(0, quantity()-1);
	}
	
	/**
	 * Does quick sort in a given partition in ascending X.
	 * Further, in case of equality by x - on Y, if there is also equality, it does not change.
	 * @param l Left border segment of order. This limit is taken into account.
	 * @param r Right limit of order. This limit is taken into account.
	 */
	private void orderByXY(int l, int r) {
		 // Both l and r are inclusive.
		 if (r <= l) return; // No need to sort single point or empty line.
         int i = l; //  Pointers i and j are aimed at the extreme left
         int j = r; // and extreme right of the source sequence.
         // The pivot is kept by reference, not by index, so swaps that move it do not change the
         // value compared against. The order is by X, then by Y.
         R2 v = (R2)get((l+r)/2); // v - conditions (middle) of the array
        do // Performing rearrangements
        {
            // 1) we increase i until we meet the order element sequence that 
        	// is greater or equal to the v element.
        	// 2) we decrease j until we meet in the order sequence 
        	// the item is less than or equal to the v element.
        	// 3) if i <= j, then swap both elements.
        	// 4) repeat the steps until i wouldn't be greater than j
            for(;;i++) {
            	// Both scans stop on an element equal to the pivot, so the pivot bounds i and j
            	// and neither runs off the range.
            	if (((R2)get(i)).getX() < v.getX()) continue;
            	if (((R2)get(i)).getX() == v.getX() && ((R2)get(i)).getY() < v.getY()) continue;
            	break;
            }
            for (; 
            		v.getX() < ((R2)get(j)).getX() || v.getX() == ((R2)get(j)).getX() && v.getY() < ((R2)get(j)).getY();
            		j--) {}            	
            if (i<=j) { //swap
                R2 w = (R2)get(i);
                elements.set(i, get(j));
                elements.set(j, w);
                i++;
                j--;
            }
        } while (i <= j);
        // now pointer j aims to entire sub sequence to the left limit of the source finite sequence elements,
        // and pointer is aimed at the entire sub sequence to the right border thereof
        // 5) We do not sort all single-element all the left and right subsequence, 
        // since for them the procedure is already supported by step 4.
        // 6) if the total number of elements in the left sub sequence to more than one,
        // then we repeat the sorting algorithm for this sub sequence.
        if(l < j) orderByXY(l, j);
        // 7) if the total number of elements in the right sub sequence to more than one,
        // then we repeat the sorting algorithm for this sub sequence 
        if(i < r) orderByXY(i, r);
	}
	
	/**
	 * Calculate the value of the threshold distance,
	 * which is the upper bound of the distance value for the expected values.
	 * The threshold is the sum of the mathematical waiting for the distance and deviation from it.
	 * @return the value of the threshold
	 * @see calcThresholdDistance(boolean) as well as for additional details
	 */
	private double calcThresholdDistance() {
		return calcThresholdDistance(false);
	}
	
	/**
	 * Calculates the threshold distance between the points of a planar set
	 * from the mean and deviation of the minimal distances.
	 * The threshold is increased if the deviation is not too large.
	 * @param ordered boolean for ordered or for not ordered
	 * @return double the value of the threshold
	 */
	private double calcThresholdDistance(boolean ordered) {
		// Example: with mean 2 and deviation 0.5, 0.5 <= 0.51*2 = 1.02, so the added amount is
		// max(1.51*0.5, 1.02) = 1.02 and the threshold is 3.02. With deviation 1.5 nothing is
		// added and the threshold is the mean, 2.
		double visibilityCoeff = 0.51;
		// With ordered true, the points must already be sorted by orderByXY.
		double[] minDists = getMinDists(ordered);
		double meanMinDist = Statistic.mean(minDists);
		double deviation = Statistic.deviation(minDists, meanMinDist);
		// so much we append with the threshold, as it is possible up to the mean value with a statistical spread
		double deltaVisibility = 0;
		if (deviation > visibilityCoeff * meanMinDist) deltaVisibility = 0;
		else deltaVisibility = Math.max((1+visibilityCoeff)*deviation, visibilityCoeff*meanMinDist);
		double threshold = meanMinDist + deltaVisibility;
		// Every call prints these three lines to standard output, including each call made from
		// the divide methods.
		System.out.println("Average min dist = " + meanMinDist);
		System.out.println("Deviation of min dists = " + deviation);
		System.out.println("Threshold distance = " + threshold);
		return threshold;
	}
	
	/**
	 * Gets the average of the minimum distances between the points of the set.
	 * @return the average of the minimum distances between the points of the set
	 * @see getAverageMinDist(boolean) as well as for additional details
	 */
	public double getAverageMinDist() {
		return getAverageMinDist(false);
	}
	
	/**
	 * Gets the mathematical waiting for the minimum distances between the points of the set.
	 * @param ordered boolean for ordered or for not ordered
	 * @return the average of the minimum distances between the points of the set
	 * @see getMinDists(boolean) as well as for additional details
	 */
	public double getAverageMinDist(boolean ordered) {
		return Statistic.mean(getMinDists(ordered));
	}
	
	/**
	 * Gets an array of minimum distances for each point of the set.
	 * @return array min dists
	 * @see getMinDists(boolean) as well as for additional details
	 */
	public double[] getMinDists() {
		return getMinDists(false);
	}
	
	/**
	 * Gets an array of minimum distances for each point of the set.
	 * @param ordered boolean for ordered or for not ordered
	 * @return array min dists
	 */
	public double[] getMinDists(boolean ordered) {
		double[] minDists = new double[quantity()];
		for (int i = 0; i < quantity(); ++i) {
			minDists[i] = getMinDist(i, ordered);
		}
		return minDists;
	}
	
	/**
	 * Gets the minimum distance to the specified point from the other points of the set.
	 * @param i index
	 * @return minDist
	 * @see getMinDist(int,boolean)
	 */
	public double getMinDist(int i) {
		return getMinDist(i, false);
	}
	
	/**
	 * Gets the minimum distance to the specified point from the other points of the set.
	 * @param i index
	 * @param ordered boolean for ordered or for not ordered
	 * @return minDist
	 */
	public double getMinDist(int i, boolean ordered) {
		// ordered true is valid only after orderByXY. On unsorted points the scan may stop early.
		if (ordered) return getMinDistanceForOrdered(i);
		else return getMinDistance(i);
	}
	
	/**
	 * Gets the minimum distance to the point of the specified index from the other points of the set.
	 * @param ind index of point
	 * @return minimal distance to the other points.
	 * -1 is bad index or smth strange, such as only one point in a set
	 * @see getMinDist(int,boolean)
	 */
	private double getMinDistance(int ind) {
		// -1 flags a bad index or a set of one point. getMinDists passes such values on unchanged.
		double minDist = -1;
		if (ind < 0 || ind >= quantity()) return minDist;
		if (quantity() == 1) return minDist;
		minDist = Double.MAX_VALUE;
		for (int i = 0; i < quantity(); ++i) {
			if (i == ind) continue;
			double temp = ((R2)get(ind)).dist((R2)get(i));
			if (temp<minDist) minDist = temp;
		}
		return minDist;
	}
	
	/**
	 * Gets the minimum distance to the point of the specified index from the other points of the set.
	 * Only works for ordered points!
	 * Points on the left or right of this point are analyzed while their X distance
	 * is less than the current minimum distance.
	 * @param ind index
	 * @return minimal distance to the other points.
	 * -1 is bad index or smth strange, such as only one point in a set
	 * @see getMinDistance(int)
	 */
	private double getMinDistanceForOrdered(int ind) {
		double minDist = -1;
		if (ind < 0 || ind >= quantity()) return minDist;
		if (quantity() == 1) return minDist;
		minDist = Double.MAX_VALUE;
		R2 thisP = (R2)get(ind);
		double thisX = thisP.getX();
		// Starting from thisX means points with the same X as this point are always measured.
		double otherX = thisX;
		// The scan runs outward from ind in both directions. The X gap is tested only when X
		// changes, because points sharing an X value have the same gap. Once that gap alone
		// reaches minDist, every point further out is at least that far away.
		for (int i = ind-1; i >= 0; --i) {
			R2 otherP = (R2)get(i);			
			if (otherP.getX() != otherX) {
				otherX = otherP.getX();
				if ((thisX-otherX)>=minDist) break;
			}
			// if we hit here, it means that it is necessary to envision the current point.
			double temp = thisP.dist(otherP);
			if (temp<minDist) minDist = temp;
		}
		otherX = thisX;
		for (int i = ind+1; i < quantity(); ++i) {
			R2 otherP = (R2)get(i);
			if (otherP.getX() != otherX) {
				otherX = otherP.getX();
				if ((otherX-thisX)>=minDist) break;
			}
			// if we hit here, it means that it is necessary to envision the current point.
			double temp = thisP.dist(otherP);
			if (temp<minDist) minDist = temp;
		}
		return minDist;
	}
	
}
