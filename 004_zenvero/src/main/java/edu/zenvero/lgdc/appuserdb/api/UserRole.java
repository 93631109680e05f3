/*
 * Lists the user roles, each with a numeric id, a display name and three access flags:
 * authenticated, real-time and write. The static block fills lookups by id and by lower-cased name
 * and throws at class load if two roles share an id or a name. matchingAccess reports whether a
 * role has every kind of access an application asks for.
 */
package edu.zenvero.lgdc.appuserdb.api;

import java.util.HashMap;
import java.util.Map;

public enum UserRole
{
	GUEST( 1, "Guest", false, false, false ),
	USER( 2, "User", true, false, false ),
	USER_REALTIME( 3, "UserRealTime", true, true, false ),
	EXPERT( 4, "Expert", true, false, true ),
	REAL_TIMER( 5, "RealTimer", false, true, true );

	private static final Map<Integer, UserRole> mapById = new HashMap<>();
	private static final Map<String, UserRole> mapByName = new HashMap<>();
	static
	{
		for( UserRole userRole : UserRole.values() )
		{
			if( mapById.put( userRole.getId(), userRole ) != null )
				throw new RuntimeException( "design error: duplicated id " + userRole.getId() );
			// Names are stored lower-cased and get(String) lower-cases its argument, so "expert"
			// and "EXPERT" both find EXPERT; the argument must not be null.
			if( mapByName.put( userRole.getName().toLowerCase(), userRole ) != null )
				throw new RuntimeException( "design error: duplicated name " + userRole.getName() );
		}
	}

	private final int id;
	private final String name;
	private final boolean authenticatedAccess;
	private final boolean realTimeAccess;
	private final boolean writeAccess;

	UserRole( int id, String name, boolean authenticatedAccess, boolean realtimeAccess, boolean writeAccess )
	{
		this.id = id;
		this.name = name;
		this.authenticatedAccess = authenticatedAccess;
		realTimeAccess = realtimeAccess;
		this.writeAccess = writeAccess;
	}

	public String getName() { return name; }
	public boolean getAuthenticatedAccess() { return authenticatedAccess; }
	public boolean getRealTimeAccess() { return realTimeAccess; }
	public boolean getWriteAccess() { return writeAccess; }
	public int getId() { return id; }

	/**
	 * Fails only when the access is needed and the role lacks it; an access that is not needed
	 * always passes.
	 */
	public boolean adequateAuthentication( boolean applicationNeed )
	{ if( applicationNeed && !authenticatedAccess ) return( false ); return( true ); }

	public boolean adequateRealTimeAccess( boolean applicationNeed )
	{ if( applicationNeed && !realTimeAccess ) return( false ); return( true ); }

	public boolean adequateWriteAccess( boolean applicationNeed )
	{ if( applicationNeed && !writeAccess ) return( false ); return( true ); }

	/**
	 * For example, REAL_TIMER asked for (true, true, false) fails because it lacks authenticated
	 * access, while EXPERT asked for (true, false, true) passes.
	 */
	public boolean matchingAccess( boolean authenticationNeed, boolean realTimeNeed, boolean writeNeed )
	{
		if( adequateAuthentication( authenticationNeed ) && adequateRealTimeAccess( realTimeNeed )
		    && adequateWriteAccess( writeNeed ) )
			return( true );
		return( false );
	}

	/**
	 * An id that no role uses gives null.
	 */
	public static UserRole get( int id ) { return mapById.get( id ); }
	public static UserRole get( String name ) { return mapByName.get( name.toLowerCase() ); }
} // end class UserRole
