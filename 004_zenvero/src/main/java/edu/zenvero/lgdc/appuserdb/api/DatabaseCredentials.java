/*
 * Fetches database access credentials for an application from a remote user-database service and
 * keeps them in a static map keyed by database contents, which the rest of the program reads
 * through getDatabaseConnectItem. read clears the map, then sends a request with the user's login
 * and password, and sends a guest request with e-mail and affiliation if nothing was obtained.
 * Each reply is read line by line: the first meaningful line must give the registered user role,
 * and each later line maps a contents name to a parsed connection list. All state is static, so
 * read, set or put must run before items are requested.
 */
package edu.zenvero.lgdc.appuserdb.api;

import edu.zenvero.lgdc.appuserdb.constants.Application;
import edu.zenvero.lgdc.database.ConnectItem;
import edu.zenvero.lgdc.database.ConnectList;
import edu.zenvero.lgdc.database.DatabaseContents;
import edu.zenvero.lgdc.project.Console;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

// *******************************************************************************************************
// ************************************** API: database credentials **************************************
// *******************************************************************************************************
public class DatabaseCredentials
{
	public static final String USER_ROLE_AS_REGISTERED = "UserRoleAsRegistered";

	public static final String DB_LOGIN = "DbLogin";
	public static final String DB_PASSWORD = "DbPassword";

	/**
	 * The service address can be overridden through the userdb.url system property; a query string
	 * is appended to it and later split off at the first '?'.
	 */
	public static final String URL_USER_DATABASE_SERVLET = System.getProperty( "userdb.url", "https://userdb.example/user-log" );
	private static final boolean deployment = true;

	/**
	 * Set from the first meaningful reply line; keeps its previous value when a request fails
	 * before that line.
	 */
	private static UserRole userRoleAsRegistered;

	/**
	 * Shared map that read and set replace wholesale, put merges into, and getDatabaseConnectItem
	 * reads.
	 */
	private static final Map<DatabaseContents, ConnectList> dbCredentials = new HashMap<>();

	public static void read( Application application, Map<String, String> userCredentials )
		throws FileNotFoundException
	{
		// Clearing first means credentials from an earlier call cannot hide a failed retrieval, so
		// the emptiness check below reflects only this call.
		dbCredentials.clear();
		acquireDatabaseCredentials( application, userCredentials, dbCredentials );
		if( dbCredentials.isEmpty() )
			throw new RuntimeException( "No access credentials could be obtained for " + application.getName() );
		return;
	}

	private static void acquireDatabaseCredentials( Application application, Map<String, String> userCreds,
													Map<DatabaseContents, ConnectList> dbCreds )
	{
		// A missing login key selects guest mode from the start.
		boolean guestMode = !userCreds.containsKey( UserCredentials.USER_LOGIN );

		// User credentials mode:
		if( !guestMode )
		{
			String userdbAddress = URL_USER_DATABASE_SERVLET + "?app=" + application.getName() + "&n="
								   + userCreds.get( UserCredentials.USER_LOGIN )
								   + "&w=" + userCreds.get( UserCredentials.USER_PASSWORD );
			retrieveCredentialsFromUserdb( userdbAddress, userCreds, dbCreds );
			if( dbCredentials.isEmpty() )
				guestMode = true;
		}

		// Guest user mode. Trying to get credentials for a guest user:
		if( dbCredentials.isEmpty() )
			if( userCreds.containsKey( UserCredentials.GUEST_EMAIL ) && userCreds.containsKey( UserCredentials.GUEST_AFF ) )
			{
				// The guest request runs only when nothing was obtained yet and both guest e-mail
				// and affiliation are supplied; its parameters e and a take the place of n and w.
				String userdbAddress = URL_USER_DATABASE_SERVLET + "?app=" + application.getName() + "&e="
									   + userCreds.get( UserCredentials.GUEST_EMAIL )
									   + "&a=" + userCreds.get( UserCredentials.GUEST_AFF );
				retrieveCredentialsFromUserdb( userdbAddress, userCreds, dbCreds );
			}
	}

