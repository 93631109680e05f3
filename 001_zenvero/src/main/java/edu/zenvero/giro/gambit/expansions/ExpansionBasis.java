package edu.zenvero.giro.gambit.expansions;

import edu.zenvero.giro.gambit.core.EarthGrid;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.lgdc.time.TimeScale;

/**
 * virtual base class for any basis on which data fields are expanded
 * defines some types of basis functions
 */
public abstract class ExpansionBasis {
    protected EarthGrid earthGrid=null;
    protected TimeGrid timeGrid=null;
    protected String name;
    
    public void setExpansionBasisName(String name) { this.name = name; }
    public String getName() { return name; }
    
    /**
     * Requires a time grid to be set first; while timeGrid is still null this throws a
     * NullPointerException.
     */
    public void setNewTime(TimeScale ut) {
        timeGrid.setUTs(ut);
    }
    
    /**
     * Only stores the grid. ExpansionBasis2D overrides both setters to also rebuild its basis
     * functions.
     */
    public void setEarthGrid(EarthGrid earthGrid) { this.earthGrid = earthGrid; }
    public void setTimeGrid(TimeGrid timeGrid) { this.timeGrid = timeGrid; }

    public EarthGrid getEarthGrid() {
        return earthGrid;
    }
    
    public TimeGrid getTimeGrid() {
        return timeGrid;
    }
}
