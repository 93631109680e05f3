package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.time.TimeScale;

/**
 * Extension of Jones and Gallet as a spherical harmonic expansion which also includes a linear time trend. All 
 * functionality inherited from the basic JonesGallet expansion basis. 
 * The first two basis functions in time are given by a constant (T=1) and a linear time dependence (T=(t-tMean)).
 *
 */
public class ExpansionBasis_JonesGalletWithTrend extends ExpansionBasis_JonesGallet {
	public ExpansionBasis_JonesGalletWithTrend(){
		this.setExpansionBasisName("JonesGallet_LinTrend");
	}
	
	@Override
	public int getTemporalBasisLength() {
		// Constant, linear trend, then a sin and cos pair per harmonic; e.g. order 6 gives 14.
		return 2*(temporalOrder+1);
	}
	
	@Override
	public double getTemporalBasisFunctionValue(int temporalIndex, int timeOfDayIndex) {
		if (temporalIndex==0) {
			return 1;
		} else if (temporalIndex==1) {
			// Centres the trend on the middle of the day grid; e.g. 96 steps of 15 minutes put
			// index 0 at -712.5. No start-UT shift applies.
			double iTimeAverage = (timeGrid.getNumDiurnalSteps()-1)/2.;
			return timeGrid.getTimeStep_min()*(timeOfDayIndex - iTimeAverage);
		} else {
			TimeScale startUT = timeGrid.getUTs()[0];
			double minutesAtStart = startUT.getTimeSinceMidnightIn(12);
			int iDayPhaseOffset = (int) Math.round(minutesAtStart/timeGrid.getTimeStep_min()); //index in time grid of the start time, rounded to nearest
			int i = (timeOfDayIndex + iDayPhaseOffset)%timeGrid.getNumDiurnalSteps();
			// Index 2 is sin of harmonic 1, index 3 its cos, and so on.
			double value = (int) temporalIndex%2==0 ? sinT[(temporalIndex-2)/2][i] : cosT[(temporalIndex-2)/2][i];
			return value;
		}
	}
	
	
}
