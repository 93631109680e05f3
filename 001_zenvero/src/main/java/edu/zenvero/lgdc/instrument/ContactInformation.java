/*
 * Mutable holder of four contact text fields, each starting empty; init resets them all to empty
 * strings.
 */
package edu.zenvero.lgdc.instrument;

public class ContactInformation {
  public String contactName = "";
  public String contactAffiliation = "";
  public String contactAddress = "";
  public String contactEmail = "";

  public void init() {
    contactName = "";
    contactAffiliation = "";
    contactAddress = "";
    contactEmail = "";
  }
}
