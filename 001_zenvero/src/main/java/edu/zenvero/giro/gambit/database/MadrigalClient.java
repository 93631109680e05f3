/*
 * Downloads daily GPS TEC HDF5 files from a Madrigal web service into a local folder. getGpsFile
 * first makes sure an email and an affiliation are set in the user info, then builds the download
 * URL from two service calls: getExperimentID finds the experiment covering the time, and
 * getDefaultFile picks the file marked as default in that experiment's file list. A download
 * counts as a success only if the file passes the HDF5 check. The preloadGpsFiles overloads walk a
 * day range or a list of times and call getGpsFile without overwriting, so files already on disk
 * are reused.
 */
package edu.zenvero.giro.gambit.database;

import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.gui.UserInfoFrame;
import edu.zenvero.lgdc.fileio.FileUtils;
import edu.zenvero.lgdc.format.GpsTecH5;
import edu.zenvero.lgdc.time.TimeScale;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import javax.swing.JFrame;

/**
 * MadrigalClient is a class used to support the interfaces between GAMBIT and MIT/Haystack MADRIGAL data bases 
 *
 */
public class MadrigalClient {

	public static final String AND = "&";
	/**
	 * The base URL can be overridden with the gambit.madrigal.url system property; the URLs below
	 * are built from it when the class loads, so the property must be set before the class is
	 * first used.
	 */
	public static final String URL_MADRIGAL = System.getProperty("gambit.madrigal.url", "http://madrigal.haystack.mit.edu/cgi-bin/madrigal/");
	public static final String URL_MADRIGAL_EXPERIMENTS = URL_MADRIGAL + "getMadfile.cgi?fileName=";
	public static final String URL_MADRIGAL_EXPERIMENTS_SERVICE = URL_MADRIGAL + "getExperimentsService.py?";
    public static final String URL_GET_LIST_OF_EXPERIMENTS = URL_MADRIGAL + "getExperimentFilesService.py?id=";
    public static final String CODE_GPS_EXPERIMENT = "8000";
    public static final String GPS_FILE_TYPE_H5 = "fileType=-2";
    public static final String GPS_QUERY_MASK = "YYYY/gps/DDmmmYY/gpsYYMMDDg.EXT" + AND + GPS_FILE_TYPE_H5;
	public final static int CONNECTION_TIMEOUT = 5000;
	public final static int READ_TIMEOUT = 15000;

	
	// ======================================================================================
	// preloading files
	// ======================================================================================

	public static String getFileNameForGPSTEC( TimeScale toTime ){
		// Only the UT date of the time is used, so every time within one UT day maps to the same
		// local file.
		return GambitConstants.GPS_TEC_FOLDER + "gpstec" + toTime.toFormatUT("yyyyMMdd") + ".h5";
	}
	
	/**
	 * returns the parameters passed to the Madrigal servlet to identify user
	 *
	 * @return String
	 */
 	private static String getAffiliation() {
 		// Builds the user identification query parameters; only the affiliation is URL-encoded, as
 		// UTF-8.
 		return new  String( "user_fullname=IRTAM&user_email=" + GambitConstants.userInfo.get("MadrigalEMail") + AND +
 				   "user_affiliation=" + URLEncoder.encode(GambitConstants.userInfo.get("MadrigalAffiliation"), StandardCharsets.UTF_8) ); 
	}
 	
 	/**
 	 * Check settings
	 *
	 * @return boolean
	 */
 	private static boolean isAffiliationOk() {
 		
 		// Both the email and the affiliation must be non-blank after trimming.
 		if( GambitConstants.userInfo.get("MadrigalEMail").trim().equals("") || 
 			GambitConstants.userInfo.get("MadrigalAffiliation").trim().equals("")  ){
 			return false;
 		}
 		
 		return true;
 	}

	/**
	 * Get GPS TEC HDF5 file for a particular time. Request to add missing info
	 *
	 * @return boolean
	 */
	 public static boolean getGpsFile( File file, TimeScale time, boolean overwrite ) {

		 // check settings
		 for ( int count=0; !isAffiliationOk() && count < 3; count ++) {
			 // A new UserInfoFrame is constructed each time the check fails, and the loop
			 // re-checks after each one, giving up after three attempts.
			 UserInfoFrame infoFrame = new UserInfoFrame(GambitConstants.userInfo);
			 infoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		 }

		 if( !isAffiliationOk() ){
			 System.out.println("Enter email address and affiliation to access Madrigal data base.");
			 return false;
		 }

		 try {
			 // A file already on disk is reused unless overwrite is set, and in that case the HDF5
			 // check is not run.
			 if (file.exists() && !overwrite ) {
				 System.out.println("Using previously downloaded file " + file.getAbsolutePath());
			 } else {
				 // delete the existing file
				 file.delete();
				 
				 // set the URL to get the file
				 String url = URL_MADRIGAL_EXPERIMENTS + 
						 getDefaultFile(getExperimentID( time, CODE_GPS_EXPERIMENT )) +
						 AND + GPS_FILE_TYPE_H5 + AND +
						 getAffiliation(); 
				 System.out.println("Download GPS TEC file from " + url + " to local file " + file.getAbsolutePath());
				 // The experiment ID and the default file name are resolved here, so each download
				 // makes two service calls before the file transfer.
				 FileUtils.copyURLToFile( url, file );

				 // If the check fails, false is returned but the downloaded file stays on disk.
				 if (!GpsTecH5.isGood(file.getAbsolutePath())) {
					 System.out.println("File is not hdf5 formated");
					 return false;
				 }
			 }
		 } catch (Exception e) {
			 // Any failure, whether network, parsing or file, is reported as false rather than
			 // thrown.
			 e.printStackTrace();
			 return false;
		 }

		 return true;
	 }
	 
