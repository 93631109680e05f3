package edu.zenvero.lgdc.fileio;

/**
 * Callback that decides, one string at a time, whether a string is kept.
 */
public interface StringFilter {

  /** Return true if accept the string */
  public boolean accept(String term);

}
