package edu.zenvero.lgdc.database;

/**
 * Data object class for input to Vertica and other databases.
 */
public class ConnectItem{
    /**
     * string representing "NONE"
     */
    public static final String NONE_STR = "NONE";

    private final String dbAlias;
    private final String dbURL;
    private final String dbUser;
    private final String dbPass;
    private final String dbRole;

    public ConnectItem(String dbAlias, String dbURL, String dbUser, String dbPass, String dbRole){
        // Asserts run only with -ea. Without them, a null argument fails at trim() below with a
        // NullPointerException.
        assert dbAlias != null;
        assert dbURL != null;
        assert dbUser != null;
        assert dbPass != null;
        assert dbRole != null;

        this.dbAlias = dbAlias.trim();
        this.dbURL = dbURL.trim();
        this.dbUser = dbUser.trim();
        this.dbPass = dbPass.trim();
        this.dbRole = dbRole.trim();
    }

    public String getDbAlias(){
        return dbAlias;
    }

    public String getDbURL(){
        return dbURL;
    }

    /**
     * Returns the part of the database URL that follows the protocol ("://") as a string.
     * 
     * For example, if dbURL == "jdbc://db.example/test/TEST", this method will return "db.example/test/TEST".
     * If url does not contain the protocol, then the entire dbURL string is returned.
     * 
     * @return The host part from the database URL as a string.
     */
    public String getHost(){
        int pos = dbURL.indexOf("://");
        // The test is pos > 0 rather than >= 0, so a URL that begins with "://" is returned whole.
        if (pos > 0){
            return dbURL.substring(pos + 3);
        }
        else{
            return dbURL;
        }
    }

    public String getDbUser(){
        return dbUser;
    }

    public String getDbPass(){
        return dbPass;
    }

    public String getDbRole(){
        return dbRole;
    }

    /**
     * Returns true if the connection URL string is null or empty (spaces are trimmed).
     * 
     * @return true if the connection URL string is null or empty (spaces are trimmed), false otherwise.
     */
    public boolean isEmpty(){
        return (dbURL == null || dbURL.trim().length() == 0);
    }

    /**
     * The alias is "NONE" and every other field is empty, so isEmpty() returns true for this item.
     */
    public static ConnectItem createEmpty(){
        return new ConnectItem(NONE_STR, "", "", "", "");
    }

    /**
     * Parse string representation of the connect definition
     * @param connectItemAsStr the string, e.g. "alias, jdbc:url:to:database, user, password, role"
     * @return a ConnectItem built from the input string, or {@link #createEmpty()} if the input string cannot be parsed.
     */
    public static ConnectItem parse(String connectItemAsStr){
        assert connectItemAsStr != null;
        connectItemAsStr = connectItemAsStr.trim();
        // Fields cannot contain commas. split drops trailing empty parts, and anything after the
        // fifth part is ignored. Input without a comma, such as "alias", gives one part and yields
        // createEmpty().
        String[] parts = connectItemAsStr.split(",");
        if (parts.length < 2){
            return createEmpty();
        }

        String alias = parts[0].trim();
        String url = parts[1].trim();
        String user = "";
        String pass = "";
        String role = "";
        if (parts.length > 2){
            user = parts[2].trim();
        }
        if (parts.length > 3){
            pass = parts[3].trim();
        }
        if (parts.length > 4){
            role = parts[4].trim();
        }
        return new ConnectItem(alias, url, user, pass, role);
    }

    public StringBuilder append(StringBuilder sb){
        // Writes the fields in the same comma order that parse() reads, password included, so
        // parse(toString()) rebuilds the item as long as no field holds a comma.
        return sb.append(dbAlias).append(',').append(dbURL).append(',').append(dbUser).append(',').append(dbPass)
                .append(',').append(dbRole);
    }

    @Override
    public String toString(){
        return append(new StringBuilder(128)).toString();
    }
}
