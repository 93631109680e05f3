package edu.zenvero.giro.irtam.database;

import edu.zenvero.giro.gambit.coefficients.Coefficients2D;
import edu.zenvero.giro.gambit.core.AlgorithmVersions;
import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.database.GambitDatabaseReader;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.irtam.core.IrtamCore;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes the IRTAM weather coefficients and the observations they assimilated into the Coefficient table
 * of the GAMBIT database.
 */
public class GambitDatabaseWriter extends GambitDatabaseReader {

   /**
    * Write the record of one characteristic at the time of validity under the version ID registered 
    * for the algorithm versions of the core.
    * 
    * @param core IRTAM core holding the assimilated characteristic
    * @param tov time of validity
    * @param cc the characteristic
    * @param overwrite replace a record that exists already
    */
   public void writeDB(IrtamCore core, TimeScale tov, CharChoice cc, boolean overwrite) {
      AlgorithmVersions versions = core.VERSIONS;
      LocalData localData = core.getLocalData(cc);
      
      try {
         int versionID = getIrtamVersionID(versions.name, 
               getAssimilationID(versions.assimilationName, versions.nLats, versions.nLons),
               getExpansionID(versions.expansionBasisName, versions.temporalExpansionTerms, versions.spatialExpansionTerms));

         //- observations of the sites registered in the GAMBIT database, under their GAMBIT station idents
         Map<String, Integer> gambitStationIDs = new HashMap<String, Integer>();
         for (StationLocation loc : core.gambitStationLocations.values()) gambitStationIDs.put(loc.ursi, loc.ident);
         List<StationLocation> usedLocations = new ArrayList<StationLocation>();
         for (int i=0; i<localData.totalLocations; i++) {
            if (gambitStationIDs.containsKey(localData.sites[i].getLocation().ursi)) usedLocations.add(localData.sites[i].getLocation());
         }
         ByteArrayInputStream obsIS = usedLocations.isEmpty() ? new ByteArrayInputStream(new byte[8]) // no locations, no time steps
               : localData.toInputStream(usedLocations.toArray(new StationLocation[0]), gambitStationIDs);
         ByteArrayInputStream coeffsIS = ((Coefficients2D) core.getWeather(cc).getCoefficients()).toInputStream();

         String sql = overwrite ? "UPDATE OR INSERT INTO Coefficient (TimeUT, CharacteristicID, VersionID, Data, Observations)"
               + " VALUES ('" + tov.toTimestamp() + "', ?, ?, ?, ?) MATCHING (TimeUT, CharacteristicID, VersionID)"
               : "INSERT INTO Coefficient (TimeUT, CharacteristicID, VersionID, Data, Observations)"
               + " VALUES ('" + tov.toTimestamp() + "', ?, ?, ?, ?)";

         try (Connection connect = open(GambitConstants.userInfo.get(GambitConstants.USER_GAMBIT_LOGIN), 
               GambitConstants.userInfo.get(GambitConstants.USER_GAMBIT_PASSWORD), null);
              PreparedStatement st = connect.prepareStatement(sql)) {
            st.setInt(1, cc.getDidbaseIdent());
            st.setInt(2, versionID);
            st.setBinaryStream(3, coeffsIS, coeffsIS.available());
            st.setBinaryStream(4, obsIS, obsIS.available());
            st.executeUpdate();
         }
         System.out.println("[" + new TimeScale().toString() + "] IRTAM Core: " + cc.getName() + " written to GAMBIT database for " 
               + tov.toHumanUT() + ", version " + versionID);
         
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }
}
