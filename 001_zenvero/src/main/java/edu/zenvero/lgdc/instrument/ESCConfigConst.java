/*
 * Shared constants for card version handling plus a global table of cards. The extend methods
 * return new arrays with a legacy entry at index 0 and the given entries shifted up by one, and
 * getCard searches CARDS linearly by mnem.
 */
package edu.zenvero.lgdc.instrument;

public class ESCConfigConst {
  public static final String PR_SUFFIX = "_PRESENCE";
  public static final String VER_SUFFIX = "_VERSION";
  public static final int LEGACY_VER_CODE = 0;
  public static final String LEGACY_VER_NAME = "Legacy model";

  // prepends the legacy version code 0
  public static int[] extendVerCodes(int[] codesWithoutZero) {
    // Slot 0 keeps Java's default 0, which equals LEGACY_VER_CODE, so it needs no explicit write.
    final int[] codesWithZero = new int[codesWithoutZero.length + 1];
    System.arraycopy(codesWithoutZero, 0, codesWithZero, 1, codesWithoutZero.length);
    return codesWithZero;
  }

  public static String[] extendVerNames(String[] namesWithoutOldVer) {
    final String[] namesWithOldVer = new String[namesWithoutOldVer.length + 1];
    namesWithOldVer[0] = "old version";
    System.arraycopy(namesWithoutOldVer, 0, namesWithOldVer, 1, namesWithoutOldVer.length);
    return namesWithOldVer;
  }

  /**
   * Must be assigned before getCard is called, since getCard reads it directly.
   */
  public static Card[] CARDS;

  /**
   * Exact, case-sensitive match; returns the first card found, or null.
   */
  public static Card getCard(String mnem) {
    for (int i = 0; i < CARDS.length; i++) {
      if (CARDS[i].mnem.equals(mnem))
        return CARDS[i];
    }
    return null;
  }
}
