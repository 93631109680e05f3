/*
 * Describes one hardware card model and its versions, held as parallel arrays in which index i of
 * every per-version array belongs to vCodes[i]. The constructor rejects null or empty arrays,
 * arrays of different lengths, blank names, non-positive or repeated codes, and a default code not
 * in vCodes. Lookups by version code find the index with Search.scan over vCodes and read that
 * index from the matching array, while code 0 is answered separately as a legacy model. getVersion
 * prefers the version reported by the ESC configuration over the last listed version, and the
 * static getNames builds HTML labels for a list of gain settings.
 */
package edu.zenvero.lgdc.instrument;

import edu.zenvero.lgdc.format.StrUtil;
import edu.zenvero.lgdc.graph.ColorUtils;
import edu.zenvero.lgdc.math.Search;

import java.awt.Color;

public class Card {
  /**
   * Two text colors per background, one for total-gain labels and one for relative-gain labels;
   * getNames uses only the WHITE_BG pair.
   */
  public static final Color TRUE_GAIN_COLOR_ON_WHITE_BG = new Color( 21,  15, 142);
  public static final Color  REL_GAIN_COLOR_ON_WHITE_BG = new Color(118,   0,  18);

  public static final Color TRUE_GAIN_COLOR_ON_BLACK_BG = new Color(164, 247, 251);
  public static final Color  REL_GAIN_COLOR_ON_BLACK_BG = new Color(245, 250,  80);

  /**
   * HTML color strings computed once at class load from the Color constants above, for the COLOR
   * attribute in getNames labels.
   */
  public static final String TRUE_GAIN_HTML_COLOR_ON_WHITE_BG =
    ColorUtils.getHTMLColor(TRUE_GAIN_COLOR_ON_WHITE_BG);
  public static final String  REL_GAIN_HTML_COLOR_ON_WHITE_BG =
    ColorUtils.getHTMLColor(REL_GAIN_COLOR_ON_WHITE_BG);

  public static final String TRUE_GAIN_HTML_COLOR_ON_BLACK_BG =
    ColorUtils.getHTMLColor(TRUE_GAIN_COLOR_ON_BLACK_BG);
  public static final String  REL_GAIN_HTML_COLOR_ON_BLACK_BG =
    ColorUtils.getHTMLColor(REL_GAIN_COLOR_ON_BLACK_BG);

  public final String mnem;
  public final String name;
  /**
   * Every code is positive and unique, and it pairs with the same index of vNames, vDescs, vSpecs
   * and the three gain arrays.
   */
  public final int[] vCodes;
  public final String[] vNames;
  public final String[] vDescs;
  public final String[] vSpecs;      // specifications of versions
  private final ESCConfig_Ix escConfig;
  public final boolean[] includesAmplifier;
  /**
   * Not final, so these arrays can be replaced after construction; without amplifier data they
   * start as all zeros.
   */
  public int[] nonProgrammablePartGain_dB;
  public int[] maxProgrammablePartGain_dB;
  public final int defaultVer; // the default version code
  public final boolean critical;
  /**
   * Cache filled on the first call of getHTMLNames.
   */
  protected String[] vHTMLNames = null;

