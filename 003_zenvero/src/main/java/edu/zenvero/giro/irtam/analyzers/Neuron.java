package edu.zenvero.giro.irtam.analyzers;

import edu.zenvero.giro.gambit.core.EarthGrid;

/**
 * Grid node holding a value, a position in radians and an updatable flag that is false for
 * anchors. The value 9999 means "no value yet".
 */
public class Neuron {
	
	/** Value of the data grid for the specific logical neuron */
	private double value;
	
	/** latitude of the grid node in radians. Used to determine distance between nodes */
	private double lat_rad;
	
	/** longitude of the grid node in radians. Used to determine distance between nodes */
	private double lon_rad;

	/** whether the value can be updated; false for anchor points */
	private boolean updatable = true;


		/**
		 * A node on the grid. Holds a position, a value and a boolean indicating whether
		 * it should be updated or not (it is not if it corresponds to an anchor point).
		 */
		
			public Neuron() {
				reset();
			}
			public void reset() {
				// Only the value changes; position and the updatable flag stay as they are.
				setValue(9999.); 
			}
			public void setPosition_deg(double lat_deg , double lon_deg) {
				lat_rad = Math.toRadians(lat_deg);
				lon_rad = Math.toRadians(lon_deg);
			}
			public void setUpdatable(boolean updatable) {
				this.updatable = updatable;
			}
			public boolean isUpdatable() {
				return this.updatable;
			}

 			public void setValue(double value) {
				this.value = value;
			}
			public double getValue() {
				return this.value;
			}
			
			/** get the distance between two grid points
			 * @param n another neuron to calculate distance with
			 * @return distance in kilometers
			 */
			public double distance_km(Neuron n) {
				// Positions are kept in radians because this call takes radians.
				return  EarthGrid.onEarthDistance_rad(lat_rad,lon_rad, n.lat_rad, n.lon_rad);
			}
}
