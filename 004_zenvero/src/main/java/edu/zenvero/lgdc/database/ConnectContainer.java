/*
 * Lets an object hold a DBConnect that can be read and replaced.
 */
package edu.zenvero.lgdc.database;

public interface ConnectContainer {
    DBConnect getDbConnect();
    void setDbConnect(DBConnect dbConnect);
}
