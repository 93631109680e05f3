package edu.zenvero.lgdc.project;

import java.io.File;
import java.io.IOException;

/**
 * Supports the feature to set a directory to serve as 
 * a shared resources directory across the whole application
 */
public class SharedResourcesDir {
   
   /**
    * A separate instance, so callers must compare the result with == against NOT_SET, not by
    * content.
    */
   public static final String NOT_SET = new String(); 

   
   /**
    * Only static members are used, so no instance is ever created.
    */
   private SharedResourcesDir() {
      super();
   }
   
   /**
    * Reads the "sd" key from the parameters and sets the shared dir<br>
    * @param commandLineParam - string parameters (e.g. read from command line)<br>
    * @return null if the shared directory is set, errMsg on error, or
    *         <code>SharedResourcesDir.NOT_SET</code> if the parameter is not given.<br>
    */
   public static String readAndSet(CommandLineParam commandLineParam) {
      String errMsg = null;
      String sharedDir = null;
      if (commandLineParam.isKeyExists("sd")) {
         sharedDir = commandLineParam.getKeyValue("sd"); 
         if (new File(sharedDir).isDirectory()) {
            try {
               // Stores the canonical form, so a relative path is turned into an absolute one
               // before it is shared.
               sharedDir = new File(sharedDir).getCanonicalPath();
            } catch (IOException ex) {
               errMsg = ex.toString();
            }             
         } else {
            errMsg = "Illegal directory "+sharedDir+" does not exist";
         }         
      } 
       
      // The directory is applied only when the key was given and both the existence check and the
      // canonical path succeeded.
      if (sharedDir != null && errMsg == null) {
         CommonConst.setShareResourcesDir(sharedDir);
         return null;
      }  
      if (errMsg != null) { 
         return errMsg;
      } 
      return NOT_SET;
   }

}
