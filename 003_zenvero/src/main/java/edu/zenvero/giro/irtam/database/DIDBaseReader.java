package edu.zenvero.giro.irtam.database;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Characteristic;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.LocalData;
import edu.zenvero.giro.gambit.core.LocalDataOneSiteAllTimes;
import edu.zenvero.giro.gambit.core.TimeGrid;
import edu.zenvero.giro.gambit.database.GambitDatabase;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.irtam.core.SiteControl;
import edu.zenvero.lgdc.database.FirebirdUtil;
import edu.zenvero.lgdc.time.TimeScale;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

/**
 * Reads the characteristics scaled from the ionograms of the GIRO stations out of the DIDBase 
 * (Digital Ionogram DataBase) into the local data of the IRTAM characteristics.
 */
public class DIDBaseReader {
   
   /** DIDBase URL, set by the system property didbase.db.url */
   protected static final String URL = System.getProperty("didbase.db.url", "jdbc:firebirdsql://localhost/didbase");

   /** time of validity of the observations loaded last */
   private TimeScale downloadedTov = null;

   public static String getURL() {
      return URL;
   }
   
   /**
    * Open the DIDBase connection with the login and password of the user information
    * @return connection
    * @throws SQLException
    */
   private static Connection open() throws SQLException {
      try {
         Class.forName(GambitDatabase.JAYBIRD_DRIVER);
      } catch (ClassNotFoundException e) {
         throw new SQLException(e);
      }
      Properties properties = new Properties();
      String login = GambitConstants.userInfo.get(GambitConstants.USER_GAMBIT_LOGIN);
      String pass = GambitConstants.userInfo.get(GambitConstants.USER_GAMBIT_PASSWORD);
      if (login != null) properties.put("user", login);
      if (pass != null) properties.put("password", pass);
      return DriverManager.getConnection(URL, properties);
   }
   
   /**
    * @return locations of all DIDBase stations ordered by URSI code; empty if the DIDBase cannot be read
    */
   public static StationLocation[] getStationLocations() {
      List<StationLocation> locations = new ArrayList<StationLocation>();
      try (Connection connect = open(); Statement st = connect.createStatement()) {
         ResultSet rs = st.executeQuery("SELECT UrsiCode, Name, Lat, Lon, Ident FROM Station ORDER BY UrsiCode");
         while (rs.next()) {
            locations.add(new StationLocation(rs.getString(1).trim().toUpperCase(), rs.getString(2).trim(), 
                  rs.getDouble(3), rs.getDouble(4), rs.getInt(5)));
         }
      } catch (SQLException e) {
         e.printStackTrace();
      }
      return locations.toArray(new StationLocation[0]);
   }

   /**
    * Load the observed values and confidence scores of the last 24 hours before the time of validity 
    * into the local data of every non-derived characteristic. All characteristics are loaded at once: 
    * a repeated call for the same time of validity keeps the data already loaded.
    * Sites excluded from assimilation are marked unused; control sites are labeled.
    * 
    * @param chars characteristics to fill
    * @param tov time of validity
    */
   public void download(Characteristic[] chars, TimeScale tov) {
      if (downloadedTov != null && downloadedTov.getTimeInMillis() == tov.getTimeInMillis()) return;
      
      List<String> excluded = Arrays.asList(SiteControl.SITES_EXCLUDED_FROM_ASSIMILATION.split("\\s*,\\s*"));

      try (Connection connect = open(); Statement st = connect.createStatement()) {
         for (Characteristic c : chars) {
            if (c.cc.isDerived()) continue;
            
            LocalData localData = c.localData;
            TimeGrid timeGrid = localData.getTimeGrid();
            localData.reset();

            // window of the diurnal time grid ending at tov, each node taking the values within half a step
            TimeScale start = timeGrid.getTime(tov, 1 - timeGrid.getNumDiurnalSteps());
            start.add(Calendar.SECOND, -timeGrid.getTimeStep_min() * 30);
            TimeScale end = timeGrid.getTime(tov, 0);
            end.add(Calendar.SECOND, timeGrid.getTimeStep_min() * 30);

            ResultSet rs = st.executeQuery("SELECT s.UrsiCode, s.Name, s.Lat, s.Lon, s.Ident, m.TimeUT, m.ObservedValue, m.ConfidenceScore"
                  + " FROM Measurement m JOIN Station s ON m.StationID = s.Ident"
                  + " WHERE m.CharacteristicID = " + c.cc.getDidbaseIdent() 
                  + " AND m.TimeUT >= '" + start.toTimestamp() + "' AND m.TimeUT < '" + end.toTimestamp() + "'"
                  + " ORDER BY s.UrsiCode, m.TimeUT");
            
            LocalDataOneSiteAllTimes site = null;
            while (rs.next()) {
               String ursi = rs.getString(1).trim().toUpperCase();
               if (site == null || !site.getLocation().ursi.equals(ursi)) {
                  site = new LocalDataOneSiteAllTimes(c.cc, timeGrid);
                  site.resetLocalData();
                  site.putLocation(new StationLocation(ursi, rs.getString(2).trim(), rs.getDouble(3), rs.getDouble(4), rs.getInt(5)));
                  site.putTov(tov);
                  site.setUnused(excluded.contains(ursi));
                  localData.sites[localData.totalLocations++] = site;
               }
               site.addDataValue(FirebirdUtil.getTime(rs, 6), rs.getDouble(7), rs.getInt(8));
            }
            rs.close();
            
            SiteControl.labelControlSites(localData);
         }
         downloadedTov = new TimeScale(tov.getTimeInMillis());
         
      } catch (SQLException e) {
         e.printStackTrace();
      }
   }

   /**
    * Count the measurements of each DIDBase station in a time period.
    * 
    * @param from start of the period
    * @param to end of the period (excluded)
    * @param charIndex index of the characteristic counted
    * @return counts aligned with {@link #getStationLocations()}, or null if the DIDBase cannot be read
    */
   public int[] getStationAvailability(TimeScale from, TimeScale to, int charIndex) {
      List<Integer> counts = new ArrayList<Integer>();
      try (Connection connect = open(); Statement st = connect.createStatement()) {
         ResultSet rs = st.executeQuery("SELECT s.UrsiCode, COUNT(m.StationID) FROM Station s LEFT JOIN Measurement m"
               + " ON m.StationID = s.Ident AND m.CharacteristicID = " + CharChoice.getByIndex(charIndex).getDidbaseIdent()
               + " AND m.TimeUT >= '" + from.toTimestamp() + "' AND m.TimeUT < '" + to.toTimestamp() + "'"
               + " GROUP BY s.UrsiCode ORDER BY s.UrsiCode");
         while (rs.next()) counts.add(rs.getInt(2));
      } catch (SQLException e) {
         e.printStackTrace();
         return null;
      }
      int[] result = new int[counts.size()];
      for (int i=0; i<result.length; i++) result[i] = counts.get(i);
      return result;
   }
}
