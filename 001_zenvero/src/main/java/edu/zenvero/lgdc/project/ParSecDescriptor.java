package edu.zenvero.lgdc.project;

import java.util.Map;

public interface ParSecDescriptor {


  public Map<String, ParamDesc> getParamsDescriptor();

  public String getName();

  /**
   *
   * @param name the name of parameter in the ini file
   * @return null if the parameter name is incorrect, otherwise the name of
   * parameter in the code
   */
  public String paramRenameHook(String name);
}
