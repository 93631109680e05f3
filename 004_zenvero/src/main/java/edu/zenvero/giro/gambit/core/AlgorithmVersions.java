package edu.zenvero.giro.gambit.core;

/**
 * Store the user-friendly names and descriptions for the model algorithm versions
 */
public class AlgorithmVersions {
  public int versionID;
  public String name;
  public String description;
  public String expansionBasisName;
  public int temporalExpansionTerms;
  public int spatialExpansionTerms;
  public String assimilationName;
  public int nLats;
  public int nLons;

  /**
   * Shown as its name alone, which is null if name was never set.
   */
  @Override
  public String toString() {
    return name;
  }
}
