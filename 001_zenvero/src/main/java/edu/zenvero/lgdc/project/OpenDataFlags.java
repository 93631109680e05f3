/*
 * Abstract flags: subclasses report added data; this base keeps a settable error flag.
 */
package edu.zenvero.lgdc.project;

public abstract class OpenDataFlags {

  private boolean errorOccurred = false;

  public abstract boolean isAnyDataAdded();

  public boolean getErrorOccurred(){
    return errorOccurred;
  }

  public void setErrorOccurred(boolean value){
    errorOccurred = value;
  }

}
