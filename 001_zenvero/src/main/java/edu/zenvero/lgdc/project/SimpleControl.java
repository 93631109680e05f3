/*
 * A runnable tool control: it takes a host name and frame, describes itself and its parameters,
 * and loads or tunes them.
 */
package edu.zenvero.lgdc.project;

import java.awt.Frame;

public interface SimpleControl {

   /**
    * @return name of this control
    */
   public String getName();

   public void setHostName(String name);

   public void setHostFrame(Frame frame);

   public String description();

   public void run();

   public void tuneParameters();

   public void loadParameters();

   public String getParamDesc();

}
