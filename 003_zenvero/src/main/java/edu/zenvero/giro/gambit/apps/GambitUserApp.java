/*
 * Starts a desktop globe viewer on a flat Earth and builds its main window. main checks the
 * command-line parameters, reads the shared resources directory and sets the World Wind globe and
 * view settings before ApplicationTemplate.start creates the AppFrame. After start returns,
 * initConsole builds a hidden console window that then receives System.out and System.err. Each
 * AppFrame uses one static core and one static reports object. Its constructor builds the layers
 * and side panels and draws the surface for the core's time of validity. Its public methods switch
 * layers on or off, redraw report icons, show a capture of the globe and plot charts for a
 * station.
 */
package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.database.StationLocation;
import edu.zenvero.giro.gambit.display.Chart;
import edu.zenvero.giro.gambit.display.ChartCurves;
import edu.zenvero.giro.gambit.display.DisplayDataBuilder;
import edu.zenvero.giro.gambit.display.GambitLayers;
import edu.zenvero.giro.gambit.display.WWindowManager;
import edu.zenvero.giro.gambit.gui.ChartIconSelectHandler;
import edu.zenvero.giro.gambit.gui.Console;
import edu.zenvero.giro.gambit.gui.GAMBITExplorerControlPanel;
import edu.zenvero.giro.gambit.gui.UserInfoFrame;
import edu.zenvero.giro.gambit.reports.Reports;
import edu.zenvero.lgdc.project.CommandLineParam;
import edu.zenvero.lgdc.project.SharedResourcesDir;
import edu.zenvero.lgdc.project.settings.Setting;
import edu.zenvero.lgdc.time.TimeScale;

import gov.nasa.worldwind.Configuration;
import gov.nasa.worldwind.avlist.AVKey;
import gov.nasa.worldwind.geom.Position;
import gov.nasa.worldwind.globes.EarthFlat;
import gov.nasa.worldwind.render.WWIcon;
import gov.nasa.worldwind.view.orbit.FlatOrbitView;
import gov.nasa.worldwindx.examples.ApplicationTemplate;
import gov.nasa.worldwindx.examples.FlatWorldPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

/**
 * Main class of the GAMBIT user application, an extension of the 
 * NASA World Wind Application Template.
 *
 */
public class GambitUserApp extends ApplicationTemplate {

	/**
	 * Basic GUI of GAMBIT
	 *
	 */
	public static class AppFrame extends ApplicationTemplate.AppFrame {

		/**
		 * Built in the constructor; the layer toggles and the redraw methods use it without a null
		 * check.
		 */
		GambitLayers gambitLayers;
		protected GAMBITExplorerControlPanel controlPanel;
		private FlatWorldPanel flatWorldPanel;
		private ChartIconSelectHandler reportIconSelectHandler;
		private WWIcon highlightIcon;

		/**
		 * Static, so it is created once when the class loads, and every AppFrame shares this core
		 * and the reports built from it.
		 */
		protected static Core core = new GambitCore();
		protected static Reports reports = new Reports(core);

		public AppFrame() {
			super(true, true, false);
			// Starts with the core's current time; showIcons later moves it to a new time through
			// update.
			reportIconSelectHandler = new ChartIconSelectHandler(core.getTimeOfValidity(), this);
			setSize(1280, 720);
			reports.setFrame(this);

	        gambitLayers = new GambitLayers(this.getWwd(), core);

	        WWindowManager.removeUnusedLayers(this);
	        WWindowManager.refreshLayer(null, gambitLayers.whiteSpaceLayer, this.getWwd(), 0);
	        WWindowManager.turnOffScaleBar(this);
	        WWindowManager.turnOffWorldMap(this);

	        WWindowManager.insertAsBottomLayer(this.getWwd(), gambitLayers.surfaceLayer);

	        // Runs after the layers are removed, refreshed and inserted, so the layer panel lists
	        // the final set.
	        this.getLayerPanel().update(this.getWwd());

	        // Control panel, flat world panel and logo, placed below the layer panel
	        JPanel controls = new JPanel();
	        controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));
	        controlPanel = new GAMBITExplorerControlPanel(this, gambitLayers, core);
	        flatWorldPanel = new FlatWorldPanel(this.getWwd());
	   
	    	// setFlatView returns the view type it applied, and gambitLayers keeps it as the
	    	// current view type.
	    	gambitLayers.setCurrentViewType(WWindowManager.setFlatView(this, flatWorldPanel));
	
