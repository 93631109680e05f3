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
 * <p>
 * This structure holds important run-time parameters and objects.
 * </p>
 *
 *------------------------------------------------------------------------------
 */
public class ControlPar<S extends AbstractStation>
implements ConnectContainer
{
	/**
	 * Lock that Console.printToScreen holds while appending to taLogOutput.
	 */
	public final Object taLogOutputLock = new Object();


	/**
	 * <p>
	 * It is intended to hold the name of the program for use in GUI.
	 */
	public String appName            = "Untitled";
	public String	appShortName     = "Untitled";
	public String appVersion         = "2.0";
	public String copyright          = "Copyright (c) 2001-2012";
	/**
	 * Copied from appName when the object is built. Later changes to appName do not update it.
	 */
	public String	fullName         = appName;

	/**
	 * <p>
	 * Database driver and connection parameters.
	 */
	public String driverName         = "org.firebirdsql.jdbc.FBDriver";
	public String databaseURL        = "jdbc:firebirdsql://localhost/<db filename>";
	public String user               = "SYSDBA";
	public String password;
	
	/** Database connector
	 */
	protected DBConnect connect;

	/**
	 * <p>
	 * It is intended to hold the input path - where program will look for
	 * initial input data.
	 */
	public String dataInputPath;


	private boolean consoleMode;

	private boolean batchMode;

	/**
	 * <p>
	 * It is intended to hold the output stream, so all logging can be done
	 * asynchronously without the access to GUI (thread/deadlock consideration).
	 */
	public PrintWriter logOutput;

	public JTextArea taLogOutput = null;
	
	/**
	 * <p>
	 * It is handler to main control frame. Batch mode must not depend on
	 * proper work of mainFrame
	 */
	public Frame mainFrame;
	
	
	/** If false, the values of screen properties (screenWidth, screenHeight, etc.)
	 * are not initialized and default values are used.
	 */
	private boolean screenSizeDefined; 
	
	/**
	 * -1 means no physical size was set. screenSizeDefined tells whether these hold real values.
	 */
	private double screenWidthInCM = -1.;
	private double screenHeightInCM = -1.;

	/**
	 * The fallback is 72 pixels per inch expressed per centimetre: 72 / 2.54 ≈ 28.35.
	 */
	private double screenWidthResolutionInPPCM = 72. / 2.54;
	private double screenHeightResolutionInPPCM = 72. / 2.54;
	
	

	/** Returns <code>true</code> if ControlPar structure is in console mode
	 */
	public boolean isConsoleMode() {
		return consoleMode;
	}

	/** Sets or unsets Console Mode using BOOLEAN value. <i>consoleMode</i>
	 * affects termination of the program.
	 * @param b
	 * <DL>
	 * <DT>true</DT> <DD>indicates Console mode, i.e. no GUI-activities
	 *			will be performed using
	 *			{@link edu.zenvero.lgdc.gui.GUI#terminate(int)}</DD>
	 * <DT>false</DT> <DD>mean usual behaviour - GUI will
	 * 			be in action.</DD>
	 * </DL>
	 */
	public void setConsoleMode(boolean b) {
		this.consoleMode = b;
	}

	public boolean isBatchMode() {
		return batchMode;
	}
	
	public void setBatchMode(boolean b) {
		this.batchMode = b;
	}
	

	public DBConnect getDbConnect() {
		return connect;
	}


	public void setDbConnect(DBConnect connect) {
		this.connect = connect;
	}

	public boolean isConnected()
	{
		if (connect != null && connect.isConnected()) {
			return true;
		}
		
		return false;
	}

	
	public boolean isScreenSizeDefined() {
		return screenSizeDefined;
	}
	
	
	public double getScreenWidthCM() {
		return screenWidthInCM;
	}


	public double getScreenHeightCM() {
		return screenHeightInCM;
	}


	public double getScreenWidthInch() {
		// 1 / 2.54 inches per centimetre.
		return screenWidthInCM * 0.39370078740157477;
	}


	public double getScreenHeightInch() {
		return screenHeightInCM * 0.39370078740157477;
	}


	public void setScreenSizeInch(double width, double height) 
	{
		// Both sizes must be positive. Zero or negative values throw before anything is stored.
		if (width <= 0. || height <= 0.) {
			throw new IllegalArgumentException();
		}
		setScreenSizeCM(width * 2.54, height * 2.54);
	}

	
	public void setScreenSizeCM(double width, double height) {
		if (width <= 0. || height <= 0.) {
			throw new IllegalArgumentException();
		}
		
		this.screenWidthInCM = width;
		this.screenHeightInCM = height;
		this.screenSizeDefined = true;
	}


	public double getScreenWidthResolutionInPPC() {
		// Pixel count over physical width, e.g. 1920 px / 34 cm ≈ 56.5 px/cm. This queries the AWT
		// Toolkit, which throws HeadlessException without a display.
		return screenSizeDefined?
				Toolkit.getDefaultToolkit().getScreenSize().width / screenWidthInCM:
				screenWidthResolutionInPPCM;
	}
	
	
	public double getScreenHeightResolutionInPPC() {
		return screenSizeDefined?
				Toolkit.getDefaultToolkit().getScreenSize().height / screenHeightInCM:
					screenHeightResolutionInPPCM;		
	}

	
	public double getScreenWidthResolutionInPPI() {
		// Per-centimetre value times 2.54. The fallback 28.35 gives back 72.
		return getScreenWidthResolutionInPPC() * 2.54;
	}
	
	
	public double getScreenHeightResolutionInPPI() {
		return getScreenHeightResolutionInPPC() * 2.54;
	}

	
	public static String checkLocalDir(String dirName) 
	{
		if (dirName == null) {
			throw new IllegalArgumentException("dirName is null");
		}

		if (dirName.length() == 0) {
			throw new IllegalArgumentException("dirName.length() == 0");
		}
		
		File file = new File(dirName);
		
		// Fast path without the lock. The check is repeated under the class lock so concurrent
		// callers do not both try to create the directory.
		if (file.isDirectory()) {
			return file.getAbsolutePath();
		}
		
		synchronized (ControlPar.class) {
			if (file.isDirectory()) {
				return file.getAbsolutePath();
			}
			if (file.exists()) {
				Console.showError(
						"checkLocalDir(): name " + dirName 
						+ " is already ocuppied by file or volume object");
				return null;
			}
			// mkdir creates only the last path element, so the parent must already exist.
			if (file.mkdir()) {
				return file.getAbsolutePath();
			} else {
				Console.showError(
					"checkLocalDir(): can not create directory " + dirName
					);
				return null;
			}
		}
	}
}
