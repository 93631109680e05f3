package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.lgdc.geospace.EarthGrid;
import edu.zenvero.lgdc.geospace.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * Provides the basic configuration needed to define the expansion basis used. Currently still virtual, members 
 * could be further fleshed out.
 *
 */
public abstract class ExpansionBasis {
	/**
	 * Both grids stay null until set, so setNewTime needs a time grid first.
	 */
	protected EarthGrid earthGrid = null;
	protected TimeGrid timeGrid = null;

	protected String name;
	
	public void setExpansionBasisName(String name) { this.name = name; }
	public String getName() { return this.name; }

    /**
     * Re-anchors the time grid at the given UT; subclasses may refresh UT-dependent state before
     * this.
     */
    public void setNewTime(TimeScale ut) {
    	timeGrid.setUTs(ut, 15); 
	}

    public void setEarthGrid(EarthGrid earthGrid) { this.earthGrid = earthGrid; }
    public void setTimeGrid(TimeGrid timeGrid) { this.timeGrid = timeGrid; }
    
    public EarthGrid getEarthGrid() { return earthGrid; }
    public TimeGrid getTimeGrid() { return timeGrid; }
}
