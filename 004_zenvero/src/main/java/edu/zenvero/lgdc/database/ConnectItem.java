/*
 * Holds one database connection entry: a title, a URL split into protocol, host and filename,
 * credentials, an optional role and a driver class name. Entries are built from separate parts,
 * from a full URL split by parseURL, or from one comma-separated line via parse, and append writes
 * them back as eight comma-separated fields. An entry whose host is blank counts as empty, which
 * is how unused slots are represented.
 */
package edu.zenvero.lgdc.database;

import java.text.ParseException;
import java.util.Objects;

public class ConnectItem {

    /**
     * Same text as the title createEmpty gives to unused entries.
     */
    public static final String NONE_STR="NONE";

    private final String title;

    private final String protocol;
    private final String host;
    private final String filename;
    private final String username;
    private final String pass;

    private final String role;
    private final String driverClassName;


    /**
     * Trims every part except title and pass, so the password is kept exactly as given; role alone
     * may be null, and any other null throws NullPointerException.
     */
    public ConnectItem(String title, String protocol, String host, String filename, String username, String pass,
                       String role, String driverClassName) {
        this.title = Objects.requireNonNull(title);

        this.protocol = Objects.requireNonNull(protocol).trim();
        this.host = Objects.requireNonNull(host).trim();
        this.filename = Objects.requireNonNull(filename).trim();
        this.username = Objects.requireNonNull(username).trim();
        this.pass = Objects.requireNonNull(pass);

        this.role = role;
        this.driverClassName = Objects.requireNonNull(driverClassName).trim();
    }

    /**
     * The URL is split into protocol, host and filename, and a ParseException is thrown when any
     * of them is missing or holds a space.
     */
    public ConnectItem(String title, String url, String username, String pass, String role, String driverClassName)
            throws ParseException {
        this.title = Objects.requireNonNull(title);

        String[] parts = parseURL(Objects.requireNonNull(url));
        this.protocol = parts[0];
        this.host = parts[1];
        this.filename = parts[2];

        this.username = Objects.requireNonNull(username).trim();
        this.pass = Objects.requireNonNull(pass);

        this.role = role;
        this.driverClassName = Objects.requireNonNull(driverClassName).trim();
    }

    /**
     * Wraps ParseException in an unchecked RuntimeException so callers need no try block.
     */
    public static ConnectItem createConnectItem(String title, String url, String username, String pass, String role,
                                                String driverClassName) {
        try {
            return new ConnectItem(title, url, username, pass, role, driverClassName);
        } catch (ParseException ex) {
            throw new RuntimeException(ex);
        }
    }

    public String getTitle() {
        return title;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public String getFilename() {
        return filename;
    }

    public String getUsername() {
        return username;
    }

    public String getPass() {
        return pass;
    }

    public String getRole() {
        return role;
    }

    public String getDriverClassName() {
        return driverClassName;
    }

    public String getURL() {
        return protocol+"://"+host+"/"+filename;
    }

    private static String[] parseURL(String url) throws ParseException {
        url = url.trim();
        String parts[] = new String[3];
        int pos = url.indexOf("://");
        if (pos<0) {
            throw new ParseException("protocol not found in url, "+url, 0);
        }
        parts[0] = url.substring(0, pos);
        if (parts[0].length()==0 || parts[0].contains(" ")) {
            throw new ParseException("illegal protocol in url, "+url, 0);
        }
        url = url.substring(pos+3);
        pos = url.indexOf('/');
        if (pos<0) {
            throw new ParseException("host not found in url, "+url, 0);
        }
        parts[1] = url.substring(0, pos);
        if (parts[1].length()==0 || parts[1].contains(" ")) {
            throw new ParseException("illegal host in url, "+url, 0);
        }
        parts[2] = url.substring(pos+1);
        if (parts[2].length()==0 || parts[2].contains(" ")) {
            throw new ParseException("illegal filename in url, "+url, 0);
        }

        return parts;
    }

    /**
     * Only the host decides emptiness, so an entry with a title but no host still counts as empty.
     */
    public boolean isEmpty() {
        return host.isEmpty();
    }

    public static ConnectItem createEmpty() {
        // Role is the empty string rather than null, so toString prints "NONE,,,,,,," for this
        // entry.
        return new ConnectItem("NONE", "", "", "", "", "", "", "");
    }

    /**
     * Accepts three layouts chosen by field count and by whether field 2 parses as a URL:
     * title,url,user[,pass[,role[,driver]]]; title,protocol,host,filename,user[,pass] for up to
     * six fields; and title,protocol,host,filename,user,pass,role[,driver] for seven or more.
     */
    public static ConnectItem parse(String connectItemAsStr) {
        assert connectItemAsStr != null;

        connectItemAsStr = connectItemAsStr.trim();
        // String.split drops trailing empty strings, so a line ending in commas yields fewer
        // parts, and the missing fields become empty strings below.
        String [] parts = connectItemAsStr.split(",");
        // Fewer than three fields, e.g. a blank line, gives an empty entry instead of an error.
        if (parts.length<3) {
            return createEmpty(); //connectItemAsStr is empty or has too few fields
        }

        final String title = parts[0].trim();

        final String protocol;
        final String host;
        final String filename;
        final String user;
        final String pass;
        final String role; //may be absent
        final String driver; //may be absent

        if (parts.length<=6) {
            String[] protocolHostFilename;
            try {
                // A ParseException here is taken as the sign that field 2 is a bare protocol
                // rather than a whole URL.
                protocolHostFilename = parseURL(parts[1]);
            } catch (ParseException ex) {
                // 2nd format - protocol, host and filename as separate items
                String protocol1 = parts[1].trim();
                String host1 = parts[2].trim();
                String filename1 = parts[3].trim();
                String user1 = parts[4].trim();
                String pass1 = (parts.length<6) ? "" : parts[5].trim();
                // This layout carries no role or driver, so both are left empty.
                String role1 = "";
                String driver1 = "";
                return new ConnectItem(title,protocol1,host1,filename1,user1,pass1,role1,driver1);
            }
            // 1st format - the whole URL in one field
            protocol=protocolHostFilename[0];
            host=protocolHostFilename[1];
            filename= protocolHostFilename[2];

            user = parts[2].trim();
            pass = (parts.length<4) ? "" : parts[3].trim();
            role = (parts.length<5) ? "" : parts[4].trim();
            driver = (parts.length<6) ? "" : parts[5].trim();
        } else {
            // 3rd format, 7 or more fields - separate items
            protocol = parts[1].trim();
            host = parts[2].trim();
            filename = parts[3].trim();
            user = parts[4].trim();
            pass = (parts.length<6) ? "" : parts[5].trim();
            role = (parts.length<7) ? "" : parts[6].trim();
            driver = (parts.length<8) ? "" : parts[7].trim();
        }

        return new ConnectItem(title,protocol,host,filename,user,pass,role,driver);
    }

    /**
     * Writes all eight fields in the order of the separate-items layout that parse reads, and
     * returns the same builder for chaining.
     */
    public StringBuilder append(StringBuilder sb) {
        return sb
                .append(title).append(',')
                .append(protocol).append(',')
                .append(host).append(',')
                .append(filename).append(',')
                .append(username).append(',')
                .append(pass).append(',')
                .append(role).append(',')
                .append(driverClassName);
    }

    @Override
    public String toString() {
        // 128 is only the starting capacity; the builder grows as needed.
        return append(new StringBuilder(128)).toString();
    }
}
