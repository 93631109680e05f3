package edu.zenvero.lgdc.project;

/**
 * Settings (generic)<br>
 * may keep some parameters for a tool, read from and written to ParamsIO.<br>
 */

public interface Settings {

   /**
    * Fills this object from the stored parameters.
    */
   public void getFrom(ParamsIO p);

   /**
    * Writes this object's parameters back.
    */
   public void putTo(ParamsIO p);

}
