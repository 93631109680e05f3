package edu.zenvero.lgdc.project;

import edu.zenvero.lgdc.database.ConnectContainer;
import edu.zenvero.lgdc.database.DBConnect;
import edu.zenvero.lgdc.instrument.AbstractStation;

import java.awt.Frame;
import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;

import javax.swing.JTextArea;

/**
 * Base class for the project controlling parameters.
 * Keep in mind that a project can be console or GUI.
 * @param <S> station type
 */

public class ControlPar<S extends AbstractStation> implements ProductInfo, ConnectContainer {

    public final Object taLogOutputLock = new Object();

    private String appName = "Untitled";
    private String appShortName = "Untitled";
    private String appVersion = "2.0";
    private String copyright = "Copyright (c) 2001-2012";
    private String appFullName = "Untitled";

    public String driverName = "org.firebirdsql.jdbc.FBDriver";
    public String databaseURL = "jdbc:firebirdsql://localhost/<db filename>";
    public String user = "SYSDBA";
    public String password;
    /** connection to the database */
    protected DBConnect connect;

    public String dataInputPath;

    private boolean consoleMode;
    private boolean batchMode;

    /**
     * log output data stream
     */
    public PrintWriter logOutput;

    /**
     * text area for using as the log output
     */
    public JTextArea taLogOutput;

    public Frame mainFrame;
    private boolean screenSizeDefined;

    /**
     * Screen width in centimeters; -1 until the screen size is defined.
     */
    private double screenWidthInCM = -1;
    private double screenHeightInCM = -1;

    /**
     * Pixels per centimeter.
     */
    private double screenWidthResolutionInPPCM = 72d / 2.54d;
    private double screenHeightResolutionInPPCM = 72d / 2.54d;

    public boolean isConsoleMode() {
        return this.consoleMode;
    }

    public void setConsoleMode(boolean value) {
        this.consoleMode = value;
    }

    public boolean isBatchMode() {
        return this.batchMode;
    }

    public void setBatchMode(boolean value) {
        this.batchMode = value;
    }

    @Override
    public DBConnect getDbConnect() {
        return this.connect;
    }

    @Override
    public void setDbConnect(DBConnect connect) {
        this.connect = connect;
    }

    /**
     * A null connection counts as not connected.
     */
    public boolean isConnected() {
        if (this.connect != null && this.connect.isConnected()) {
            return true;
        }
        return false;
    }

    /** @return <code>true</code> if {@linkplain #setScreenSizeInch(double, double)} or
     * {@linkplain #setScreenSizeCM(double, double)} was called */
    public boolean isScreenSizeDefined() {
        return this.screenSizeDefined;
    }

    /**
     * @return screen width in centimeters
     */
    public double getScreenWidthCM() {
        return this.screenWidthInCM;
    }

    /**
     * @return screen height in centimeters
     */
    public double getScreenHeightCM() {
        return this.screenHeightInCM;
    }

    /**
     * @return screen width in inches
     */
    public double getScreenWidthInch() {
        // 0.3937... is 1 / 2.54. These getters return negative values until a size is set.
        return this.screenWidthInCM * 0.39370078740157477;
    }

    /**
     * @return screen height in inches
     */
    public double getScreenHeightInch() {
        return this.screenHeightInCM * 0.39370078740157477;
    }

    public void setScreenSizeInch(double width, double height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException();

        // Only centimetres are stored, so 20 in becomes 50.8 cm.
        this.setScreenSizeCM(width * 2.54d, height * 2.54d);
    }

    public void setScreenSizeCM(double width, double height) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException();

        this.screenWidthInCM = width;
        this.screenHeightInCM = height;
        // Once set, this flag is never cleared. From then on, the resolution getters measure the
        // real screen instead of using the defaults.
        this.screenSizeDefined = true;
    }

    public double getScreenWidthResolutionInPPC() {
        if (this.screenSizeDefined) {
            // Pixel width divided by physical width: 1920 px over 50.8 cm is about 37.8 px/cm.
            // Toolkit.getScreenSize throws HeadlessException when no display is available.
            return (Toolkit.getDefaultToolkit()).getScreenSize().width / this.screenWidthInCM;
        } else {
            return this.screenWidthResolutionInPPCM;
        }
    }

    /**
     * @return screen height resolution in pixels per centimeter
     */
    public double getScreenHeightResolutionInPPC() {
        if (this.screenSizeDefined) {
            return (Toolkit.getDefaultToolkit()).getScreenSize().height / this.screenHeightInCM;
        } else {
            return this.screenHeightResolutionInPPCM;
        }
    }

    /**
     * @return screen width resolution in pixels per inch
     */
    public double getScreenWidthResolutionInPPI() {
        // Pixels per cm times 2.54. The default of 28.35 gives 72.
        return this.getScreenWidthResolutionInPPC() * 2.54d;
    }

    /**
     * @return screen height resolution in pixels per inch
     */
    public double getScreenHeightResolutionInPPI() {
        return this.getScreenHeightResolutionInPPC() * 2.54d;
    }

    /**
     * Checks existence of local (or absolute) directory and creates it if not exist.
     * @param dirName name of directory either absolute or relative.
     * @return absolute name of directory regardless existence of the file at the time of returning.
     *         Null if some error occurred (no directory and can not create it or named object is not directory)
     */
    public static String checkLocalDir(String dirName) {
        if (dirName == null) throw new IllegalArgumentException("dirName is null");
        if (dirName.length() == 0) throw new IllegalArgumentException("dirName.length() == 0");

        final File  file = new File(dirName);
        // This first check runs without the lock, so callers whose directory already exists never
        // wait on it.
        if (file.isDirectory()) return file.getAbsolutePath();

        // The lock is class-wide, so callers in this JVM do not race each other on mkdir. The
        // check is repeated inside because another thread may have just created the directory.
        synchronized (ControlPar.class) {
            if (file.isDirectory()) return file.getAbsolutePath();
            if (file.exists()) {
                Console.showError(new StringBuilder().append("checkLocalDir(): name ").append(dirName).append(" is already ocuppied by file or volume object").toString());
                return null;
            } else {
                // mkdir creates only the last path element. Missing parent directories make it
                // fail, and null is returned.
                if (file.mkdir()) return file.getAbsolutePath();
                else {
                    Console.showError(new StringBuilder().append("checkLocalDir(): can not create directory ").append(dirName).toString());
                    return null;
                }
            }
        }
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getAppShortName() {
        return this.appShortName;
    }

    public void setAppShortName(String appShortName) {
        this.appShortName = appShortName;
    }

    @Override
    public String getAppVersion() {
        return this.appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    @Override
    public String getCopyright() {
        return this.copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public String getAppFullName() {
        return this.appFullName;
    }

    public void setAppFullName(String appFullName) {
        this.appFullName = appFullName;
    }

}