			JPanel logoPanel = new JPanel();
			JLabel logoLabel = new JLabel();		
			// The logo image is looked up relative to the package of AppFrame.
			logoLabel.setIcon(new ImageIcon(GambitUserApp.AppFrame.class.getResource("RTAM-logo.gif")));
     
			
			controls.add(controlPanel);
			controls.add(flatWorldPanel);
			logoPanel.add(logoLabel);
			
	        controls.add(logoPanel);
	        this.getLayerPanel().add(controls, BorderLayout.SOUTH);

			// Mode 0 sets neither of the bits that showIcons builds from the settings (2 for
			// observations, 1 for coefficients).
			core.setTimeOfValidity(core.getTimeOfValidity(), 0);

			this.getWwd().addSelectListener(reportIconSelectHandler);

			// Surface, magnetic equator, solar terminator and top labels are all drawn for the
			// same time of validity.
			gambitLayers.rebuildSurface(core.getTimeOfValidity(), null);
			gambitLayers.refreshMagneticEquatorLayer(core.getTimeOfValidity());
			gambitLayers.refreshSolarTerminatorLayer(core.getTimeOfValidity(), 1);
			gambitLayers.buildTopLabels(core.getTimeOfValidity(), "GAMBIT v0.9.02beta");
			
			//Ask for the user info if it has not been filled in yet
			if (!GambitConstants.USER_INFO_FILLED) {
			// Only shown while the user info is not filled in; closing it disposes the frame.
			UserInfoFrame infoFrame = new UserInfoFrame(GambitConstants.userInfo);
			infoFrame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			}
		}
		
		public void setConsoleFrameVisible(boolean flag) {
			// Uses the outer class's static frame, which is set only when initConsole runs after
			// start returns.
			consoleFrame.setVisible(flag);
		}

		/**
		 * This application always reports no master access.
		 */
		public boolean isMasterAccess() {
			return false;
		}

		public void setSurfaceLayerEnabled(boolean s) {
			WWindowManager.setLayerEnabled(this, gambitLayers.surfaceLayer, s);
		}

		public void setSitesLayerEnabled(boolean s) {
			WWindowManager.setLayerEnabled(this, gambitLayers.circlesLayer, s);
		}

		public void setExtSurfaceLayerEnabled(boolean s) {
			WWindowManager.setLayerEnabled(this, gambitLayers.externalDataLayer, s);
		}

		public void showIcons(HashMap<String, String[]> controlSites) {
			TimeScale time = core.getTimeOfValidity();
			
			if (!core.getTimeOfValidity().equals(time)) {
				int mode = 0;
				if ((Boolean) ((Setting) GambitCore.getSettings().get("OBSERVATIONS_CHECKED")).getVal()) {
					mode += 2;
				}
				if ((Boolean) ((Setting) GambitCore.getSettings().get("COEFFICIENTS_CHECKED")).getVal()) {
					mode++;
				}
				
				core.setTimeOfValidity(time, mode);
			}
			
			// Site attributes come from the local data of the characteristic chosen for sites;
			// they are filled before the icon layer is redrawn.
			DisplayDataBuilder.fillSiteAttributes(core.getLocalData(Core.getSitesChoice().getCC()));
			
			gambitLayers.redrawReportIconLayer(time);

			reportIconSelectHandler.update(time, highlightIcon);
		}

		public GambitLayers getGambitLayers() {
			return gambitLayers;
		}

		public void removeReportIconLayer() {
			gambitLayers.removeIconLayer();
		}

		/**
		 * Captures the World Window and shows the capture in a new frame
		 * @param time
		 */
		public void showWWdCapture(TimeScale time) {
			// Writes the capture under the name temp_LT; the closure frame built next shows it.
			WWindowManager.makeWwdCapture(getWwd(), "temp_LT", time, null, true, null, 0, 0, 0);

			try {
				// If this constructor throws IOException, or the environment has no display, no
				// frame appears and no error is reported.
				JFrame frame = new GambitUserAppAppFrameClosure(this);
				
				frame.setSize(((Component) this.getWwd()).getSize());
				frame.setVisible(true);
				frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);	
			} catch (HeadlessException | IOException e1) {
				// the capture is simply not shown
			}
		}

		/**
		 * The method showChart call calculates and prints a chart 
		 * @param time time of the chart
		 * @param stationIndex
		 * @param position
		 * @param title
		 */
		public void showChart(TimeScale time, int stationIndex, Position position, String title) {
			CharChoice cc = Core.getSitesChoice().getCC();
			// The location has empty name strings and takes its latitude and longitude in degrees
			// from the clicked position.
			StationLocation location = new StationLocation("", "", position.latitude.degrees,
					position.longitude.degrees, stationIndex);

			// stationIndex selects one entry of the sites array of the local data, so it must lie
			// within that array's bounds.
			ChartCurves plotData = DisplayDataBuilder.prepareChartCurves(core.getLocalData(cc).sites[stationIndex]);

			// The graph maximum comes from Reports.USER_MAX_GRAPH at the characteristic's index;
			// the axis label is the characteristic's name, a space, then its units.
			Chart reportplotMulti = new Chart(core, cc, // curves names, colors, types
			plotData, // curves values
			core.getLocalData(cc).getTimeGrid().getUTs(), time, location, Reports.USER_MAX_GRAPH[cc.getIndex()],
			cc.getName() + " " + cc.getUnits());

			reportplotMulti.plot(true, title);
			this.getWwd().redraw();
		}

		/**
		 * Returns the reports of the application
		 */
		public Reports getReports() {
			return reports;
		}
	}

	/**
	 * Static so that AppFrame.setConsoleFrameVisible can reach it; it stays null until initConsole
	 * runs.
	 */
	private static JFrame consoleFrame;

	/**
	 * Sets up the initial World Wind view configuration
	 */
	public static void setupParams(String[] args) {
		// Set the location of the Earth in the View
		Configuration.setValue(AVKey.INITIAL_LATITUDE, 0);
		// The view starts over latitude 0 and longitude 0, 5E07 m (50,000 km) above the surface.
		Configuration.setValue(AVKey.INITIAL_LONGITUDE, 0);
		Configuration.setValue(AVKey.INITIAL_ALTITUDE, 5E07);

		// These class names take effect only if set before the World Window is created, which is
		// why main calls this before start.
		Configuration.setValue(AVKey.GLOBE_CLASS_NAME, EarthFlat.class.getName());
		Configuration.setValue(AVKey.VIEW_CLASS_NAME, FlatOrbitView.class.getName());
	}

	/**
	 * This methods output the console frame
	 * @return console frame
	 */
	//This logical grouping of GUI elements is to output a console window in which output is read
	private static JFrame getConsoleFrame() {
		// This local frame shadows the static field; initConsole stores the returned frame in that
		// field.
		JFrame consoleFrame = new JFrame();
		consoleFrame.add(new JLabel(" Output:"), BorderLayout.NORTH);
		JTextArea ta = new JTextArea();
		final Console console = new Console(ta, 100);
		
		JButton clear = new JButton("Clear");
		clear.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				console.clear();
				}
			});	
		
		consoleFrame.add(clear, BorderLayout.SOUTH);
		//Associates output and error streams with the console JTextArea.	
		PrintStream ps = new PrintStream (console);
		// From here on, all standard output and error output goes to the text area instead of the
		// terminal.
		System.setOut (ps);
		System.setErr (ps);

		consoleFrame.add(new JScrollPane(ta));
		consoleFrame.setSize(600, 600);
		
		// Starts hidden; HIDE_ON_CLOSE keeps the frame so that setConsoleFrameVisible can show it
		// again.
		consoleFrame.setVisible(false);
		consoleFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		return consoleFrame;
	}

	/**
	 * Creates the console frame
	 */
	protected static void initConsole() {
		consoleFrame = getConsoleFrame();
	}

	public static void main(String[] args) {
		CommandLineParam commandLineParam = new CommandLineParam(args);
		// checkParams returns null when the parameters match the keys and their types; otherwise
		// main prints the message and exits with status 1.
		String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, 
				GambitConstants.KEY_TYPES, true);
		if (errMsg != null) {
			System.err.println(errMsg);
			System.exit(1);
		}

		String result = SharedResourcesDir.readAndSet(commandLineParam);
		// null, or the NOT_SET constant itself (compared by identity), means no error; any other
		// string is shown as an error and the program exits with status 1.
		if (result != null && result != SharedResourcesDir.NOT_SET) {
			edu.zenvero.lgdc.project.Console.showError(result);
			System.exit(1);
		}
		setupParams(args);

		try {
			// The console is created only after start returns, so output printed while the frame
			// is built goes to the original streams.
			ApplicationTemplate.start("Global Assimilative Model of Bottomside Ionosphere Timeline",
					AppFrame.class);
					initConsole();
		} catch (UnsatisfiedLinkError e) {
			// A native library that fails to link is reported in a dialog instead of an uncaught
			// error.
			JOptionPane.showMessageDialog(null, e.getMessage(), "", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
