/*
 * Loads an ini file through ini4j, reconciles it with the section descriptors, then serves and
 * stores parameter values by section and name. The constructor deletes unknown sections and
 * parameters, moves values of renamed parameters to their new names and fills in defaults. It
 * saves the file only when something was deleted or renamed. get() and put() hand the whole object
 * to each descriptor, which must also be a Settings.
 */
package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.ini4j.Ini;

public class ParamsIO {

  /**
   * Maps section name to descriptor; every section kept in the ini must have an entry here.
   */
  private final Map<String, ParSecDescriptor> parSecDescriptors;
  private Ini ini;
  private File file;

  // changedNameParameters is used for parameter that changes name in the code.
  private transient Map<String, Map<String, String>> changedNameParameters =
          new HashMap<String, Map<String, String>>();

  public ParamsIO(Map<String, ParSecDescriptor> parSecDescriptors,
          String fileName) {

    this.parSecDescriptors = parSecDescriptors;
    final File file = new File(fileName);
    this.file = file;
    // A missing or unreadable file gives an empty Ini, so every parameter takes its default below.
    if (!file.isFile()) {
      Console.showMsg("ini-file doesn't exist. Default values will be used.");
      ini = new Ini();
    } else {
      try {
        ini = new Ini(file);
      } catch (IOException e) {
        e.printStackTrace();
        ini = new Ini();
      }
    }

    // Order matters: the check fills changedNameParameters, and defaults then go into every
    // section, creating any missing one. Renamed values are written last, so they override the
    // default just placed under the new name.
    boolean allNamesAreKnown = checkForUnknownName();
    addDefaultValues();
    setValuesForRenamedParams();
    if (!allNamesAreKnown)
      save();
    changedNameParameters = null;
  }


  public void get() {
    // Each descriptor is cast to Settings, so a descriptor of another type throws
    // ClassCastException.
    for (ParSecDescriptor settings : parSecDescriptors.values())
      ((Settings) settings).getFrom(this);
  }

  public void put() {
    for (ParSecDescriptor settings : parSecDescriptors.values())
      ((Settings) settings).putTo(this);
  }

  public ParSecDescriptor getParSecDescriptor(String sectionName) {
    return parSecDescriptors.get(sectionName);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (obj == null || obj.getClass() != getClass()) return false;

    ParamsIO paramsIO = (ParamsIO)obj;
    if (!parSecDescriptors.equals(paramsIO.parSecDescriptors) ||
      !ini.entrySet().equals(paramsIO.ini.entrySet()) ) return false;
    return true;
  }

 /**
   * fills parameters of one section in this ParamsIO object using values from other object
   * @param sectionName the name of the section
   * @param other paramsIO object that give values of the section
   */
  public void fill(String sectionName, ParamsIO other) {
    // Both objects must hold the section, since Ini.get gives null otherwise. Values are copied
    // over, replacing same-named ones, and parameters only in this object stay.
    Ini.Section thisSection = ini.get(sectionName);
    Ini.Section otherSection = other.ini.get(sectionName);

    for (String paramName : otherSection.keySet())
      thisSection.put(paramName, otherSection.get(paramName));
  }

  private boolean checkForUnknownName() {

    boolean allNamesAreKnown = true;

    Iterator<String> iterSections = ini.keySet().iterator();
    while (iterSections.hasNext()) {
      String sectionName = iterSections.next();

      ParSecDescriptor parSecDescriptor = parSecDescriptors.get(sectionName);
      Map<String, ParamDesc> parameters =
              parSecDescriptor == null ? null : parSecDescriptor.getParamsDescriptor();
      // A section with no descriptor, or whose descriptor gives no parameter map, is deleted.
      if (parameters == null) {
        Console.showError("Section [" + sectionName +
                "] found in ini-file is unknown, will be deleted.");
        iterSections.remove();
        allNamesAreKnown = false;
        continue;
      }

      Ini.Section section = ini.get(sectionName);
      Iterator<String> iterParams = section.keySet().iterator();
      while (iterParams.hasNext()) {
        String paramName = iterParams.next();
        if (parameters.get(paramName) == null) {

          // The hook maps an old name to a new one; the value is stashed under the new name before
          // the old entry is removed below.
          String newParamName = parSecDescriptor.paramRenameHook(paramName);
          if (newParamName == null)
            Console.showWarn("Parameter " + paramName + " of section [" + sectionName +
                    "] found in ini-file is unknown, will be deleted.");
          else {
            Console.showWarn("The name of parameter " + paramName + " of section [" + sectionName +
                    "] will be changed to " + newParamName);
            changedNameParameters.putIfAbsent(sectionName, new HashMap<String, String>());
            Map<String, String> paramsMap = changedNameParameters.get(sectionName);
            paramsMap.put(newParamName, section.get(paramName));
          }

          iterParams.remove();
          allNamesAreKnown = false;
        }
      }
    }
    return allNamesAreKnown;
  }
  
