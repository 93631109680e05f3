package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;

import java.util.Objects;

/**
 *
 * <p>SUMMARY: This class is a wrapper for storing a characteristic's observation map and GPS site vector,
 *  along with their synthesized GIRO_DIDBASE weather counterparts and the deviations between them</p>
 *
 */
public class Characteristic {

	/** Values and controls */
	public final CharChoice cc;

	public final GeoSynthesizer climate;
	public final Map            climateMap;

	public GeoSynthesizer   weather;
	public final Map            weatherMap;

	public final Map            deviationMap;
	public final Map            deviationMap_percent;

	/** Holds the local GPS locations */
	public final LocalData localData;

	/**
	 * Constructor
	 */
	public Characteristic(CharChoice cc, Map climateMap, GeoSynthesizer climate, LocalData localData, Map weatherMap, 
			GeoSynthesizer weather, Map deviationMap, Map deviationMap_percent) {

		// Every dependency except the weather synthesizer must be present at construction; a null
		// throws NullPointerException here.
		this.cc = Objects.requireNonNull(cc);

		this.climateMap			= Objects.requireNonNull(climateMap);
		this.climate			= Objects.requireNonNull(climate);

		this.localData			= Objects.requireNonNull(localData);
		this.weatherMap			= Objects.requireNonNull(weatherMap);
		this.weather			= weather; // may be null

		this.deviationMap		= Objects.requireNonNull(deviationMap);
		this.deviationMap_percent	= Objects.requireNonNull(deviationMap_percent);
	}

	/**
	 * Clears any stored data pertaining to this characteristic
	 */
	public void reset() {

		// Only observation-derived data is cleared; the climate synthesizer, climate map and
		// weather synthesizer are kept.
		localData.reset();
		weatherMap.reset();
		deviationMap.reset();
		deviationMap_percent.reset();
	}

	/**
	 * Used during initialization or when a new expansion basis is selected
	 * 
	 * @param weather the new weather synthesizer, which is reset
	 */
	public void setNewWeatherSynthesizer(GeoSynthesizer weather) {
		// A null argument throws before the field is changed, so the previous synthesizer stays in
		// place.
		this.weather = Objects.requireNonNull(weather);
		weather.reset();
	}

}
