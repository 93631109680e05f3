package edu.zenvero.giro.gambit.core;

import java.util.HashMap;

/** HashMap of all local data elements measured, see {@link LocalDataType} for allowed elements */
public class LocalDataElements extends HashMap<Object, Object>
{
	/**
	 * Keys of the map; each value's type must match the cast in its getter (Double for values and
	 * differences, Integer for confidence, mismatch and flag), or the getter throws
	 * ClassCastException.
	 */
	public static enum LocalDataType {
		OBSERVED_VALUE_RAW,   	//unsmoothed, meaning just interpolated 
		OBSERVED_VALUE_PROCESSED,   //values after smoothing 
		TIMEGRID_MISMATCH_PERCENT, 
		CONFIDENCE_SCORE,   //the quality or confidence in the measurement value 
		FLAG, 
		
		CLIMATE_VALUE,  //point estimates at a given lat/lon/time
		LOCAL_WEATHER_VALUE,   //point estimates at a given lat/lon/time
		GLOBAL_WEATHER_VALUE,  //point estimates at a given lat/lon/time
		
		O2C_DIFFERENCE, 
		O2LW_DIFFERENCE, 
		O2GW_DIFFERENCE, 
		LW2C_DIFFERENCE, 
		GW2C_DIFFERENCE, 
		LW2GW_DIFFERENCE,
		
		LOCAL_TREND,  // results of versus persistence
		GLOBAL_TREND  // results of versus persistence
	}
	
	/** Retrieve the value of the processed observation, returning 9999 (missing) if not defined */
	public double getObservation() { 
		Double observation = (Double)get(LocalDataType.OBSERVED_VALUE_PROCESSED);			
		if ( observation == null) {				
			return 9999.0;} 
		return observation;
	}	
	
	/** Retrieve the value of the raw observation, returning 9999 (missing) if not defined */
	public double getRawObservation() { 
		Double observation = (Double)get(LocalDataType.OBSERVED_VALUE_RAW);		
		if ( observation == null) {			
			return 9999.0;} 
		return observation;
	}	
	
	/** Retrieve the confidence score, returning 51 if not defined */
	public int getConfidenceScore() { 
	Integer conf = (Integer)get(LocalDataType.CONFIDENCE_SCORE);	
	if ( conf == null) {				
		// A missing confidence reads as 51.
		return 51;} 
		return conf;
	}	
	
	/** Return timegrid mismatch percent, returning 0 if not defined */
	public int getTimegridMismatch() {  
	Integer percent = (Integer)get(LocalDataType.TIMEGRID_MISMATCH_PERCENT);		
	if ( percent == null) {				
		return 0;} 
	return percent;
	}	
	
	/** Return flag value, returning 0 if not defined */
	public int getFlag() {
	Integer flag = (Integer)get(LocalDataType.FLAG);	

	if ( flag == null) {
		return 0;}
	return flag;
	}	
	
	//	CLIMATE
	/** Return climate value, returning 9999 (missing) if not defined */
	public double getClimate() {
		Double climate = (Double)get(LocalDataType.CLIMATE_VALUE);		
		if ( climate == null) {				
			return 9999.0;} 
		return climate;
	}	
	
	//	WEATHER 
	/** Return local weather, returning 9999 (missing) if not defined */
	public double getLocalWeather() {
		Double localWeather = (Double)get(LocalDataType.LOCAL_WEATHER_VALUE);		
		if ( localWeather == null) {				
			return 9999.0;} 
		return localWeather;
	}	
	
	/** Return global weather, returning 9999 (missing) if not defined */
	public double getGlobalWeather() {
		Double globalWeather = (Double)get(LocalDataType.GLOBAL_WEATHER_VALUE);		
		if ( globalWeather == null) {				
			return 9999.0;} 
		return globalWeather;
	}	
	
	//	DIFFERENCES
	/** Return the difference between observation and climate, returning 9999 (missing) if not defined */
	public double getO2C() { 
		Double climate_difference = (Double)get(LocalDataType.O2C_DIFFERENCE);	
		if ( climate_difference == null) {				
			return 9999.0;} 
		return climate_difference;
	}	
	
		/** Return the difference between observation and climate as a percentage of the climate value, 
		 * returning 9999 (missing) if either climate or observation not defined 
		*/
		public double getO2C_percent() {
			double result = 9999.0;	
			double observation = getObservation();
			double climate = getClimate();
			if ( observation != 9999.0 && climate != 9999.0) {
				// Example: observation 12 and climate 10 give 20. A climate of 0 yields Infinity
				// or NaN, not 9999.
				result = 100 * (observation-climate) / climate;			
			}			
			
			return result;
		}
		
		/** Return the difference between observation and local weather, returning 9999 (missing) if not defined */
		public double getO2LW() { 
			Double localWeatherDifference = (Double)get(LocalDataType.O2LW_DIFFERENCE);	
			if ( localWeatherDifference == null) {				
				return 9999.0;} 
			return localWeatherDifference;
		}
		
		/** Return the difference between observation and local weather as a percentage of the local weather, 
		 * returning 9999 (missing) if either weather or observation not defined 
		*/
		public double getO2LW_percent() {
			double result = 9999.0;
			
			double observation = getObservation();
			double localWeather = getLocalWeather();
			if ( observation != 9999.0 && localWeather != 9999.0) {
				// Same formula against local weather, e.g. 9 against 10 gives -10.
				result = 100 * (observation-localWeather) / localWeather;			
			}			
			
			return result;
		}
		/** Return the difference between observation and global weather, returning 9999 (missing) if not defined */
		public double getO2GW() { 
			Double globalWeatherDifference = (Double)get(LocalDataType.O2GW_DIFFERENCE);	
			if ( globalWeatherDifference == null) {				
				return 9999.0;}
			return globalWeatherDifference;
		}
		
		/** Return the difference between observation and global weather as a percentage of the global weather, 
		 * returning 9999 (missing) if either weather or observation not defined 
		*/
		public double getO2GW_percent() {
			double result = 9999.0;
			
			double observation = getObservation();
			double globalWeather = getGlobalWeather();
			if ( observation != 9999.0 && globalWeather != 9999.0) {
				result = 100 * (observation-globalWeather) / globalWeather;			
			}						
			return result;
		}
		
	
		/** 
		 * Check if current val/conf/mismatch better than competition val/conf/mismatch
		 */
		public boolean isBetter(double competitionValue, int competitionConfidence, int competitionMismatch) {
			// reject missing observations
			if ( IonogramScaling.isMissing(this.getRawObservation())) {
				return false; }
			
			// The competitor is tested only against 9999.0, while this value is tested with
			// isMissing on the raw observation.
			if ( competitionValue == 9999.0) {  
				return true; }
			
			else if ( IonogramScaling.isHighQuality(this.getConfidenceScore()) &&
							IonogramScaling.isHighQuality(competitionConfidence)) {
				
				if ( this.getTimegridMismatch() < competitionMismatch) {
					return true; }
				else
					return false;
			}
			
			else if ( IonogramScaling.isHighQuality(this.getConfidenceScore()) && 
							!IonogramScaling.isHighQuality(competitionConfidence)) {
				
				return true; }
			
			else if ( IonogramScaling.isPoorQuality(this.getConfidenceScore()) && ! IonogramScaling.isPoorQuality(competitionConfidence))  {
					return false; }
			
			else if (IonogramScaling.isTooFar(this.getTimegridMismatch())) {
						return false; }
			else if ( this.getTimegridMismatch() < competitionMismatch) {							
						return true; }
			else					
					return false;
		}

		

}
