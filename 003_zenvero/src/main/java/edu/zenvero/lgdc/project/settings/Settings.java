/*
 * Two-way contract for loading values from, and storing them into, a ParamsIO.
 */
package edu.zenvero.lgdc.project.settings;

public interface Settings {
    public void getFrom(ParamsIO paramsIO);
    public void putTo(ParamsIO paramsIO);
}