  private void addDefaultValues() {
    for (String sectionName : parSecDescriptors.keySet()) {

      Map<String, ParamDesc> paramsMap = parSecDescriptors.get(sectionName).getParamsDescriptor();

      Ini.Section section = ini.get(sectionName);
      if (section == null) {
        ini.add(sectionName);
        section = ini.get(sectionName);
      }
      for (String paramName : paramsMap.keySet()) {
        if (section.get(paramName) == null) {
          ParamDesc paramDesc = paramsMap.get(paramName);
          // Defaults are stored as text via String.valueOf, so a default of 5 becomes "5".
          section.put(paramName, String.valueOf(paramDesc.defaultValue));
        }
      }
    }
  }

  /**
   * Every section named here exists by now, since addDefaultValues creates one per descriptor and
   * renames come only from known sections.
   */
  private void setValuesForRenamedParams() {
    Set<String> keySet = changedNameParameters.keySet();
    for (String sectionName : keySet) {
      Map<String, String> paramValues = changedNameParameters.get(sectionName);
      Set<String> paramKeySet = paramValues.keySet();
      Ini.Section section = ini.get(sectionName);
      for (String paramName : paramKeySet) {
        section.put(paramName, paramValues.get(paramName));
      }
    }
  }

  public void save() {
    try {
      // The old file is deleted before storing; an IOException is printed and otherwise ignored.
      file.delete();
      ini.store(file);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Throws for an absent section or parameter; after the constructor every described parameter has
   * at least its default.
   */
  public String get(String sectionName, String paramName) {
    Ini.Section section = ini.get(sectionName);
    if (section == null)
      throw new IllegalArgumentException("unknown section: " + sectionName);
    String paramValue = section.get(paramName);
    if (paramValue == null)
      throw new IllegalArgumentException("unknown parameter " + paramName + " for section: " + sectionName);
    return paramValue;
  }

  /**
   * Checks the names against the descriptors, not the ini, so only described parameters can be
   * written; a missing section is created.
   */
  public void put(String sectionName, String paramName, String paramValue) {
    ParSecDescriptor parSecDescriptor = parSecDescriptors.get(sectionName);
    Map<String, ParamDesc> paramDescMap =
            parSecDescriptor == null ? null : parSecDescriptor.getParamsDescriptor();
    if (paramDescMap == null)
      throw new IllegalArgumentException("unknown section name, " + sectionName);
    ParamDesc paramDesc = paramDescMap.get(paramName);
    if (paramDesc == null)
      throw new IllegalArgumentException("unknown parameter " + paramName + ", for section name, " + sectionName);
    Ini.Section section = ini.get(sectionName);
    if (section == null) {
      ini.add(sectionName);
      section = ini.get(sectionName);
    }
    section.put(paramName, paramValue);
  }

  public TimeScale getTime(String value, String datetimePattern) {

    TimeScale timeUT;
    try {

      // Blank or whitespace-only text means no time and yields null; a parse failure is printed
      // and also yields null.
      if (value == "" || value.trim().length() <= 0) {
        timeUT = null;
        return null;
      }
      timeUT = TimeScale.getTimestampFromString(value, datetimePattern);
    } catch (ParseException ex) {
      Console.printThreadStackTrace(ex);
      timeUT = null;
    }

    return timeUT;
  }

  public void setTime(TimeScale timeUT, String sectionName,
    String parameName, String datetimePattern) {

    // A null time is stored as the empty string, which getTime reads back as null.
    if (timeUT != null)
      put(sectionName, parameName, timeUT.toFormatUT(datetimePattern));
    else
      put(sectionName, parameName, "");

  }

}