  /**
   * Every check runs before any field is set, so a rejected argument leaves no partly built card.
   * checkNames trims the entries of vNames in place, so the caller's array is changed. The two
   * gain arrays are length-checked only when includesAmplifier is non-null.
   */
  public Card(String mnem, String name, ESCConfig_Ix escConfig,
                int vCodes[], String vNames[], String vDescs[], String vSpecs[],
                int defaultVer, boolean critical, boolean[] includesAmplifier,
                int nonProgrammablePartGain_dB[], int maxProgrammablePartGain_dB[]) {
    if (mnem == null)
      throw new IllegalArgumentException("mnem is null");
    if (mnem.trim().length() == 0)
      throw new IllegalArgumentException("mnem is empty");
    if (name == null)
      throw new IllegalArgumentException("name is null");
    if (name.trim().length() == 0)
      throw new IllegalArgumentException("name is empty");
    if (vCodes == null)
      throw new IllegalArgumentException("vCodes is null");
    if (vCodes.length == 0)
      throw new IllegalArgumentException("vCodes.length == 0");
    if (vNames == null)
      throw new IllegalArgumentException("vNames is null");
    if (vNames.length == 0)
      throw new IllegalArgumentException("vNames.length == 0");
    if (vDescs == null)
      throw new IllegalArgumentException("vDescs is null");
    if (vDescs.length == 0)
      throw new IllegalArgumentException("vDescs.length == 0");
    if (vSpecs == null)
      throw new IllegalArgumentException("vSpecs is null");
    if (vSpecs.length == 0)
      throw new IllegalArgumentException("vSpecs.length == 0");
    if (vCodes.length != vNames.length)
      throw new IllegalArgumentException("vCodes.length != vNames.length");
    if (vCodes.length != vDescs.length)
      throw new IllegalArgumentException("vCodes.length != vDescs.length");
    if (vCodes.length != vSpecs.length)
      throw new IllegalArgumentException("vCodes.length != vSpecs.length");
    checkNames(vNames, name);
    checkCodes(vCodes, name);
    // Search.scan gives a negative index for an absent code, so the default must be one of vCodes;
    // 0 always fails here because checkCodes refuses it.
    if (Search.scan(vCodes, defaultVer) < 0)
      throw new IllegalArgumentException("defaultVer is not in array vCodes");
    if (includesAmplifier != null) {
      if (vCodes.length != includesAmplifier.length)
        throw new IllegalArgumentException("vCodes.length != includesAmplifier.length");
      if (vCodes.length != nonProgrammablePartGain_dB.length)
        throw new IllegalArgumentException("vCodes.length != nonProgrammablePartGain_dB.length");
      if (vCodes.length != maxProgrammablePartGain_dB.length)
        throw new IllegalArgumentException("vCodes.length != maxProgrammablePartGain_dB.length");
    }
    // Stored trimmed, e.g. " ABC " becomes "ABC", and getVersion queries the configuration with
    // this trimmed mnem.
    this.mnem = mnem.trim();
    this.name = name.trim();
    this.escConfig = escConfig;
    this.vCodes = vCodes;
    this.vNames = vNames;
    this.vDescs = vDescs;
    this.vSpecs = vSpecs;
    this.defaultVer = defaultVer;
    this.critical = critical;
    // New Java arrays are filled with false and 0, so without amplifier data every version reports
    // no amplifier and 0 dB gains.
    if (includesAmplifier == null) {
      this.includesAmplifier = new boolean[vCodes.length];
      this.nonProgrammablePartGain_dB = new int[vCodes.length];
      this.maxProgrammablePartGain_dB = new int[vCodes.length];
    } else {
      this.includesAmplifier = includesAmplifier;
      this.nonProgrammablePartGain_dB = nonProgrammablePartGain_dB;
      this.maxProgrammablePartGain_dB = maxProgrammablePartGain_dB;
    }
  }

  /**
   * Code 0 is legal as the legacy model even though vCodes can never contain it.
   */
  public boolean isLegalVerCode(int verCode) {
    if (verCode == 0)
      return true;
    if (getIndexByCode(verCode) >= 0)
      return true;
    return false;
  }
  public String getVerName(int verCode) {
    if (verCode == 0)
      return "Legacy model";
    final int index = Search.scan(vCodes, verCode);
    if (index >= 0)
      return vNames[index];
    return null;
  }
  /**
   * Reads the cached HTML names at the vNames index, so toHTMLNames must return an array at least
   * as long as vNames.
   */
  public String getHTMLVerName(int verCode) {
    if (verCode == 0)
      return "Legacy model";
    final int index = Search.scan(vCodes, verCode);
    if (index >= 0)
      return getHTMLNames()[index];
    return null;
  }
  /**
   * Returns the plain names unchanged; a subclass can override this to supply HTML forms, which
   * getHTMLNames then caches.
   */
  protected String[] toHTMLNames(String[] names) {
    return names;
  }
  /**
   * Takes the last element by position, not the largest code; the constructor guarantees the array
   * is non-empty.
   */
  public int getLastVersion() {
    return vCodes[vCodes.length-1];
  }
  /**
   * Falls back to the last listed version when there is no configuration or it does not report
   * this card as present.
   */
  public int getVersion() {
    int ver = getLastVersion();
    if (escConfig != null && escConfig.isCardPresent(mnem))
      ver = escConfig.getCardVersion(mnem);
    return ver;
  }

