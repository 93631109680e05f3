/*
 * Holds one DBConnect, given to the constructor or the setter, and returns it through the
 * ConnectContainer accessors; it is null until one is set.
 */
package edu.zenvero.lgdc.database;

public class SimpleConnectContainer implements ConnectContainer {
    private DBConnect dbConnect;

    public SimpleConnectContainer() {
    }
    
    public SimpleConnectContainer(DBConnect dbConnect) {
        this.dbConnect = dbConnect;
    }

    @Override
    public DBConnect getDbConnect() {
        return this.dbConnect;
    }

    @Override
    public void setDbConnect(DBConnect dbConnect) {
        // Replaces any earlier connection; a null argument is stored as given.
        this.dbConnect = dbConnect;
    }
    
}
