package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.project.settings.ParamsIOini;

import java.util.Map;

/**
 * Describes one ini section: its name, its parameters with defaults, and a hook that maps old
 * parameter names to current ones.
 */
public interface ParSecDescriptor {


  /**
   * Returning null makes ParamsIO treat the whole section as unknown and drop it.
   */
  public Map<String, ParamDesc> getParamsDescriptor();

  public String getName();

  /**
   *
   * @param name the name of parameter in the ini file
   * @return null if the parameter name is incorrect, otherwise the name of
   * parameter in the code
   */
  public String paramRenameHook(String name);

  /**
   * @param paramsIO the parameters read from the ini file
   * @return names and values of the processing options of this section
   */
  public Map<String, String> getProcessingOptions(ParamsIOini paramsIO);
}
