/*
 * Bundles the objects used for one CharChoice: the climate synthesizer and its map, the local
 * assimilation data, an optional weather synthesizer with its map, and the absolute and percent
 * deviation maps. The constructor rejects null for every part except weather. reset clears the
 * per-run data and maps, and setNewWeatherSynthesizer swaps in a new weather synthesizer.
 */
package edu.zenvero.giro.gambit.core;

import edu.zenvero.giro.gambit.synthesizers.GeoSynthesizer;
import edu.zenvero.lgdc.geospace.CharChoice;
import edu.zenvero.lgdc.geospace.Geomap;

import java.util.Objects;

/**
 * Container for all calculation objects for a given characteristic.
 */
public class Characteristic {
  public final CharChoice cc;
  public final GeoSynthesizer climate; // Read from climate model file
  public final Geomap climateMap;   // Computed from climate model
  public final LocalData localData; // Assimilation data
  public Geomap weatherMap;         // Computed from local data, for display only
  public Geomap deviationMap;
  public final Geomap deviationMap_percent;

  /**
   * Can be null until setNewWeatherSynthesizer is called, since the constructor does not check it.
   */
  public GeoSynthesizer weather;    // Computed from localData

  public Characteristic(CharChoice cc,
                        Geomap climateMap,
                        GeoSynthesizer climate,
                        LocalData localData,
                        Geomap weatherMap,
                        GeoSynthesizer weather,
                        Geomap deviationMap,
                        Geomap deviationMap_percent) {
    this.cc = Objects.requireNonNull(cc);
    this.climateMap = Objects.requireNonNull(climateMap);
    this.climate = Objects.requireNonNull(climate);
    this.localData = Objects.requireNonNull(localData);
    this.weather = weather;
    this.weatherMap = Objects.requireNonNull(weatherMap);
    this.deviationMap = Objects.requireNonNull(deviationMap);
    this.deviationMap_percent = Objects.requireNonNull(deviationMap_percent);
  }

  /**
   * Resets the local data and the weather and deviation maps, leaving the climate synthesizer and
   * its map as loaded. The null checks guard weatherMap and deviationMap, which are public and can
   * be reassigned.
   */
  public void reset() {
    if (localData != null)
      localData.reset();

    if (weatherMap != null)
      weatherMap.reset();
    if (deviationMap != null)
      deviationMap.reset();
    if (deviationMap_percent != null)
      deviationMap_percent.reset();
  }

  public void setNewWeatherSynthesizer(GeoSynthesizer weather) {
    this.weather = Objects.requireNonNull(weather);
    // reset is called on the new synthesizer right after it is stored.
    weather.reset();
  }
}
