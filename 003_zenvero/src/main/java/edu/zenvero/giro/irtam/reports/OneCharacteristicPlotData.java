/*
 * Holds plot data for one characteristic as parallel lists of coefficients, times, grid values,
 * grid differences and site data. There are two sets: the _24H lists are capped at 96 entries and
 * drop their oldest entry on add, and the others are unbounded. The class has no methods, so
 * keeping entries at the same index aligned across the lists is up to the code that fills them.
 */
package edu.zenvero.giro.irtam.reports;

import edu.zenvero.giro.gambit.core.LocalDataAllSitesOneTime;
import edu.zenvero.lgdc.time.TimeScale;

import java.util.LinkedList;

public class OneCharacteristicPlotData {
	public LimitedLinkedList<double[][]> coeffs_24H = new LimitedLinkedList<double[][]>(96);
	public LimitedLinkedList<TimeScale> times_24H = new LimitedLinkedList<TimeScale>(96);
	public LimitedLinkedList<double[]> gridValuesRTAM_24H = new LimitedLinkedList<double[]>(96);
	public LimitedLinkedList<double[]> gridValuesDiff_24H = new LimitedLinkedList<double[]>(96);
	public LimitedLinkedList<double[]> gridValuesDiffPercents_24H = new LimitedLinkedList<double[]>(96);
	public LimitedLinkedList<LocalDataAllSitesOneTime> sitesData_24H = new LimitedLinkedList<LocalDataAllSitesOneTime>(96);
	public LinkedList<double[][]> coeffs = new LinkedList<double[][]>();
	public LinkedList<TimeScale> times = new LinkedList<TimeScale>();
	public LinkedList<double[]> gridValuesRTAM = new LinkedList<double[]>();
	public LinkedList<double[]> gridValuesDiff = new LinkedList<double[]>();
	public LinkedList<double[]> gridValuesDiffPercents = new LinkedList<double[]>();
	public LinkedList<LocalDataAllSitesOneTime> sitesData = new LinkedList<LocalDataAllSitesOneTime>();
}
