/*
 * Catalog of Firebird databases, each constant holding a protocol, host and database name. getURL
 * joins the three into a connection URL, and get looks a constant up by its exact name through a
 * map filled once when the enum loads.
 */
package edu.zenvero.lgdc.database;

import java.util.HashMap;
import java.util.Map;

/**
 * The enum <code>DatabaseURL</code> is catalog of the known Databases.
 */
public enum DatabaseURL {
    
    DIDB ("jdbc:firebirdsql", "db-one.example", "didb"),
    DRIFT ("jdbc:firebirdsql", "db-two.example", "drift"),
    RPI ("jdbc:firebirdsql", "db-three.example", "rpi"),
    GAMBT ("jdbc:firebirdsql", "db-four.example", "gambit"),
    D2D ("jdbc:firebirdsql", "db-four.example", "d2d"),
    TAV ("jdbc:firebirdsql", "db-four.example", "tav"),
    TNT ("jdbc:firebirdsql", "db-five.example", "tnt");

    private final String protocol;
    private final String host;
    private final String dbName;
    
    private static final Map<String,DatabaseURL> MAP_BY_NAME = 
            new HashMap<String,DatabaseURL>();
    
    static {
        // The map is filled here because enum constants are not yet created when field
        // initializers of the constants run.
        for (DatabaseURL d: DatabaseURL.values()) {
            MAP_BY_NAME.put(d.name(), d);
        }
    }
    
    //Note: enum constructors are always private
    private DatabaseURL(String protocol, String host, String dbName) {
        this.protocol = protocol;
        this.host = host;
        this.dbName = dbName;
    }
    
    
    
    public String getURL() {
        return protocol + "://" + host + "/" + dbName;
    }
    
    public String getProtocol() {
        return protocol;
    }
      
    
    public String getHost() {
        return host;
    }
    
    public String getDbName() {
        return dbName;
    }
    
    /**
     * Case-sensitive lookup; an unknown or null name returns null instead of throwing as valueOf
     * does.
     */
    public static DatabaseURL get(String name) {
        return MAP_BY_NAME.get(name);
    }
}
