package edu.zenvero.giro.irtam.core;

import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.lgdc.project.CommandLineParam;

import java.util.HashMap;

/**
 * Parameters for sites excluded from assimilation and for "control" sites, which are labeled as control points
 * when their supporting sites (if any) are present.
 */
public class SiteControl {
   /* A way to disable specific sites from use in assimilation. */
   public static String SITES_EXCLUDED_FROM_ASSIMILATION = "";
   
   /**
    * A null value needs no supporting sites. Each array entry is one group of space-separated URSI
    * codes, and the site qualifies if any single group is fully present.
    */
   public static HashMap<String, String[]> controlSites = new HashMap<String,String[]>(); //map of ($MainControlSiteUrsi,[sites that must be present to allow the use of site as control]) 


   public static void setControlSite(String controlSite, String[] supportSites) {
      controlSites.clear(); //- used to ensure only one site at a time is active
      addControlSite(controlSite, supportSites);
   }
   public static void addControlSite(String controlSite, String[] supportSites) {
      controlSites.put(controlSite, supportSites);
   }
   
   public static void removeControlSites() {
      controlSites.clear();
   }
   
   
   /** Labels the sites in localData that have control site status.
    * @param localData -- the local data whose sites are labeled
    */
   public static void labelControlSites(LocalData localData) {
      // Only used sites count as present, and repeated URSI codes collapse into one key.
      HashMap<String,String> ursis = new HashMap<String,String>();
      LocalDataOneSiteAllTimes[] sites = localData.sites;
      //create a hash of the unique ursi's in localData -- which may not equal localData.sites.length!
      for (int iSite=0; iSite<localData.totalLocations; iSite++) {
         if (sites[iSite] != null && !sites[iSite].isUnused()) ursis.put(sites[iSite].getLocation().ursi, "");
      }
      
      for (int iSite=0; iSite<localData.totalLocations; iSite++) {
         if (sites[iSite] != null) {
            // Every flag is cleared first so labels from an earlier call do not carry over.
            sites[iSite].setControlPoint(false);
            if (controlSites.containsKey(sites[iSite].getLocation().ursi)) {
               String[] groups = controlSites.get(sites[iSite].getLocation().ursi.toUpperCase());
               if (groups != null) { //then supporting sites needed to enable control site usage
                  for (int iG=0; iG<groups.length; iG++) {
                     // Splits on single spaces, so "X1 Y2" needs both X1 and Y2 present.
                     String[] neighbors = groups[iG].split(" ");
                     //check if *all* neighbors are present
                     int match = 0; 
                     for (int iN=0; iN<neighbors.length; iN++) if (ursis.containsKey(neighbors[iN])) match++; 
                     if (match == neighbors.length) {
                        sites[iSite].setControlPoint(true);//potential control point
                        System.out.println("CONTROL SITE " + sites[iSite].getLocation().ursi + " ENABLED FOR " + 
                                           localData.getCharChoice().getName() + " ANALYSIS");
                        // The first fully present group is enough; later groups are not checked.
                        break;
                     }
                  }
               } else {
                  sites[iSite].setControlPoint(true);//potential control point
                  System.out.println("CONTROL SITE " + sites[iSite].getLocation().ursi + " ENABLED FOR " + 
                                     localData.getCharChoice().getName() + " ANALYSIS");
               }
            }
         }
      }
   }
   

   
   public static void setExcludedSites(CommandLineParam commandLineParam) {
      if (commandLineParam.isKeyExists("excluded_assimilation")) {
         // Stored trimmed and upper case. Without the key, the earlier value is kept.
         SITES_EXCLUDED_FROM_ASSIMILATION = commandLineParam.getKeyValue("excluded_assimilation").trim().toUpperCase();
      }
   }
}
