/*
 * Loads a registered user's login and password and a guest's email and affiliation from small text
 * sources into one static map, which DatabaseCredentials reads by these key names. Each source
 * supplies its first two trimmed lines that are neither blank nor start with #, filling the first
 * and second key in that order. The File overload opens whichever files exist and passes the
 * streams on. The stream overload clears the map, reads the user source and then the guest source,
 * and throws if nothing was loaded.
 */
package edu.zenvero.lgdc.appuserdb.api;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.project.Console;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class UserCredentials
{
	public static final String USER_LOGIN = "UserLogin"; // registered user
	public static final String USER_PASSWORD = "UserPassword";
	public static final String GUEST_EMAIL = "GuestEmail";
	public static final String GUEST_AFF = "GuestAffiliation";

	private static final Map<String, String> userCredentials = new HashMap<>();

	public static void read( Application application, File guestFile, File userFile )
		throws FileNotFoundException
	{
		FileInputStream guestFis = null;
		FileInputStream userFis = null;
		if( guestFile != null && guestFile.isFile() )
			guestFis = new FileInputStream( guestFile );
		// userFile must be non-null, while guestFile may be null; a path that is not a regular
		// file is treated as absent.
		if( userFile.isFile() )
			userFis = new FileInputStream( userFile );
		if( userFis == null && guestFis == null )
		{
			// The wording of the error depends only on whether a guest file was named, not on
			// whether it existed.
			if( guestFile != null )
				throw new RuntimeException( "No user/guest credentials are provided for " + application.getName() );
			else
				throw new RuntimeException( "No user credentials are provided for " + application.getName() );
		}
		read( application, guestFis, userFis );
	}

	public static void read( Application application, InputStream isGuest, InputStream isUser )
	{
		userCredentials.clear();
		// A read failure on one source only prints a message, so the other source is still read.
		try { read( isUser, userCredentials, USER_LOGIN, USER_PASSWORD ); } // exception does not terminate reading!
		catch( IOException e ){ Console.showMsg( "User credentials are not available" ); }

		try { read( isGuest, userCredentials, GUEST_EMAIL, GUEST_AFF ); } // exception does not terminate reading!
		catch( IOException e ) { Console.showMsg( "Guest credentials are not available" ); }

		if( userCredentials.isEmpty() )
			throw new RuntimeException( "No local user/guest credentials could be found for " + application.getName());
	}

	/**
	 * The live static map is returned, so changes made by callers affect every later lookup.
	 */
	public static Map<String, String> getCredentials() { return userCredentials; }
	public static String getUserLogin()				{ return userCredentials.get( USER_LOGIN ); }
	public static String getUserPassword()			{ return userCredentials.get( USER_PASSWORD ); }
	public static String getGuestEmail() 			{ return userCredentials.get( GUEST_EMAIL ); }
	public static String getGuestAffiliation() 		{ return userCredentials.get( GUEST_AFF ); }
	public static void setUserCredentials( String username, String password )
	{ userCredentials.put( USER_LOGIN, username ); userCredentials.put( USER_PASSWORD, password ); }

	/**
	 * A null stream adds nothing. A source with one usable line sets only the first key, and
	 * reading stops after the second usable line. The try-with-resources block closes the stream.
	 */
	private static void read( InputStream is, Map<String, String> info, String firstLineKey, String secondLineKey )
		throws IOException
	{
		if( is == null )
			return;
		boolean firstItemDone = false;
		try( BufferedReader reader = new BufferedReader( new InputStreamReader( is ) ) )
		{
			String line;
			while( ( line = reader.readLine() ) != null )
			{
				line = line.trim();
				if( line.startsWith( "#" ) || line.isEmpty() )
					continue;
				if( firstItemDone )
				{ info.put( secondLineKey, line ); break; }
				info.put(firstLineKey, line);
				firstItemDone = true;
			}
		}
	}
}