	// Get access credentials from the user database:
	private static void retrieveCredentialsFromUserdb( String userdbAddress, Map<String, String> userCreds,
													   Map<DatabaseContents, ConnectList> dbCreds )
	{
		try
		{
			// Spaces become '+' as in form encoding; other characters are sent unchanged.
			String encodedURL = userdbAddress.replaceAll( " ", "+" );
			// the query (with the password) is posted in the request body, not sent in the URL
			String[] urlAndQuery = encodedURL.split( "\\?", 2 );
			URL link2userdb = new URL( urlAndQuery[0] );

			URLConnection conn = link2userdb.openConnection();
			conn.setDoOutput( true );
			// Writing the part after '?' as the body makes the connection send it as a POST
			// request instead of in the address.
			conn.getOutputStream().write( urlAndQuery[1].getBytes( StandardCharsets.UTF_8 ) );

			// wrap the urlconnection in a bufferedreader
			BufferedReader br = new BufferedReader( new InputStreamReader( conn.getInputStream() ) );
			String inputLine;

			boolean firstLineParsed = false;
			while( ( inputLine = br.readLine() ) != null )
			{
				// Lines starting with '#' or '<' are skipped as comments or markup.
				if( inputLine.startsWith( "#" ) | inputLine.startsWith( "<" ) )
					continue;
				// Splits on '=' with any surrounding whitespace, so "DbLogin = x" gives two
				// tokens; a line with no '=' or several aborts the read, keeping entries already
				// stored.
				String[] tokens = inputLine.split( "\\s*=\\s*" );
				if( tokens.length != 2 )
				{
					Console.showError( "illegal line encountered while retrieving credentials" );
					return;
				}
				// The first accepted line must name the role; a wrong key or unknown role aborts
				// before any credentials are stored.
				if( !firstLineParsed )
				{
					if( !tokens[0].equalsIgnoreCase( USER_ROLE_AS_REGISTERED ) )
					{
						Console.showError( "first line is not UserRoleAsRegistered while retrieving credentials" );
						return;
					}
					userRoleAsRegistered = UserRole.get( tokens[1] );
					if( userRoleAsRegistered == null )
					{
						Console.showError( "illegal User Role encountered while retrieving credentials, "
										   + tokens[1] );
						return;
					}
					firstLineParsed = true;
					continue;
				}
				DatabaseContents content = DatabaseContents.get( tokens[0] );
				if( content == null )
				{
					Console.showError( "illegal line encountered while retrieving credentials" );
					return;
				}
				// A repeated contents name overwrites the earlier list.
				ConnectList connectList = ConnectList.parse( tokens[1] );
				dbCreds.put( content, connectList );
			}
		}
		catch( MalformedURLException mue )
		{ Console.showError( "Malformed URL to Acme user authentication service" ); return; }
		catch( IOException e )
		{
			String errorMessage = e.getMessage();
			String pattern = "response code: ";
			// Pulls an HTTP status from the exception message: for "...response code: 500 for URL"
			// the three characters after the pattern give 500.
			int codePos = errorMessage.indexOf( pattern );
			if( codePos > 0 )
			{
				int code = Integer.valueOf( errorMessage.substring( codePos + pattern.length(), codePos + pattern.length()+3 ).trim() );
				Console.showError( "Acme user authentication service reported internal error " + code );
			}
			else
				Console.showError( "Acme user authentication service is inaccessible...\n" + e.getMessage() );
			return;
		}
	}

	/**
	 * Returns the last item of the stored list; an absent entry throws, so callers may only ask
	 * for contents the service granted.
	 */
	public static ConnectItem getDatabaseConnectItem( DatabaseContents content )
	{
		ConnectList list = dbCredentials.get( content );
		if( list != null )
			return list.getLastConnectItem();
		throw new RuntimeException( "Design error: requested content, " + content.getName() + ", is absent" );
	}

	// Accumulates credentials into existing map, including clobbering existing data:
	public static void put( Map<DatabaseContents, ConnectList> credentials )
	{ for( Map.Entry<DatabaseContents, ConnectList> entry : credentials.entrySet() ) dbCredentials.put( entry.getKey(), entry.getValue() ); }

	/**
	 * The parameter shadows the field, hence the qualified name; clearing then putting replaces
	 * the whole map.
	 */
	public static void set( Map<DatabaseContents, ConnectList> dbCredentials )
	{
		DatabaseCredentials.dbCredentials.clear();
		DatabaseCredentials.put( dbCredentials );
	}

	public static UserRole getUserRoleAsRegistered()
	{ return userRoleAsRegistered; }

	public static void setUserRoleAsRegistered( UserRole userRole )
	{ userRoleAsRegistered = userRole; }
} // end class DatabaseCredentials