  /**
   * The legacy code yields an empty string, an unknown code yields null.
   */
  public String getVerDescs(int verCode) {
    if (verCode == 0)
      return "";
    final int index = getIndexByCode(verCode);
    if (index >= 0)
      return vDescs[index];
    return null;
  }
  public String getVerSpecs(int verCode) {
    if (verCode == 0)
      return "";
    final int index = getIndexByCode(verCode);
    if (index >= 0)
      return vSpecs[index];
    return null;
  }
  /**
   * Legacy and unknown codes both give false here and 0 from the two gain getters below, so a
   * caller cannot tell an unknown code from a version with no gain.
   */
  public boolean isAmplifierIncluded(int verCode) {
    if (verCode == 0)
      return false;
    final int index = getIndexByCode(verCode);
    if (index >= 0)
      return includesAmplifier[index];
    return false;
  }
  public int getNonProgrammablePartGain_dB(int verCode) {
    if (verCode == 0)
      return 0;
    final int index = getIndexByCode(verCode);
    if (index >= 0)
      return nonProgrammablePartGain_dB[index];
    return 0;
  }
  public int getMaxProgrammablePartGain_dB(int verCode) {
    if (verCode == 0)
      return 0;
    final int index = getIndexByCode(verCode);
    if (index >= 0)
      return maxProgrammablePartGain_dB[index];
    return 0;
  }
  public int getIndexByCode(int verCode) {
    return Search.scan(vCodes, verCode);
  }
  /**
   * Building on first use rather than in the constructor lets an overriding toHTMLNames see fields
   * set by a subclass constructor.
   */
  public String[] getHTMLNames() {
    if (vHTMLNames == null)
      vHTMLNames = toHTMLNames(vNames);
    return vHTMLNames;
  }
  /**
   * Trims before testing the length, so a name made only of spaces is rejected.
   */
  private void checkNames(String[] vNames, String cardName) {
    for (int i = 0; i < vNames.length; i++) {
      if (vNames[i] == null)
        throw new IllegalArgumentException("For card " + cardName + ": vNames[" + i + "] is null");
      vNames[i] = vNames[i].trim();
      if (vNames[i].length() == 0)
        throw new IllegalArgumentException("For card " + cardName + ": vNames[" + i + "] is empty");
    }
  }
  /**
   * Compares every pair of codes, so the work grows with the square of the number of versions.
   */
  private void checkCodes(int[] vCodes, String cardName) {
    for (int i = 0; i < vCodes.length; i++) {
      if (vCodes[i] <= 0)
        throw new IllegalArgumentException("For card " + cardName + ": vCodes[" + i
          + "] is <= 0, " + vCodes[i]);
    }
    for (int i = 0; i < vCodes.length-1; i++) {
      for (int j = i+1; j < vCodes.length; j++) {
        if (vCodes[i] == vCodes[j])
          throw new IllegalArgumentException("For card " + cardName + ": vCodes[" + i
            + "] == vCodes[" + j + "]");
      }
    }
  }
  /**
   * Builds one HTML label per entry of namesWithoutGain, reading dBValues at the same index. Each
   * label shows the gain in Courier, padded on the left to a common width, followed by the plain
   * name in grey italics.
   */
  public static String[] getNames(String[] namesWithoutGain, int[] dBValues, boolean totalGain,
                                  int nonProgrammableGain_dB) {
    final String[] names = new String[namesWithoutGain.length];
    int maxVal = 0;
    for (int i = 0; i < dBValues.length; i++) {
      if (Math.abs(dBValues[i]) > maxVal)
        maxVal = Math.abs(dBValues[i]);
    }
    // Width is one sign character plus the digits of the largest magnitude: for dBValues {-6, 12,
    // 0} the maximum is 12, so outLength is 3.
    final int outLength = 1 + String.valueOf(maxVal).length();
    int outLength1 = 0;
    // A second width for the programmable part, taken from each value minus the fixed gain:
    // dBValues {10, 20} with a fixed gain of 10 give parts 0 and 10, so outLength1 is 3.
    if (totalGain && nonProgrammableGain_dB != 0) {
      maxVal = 0;
      for (int i = 0; i < dBValues.length; i++) {
        if (Math.abs(dBValues[i] - nonProgrammableGain_dB) > maxVal)
          maxVal = Math.abs(dBValues[i] - nonProgrammableGain_dB);
      }
      outLength1 = 1 + String.valueOf(maxVal).length();
    }
    for (int i = 0; i < names.length; i++) {
      names[i] = "<HTML><FONT FACE=\"COURIER\"";
      int value; // dB
      if (totalGain) {
        names[i] += " COLOR=\"" + TRUE_GAIN_HTML_COLOR_ON_WHITE_BG + "\">";
        value = dBValues[i];
      } else {
        // Relative labels start with FULL GAIN and show the negated value, so a stored 6 prints as
        // -6dB.
        names[i] += " COLOR=\"" +  REL_GAIN_HTML_COLOR_ON_WHITE_BG + "\">FULL GAIN";
        value = -dBValues[i];
      }
      if (value != 0) {
        names[i] += StrUtil.padLeftNBSP((value > 0 ? "+" + value : value + ""), outLength) + "dB";
      } else {
        // A zero relative value prints nothing after FULL GAIN, while a zero total gain prints
        // 0dB.
        if (totalGain)
          names[i] += StrUtil.padLeftNBSP("0", outLength) + "dB";
      }
      // Splits the total into programmable and fixed parts: a value of 20 with a fixed gain of 10
      // appends (+10dB,+10dB), apart from padding.
      if (totalGain && nonProgrammableGain_dB != 0) {
        value -= nonProgrammableGain_dB;
        names[i] += " (";
        if (value != 0)
          names[i] += StrUtil.padLeftNBSP((value > 0 ? "+" + value : value + ""), outLength1) + "dB,";
        else
          names[i] += StrUtil.padLeftNBSP("0", outLength1) + "dB,";
        if (nonProgrammableGain_dB > 0)
          names[i] += "+" + nonProgrammableGain_dB + "dB)";
        else
          names[i] += nonProgrammableGain_dB + "dB)";
      }
      names[i] += "&nbsp;&nbsp;</FONT>";
      // A null or empty plain name closes the HTML without the grey italic part.
      if (namesWithoutGain[i] != null && namesWithoutGain[i].length() != 0) {
        names[i] += "<I><FONT COLOR=\"#404040\">" + namesWithoutGain[i] + "</FONT></I></HTML>";
      } else {
        names[i] += "</HTML>";
      }
    }
    return names;
  }
}
