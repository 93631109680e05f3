/*
 * Card calls isCardPresent and then getCardVersion, keyed by its trimmed mnem, to learn which
 * version is installed.
 */
package edu.zenvero.lgdc.instrument;

public interface ESCConfig_Ix {
  boolean isCompatibleWithCART();
  boolean isCompatibleWithHW();
  String getESCVersion();
  boolean isCardPresent(String cardName);
  int getCardVersion(String cardName);
  String getCardVerName(String cardName);
  String[] getMissingCards();
  String[] getIllegalVersionCards();
  boolean isCriticalCardAbsent();
}