	 public static void preloadGpsFiles( TimeScale startTime, TimeScale endTime ){
		 final double START_TIME_MINUTES = startTime.getTimeInMinutes();
		 TimeScale time = new TimeScale( START_TIME_MINUTES );
		 File file;
		 
		 int iTime = 0;
		 while( time.getTimeInMinutes() < endTime.getTimeInMinutes() ){
			 file = new File( getFileNameForGPSTEC( time ) );
			 getGpsFile(file, time, false);
			 
			 // go to the next step
			 iTime++;
			 // Each step is computed from the fixed start minutes plus iTime whole days (1440
			 // minutes), not by adding to the previous value.
			 time.setTimeInMinutes( START_TIME_MINUTES + iTime * 1440 );
		 }
		 // After the loop, time is the first day step at or past endTime, and that day is fetched
		 // too. With a start of 0 and an end of 2 days, the loop fetches days 0 and 1, stops at
		 // day 2, and this line fetches day 2.
		 file = new File( getFileNameForGPSTEC( time ) );
		 getGpsFile(file, time, false);
	 }
	 
	 public static void preloadGpsFiles( TimeScale[] times ){
		 
		 File file;
				 
		 for ( TimeScale time : times ) {
			 file = new File( getFileNameForGPSTEC( time ) );
			 getGpsFile(file, time, false);
		 }
	 }
	 
	// ======================================================================================
	// URL functions for web data download
	// ======================================================================================
    
	/**
	 * getPeriodUrl takes a time and creates the appropriate URL tail with that time as both start and end of the period.
	 *
	 * @param time
	 * @return String
	 */
	private static String getPeriodUrl(TimeScale time) {
		// Start and end are the same instant, so the query asks for experiments spanning that
		// moment; Calendar.HOUR gives the 12-hour field (0 to 11).
		return "startyear=" + time.get(Calendar.YEAR) + AND +
			"startmonth=" + (time.get(Calendar.MONTH) + 1)	+ AND +
			"startday=" + time.get(Calendar.DAY_OF_MONTH) + AND +
			"starthour=" + time.get(Calendar.HOUR) + AND +
			"startmin=" + time.get(Calendar.MINUTE) + AND +
			"startsec=1" + AND +
			"endyear=" + time.get(Calendar.YEAR) + AND +
			"endmonth=" + (time.get(Calendar.MONTH) + 1) + AND +
			"endday=" + time.get(Calendar.DAY_OF_MONTH)+ AND +
			"endhour=" + time.get(Calendar.HOUR) + AND +
			"endmin=" + time.get(Calendar.MINUTE) + AND +
			"endsec=1" + AND +
			"local=1";
	}

	// --------------------------------------------------------------------------
	/**
	 * Gets experiment ID corresponding to the UT date and experimentType given as inputs.
	 * @param time
	 * @param experimentType
	 * @return String
	 */
	private static String getExperimentID( TimeScale time, String experimentType ) {
		
		String experimentID = "";
		String experimentContent = "";

		try	{
			URL daylist_url = new URL(URL_MADRIGAL_EXPERIMENTS_SERVICE + "code=" + experimentType + AND
			+ getPeriodUrl(time));
 
			InputStream text = (InputStream) daylist_url.openConnection().getContent();
			text.mark(64);
			int readvalue = -1;

			while (true)
				{
				// The response is read byte by byte and each byte is cast to a char, so multi-byte
				// characters are not decoded.
				readvalue = text.read();

				if(readvalue < 0)
					break;
				experimentContent += (char)readvalue;
				}
			// the experiment ID is the first comma-separated field
			experimentID = experimentContent.substring(0, experimentContent.indexOf(","));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays an empty string if the request fails or the response has no comma, because
		// substring then throws and the exception is caught.
		return experimentID;
	}
    // ------------------------------------------------------------------------
    
    private static String getDefaultFile( String experimentID )
    {
    	String filename = "";
        try
        {
            URL explist_url = new URL(URL_GET_LIST_OF_EXPERIMENTS + experimentID);
            
            InputStream text = (InputStream)explist_url.getContent();
            int readvalue = text.read();
            char readbyte = (char) readvalue;
            
            // Characters are collected one line at a time; at each newline the line is kept if it
            // contains ",1,", otherwise it is cleared and the next character is read.
            while(readvalue != -1)
            {
                filename = filename + readbyte;
               
                readvalue = text.read();
                readbyte = (char) readvalue;
               
                if( readbyte == '\n' ){
                	
                	if(filename.contains(",1,")){
                		break;
                	}
                    
                	filename = "";
                    readvalue = text.read();
                    readbyte = (char) readvalue;
                }
            }
            
            // Reached when the stream ends without a matching line; the last partial line is
            // checked as well.
            if( !filename.contains(",1,") ){
            	System.out.println( "Experiment list does not contain default experiment" );
            	return "";
            }
            
            // The file name is the text before the first comma of the matching line.
            filename = filename.substring(0, filename.indexOf(','));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return filename;
    }

}
