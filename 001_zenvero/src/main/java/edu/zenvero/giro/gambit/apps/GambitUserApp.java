package edu.zenvero.giro.gambit.apps;

import edu.zenvero.giro.gambit.core.CharChoice;
import edu.zenvero.giro.gambit.core.Core;
import edu.zenvero.giro.gambit.core.GambitConstants;
import edu.zenvero.giro.gambit.core.GambitCore;
import edu.zenvero.giro.gambit.database.GambitDatabase;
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
import edu.zenvero.lgdc.project.Setting;
import edu.zenvero.lgdc.project.SharedResourcesDir;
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
import java.awt.Graphics;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The GAMBITExplorer program, applied in 'USER' mode, lets the user
 * have control in selecting various options and dialogs such as setting the UT, over which data is displayed.
 */
public class GambitUserApp extends ApplicationTemplate
{
    public static class AppFrame extends ApplicationTemplate.AppFrame
    {
        GambitLayers gambitLayers;
        protected GAMBITExplorerControlPanel controlPanel;


        /** The flat world panel. **/
        private FlatWorldPanel flatWorldPanel;
        /** The handler to give control to user to create custom report icon. **/
        private ChartIconSelectHandler reportIconSelectHandler = new ChartIconSelectHandler(core.getTimeOfValidity(), this);
        
    	/** The highlight icon. **/
        private WWIcon highlightIcon;
        
        
        /**
         * Static and shared by every AppFrame. Reports is built around this same core, so both
         * always see the same time of validity.
         */
        protected static Core core = new GambitCore();
        protected static Reports reports = new Reports(core);

        
        public AppFrame()
        {
            // ApplicationTemplate.AppFrame flags: status bar on, layer panel on, statistics panel
            // off.
            super(true, true, false);
            this.setSize(1280, 720);

            // Reports is static, so it points at the most recently built frame.
            reports.setFrame(this);

            //Initialize GambitLayers (surface and sites) 
            gambitLayers = new GambitLayers(this.getWwd(),core);

            //remove unused layers from the layer list
            WWindowManager.removeUnusedLayers(this);
            //Add whiteSpaceLayer to the globe
            WWindowManager.refreshLayer(null, gambitLayers.whiteSpaceLayer, this.getWwd(), 0);
            //turn off scale bar
            WWindowManager.turnOffScaleBar(this);
            //turn off world map
            WWindowManager.turnOffWorldMap(this);
            //Insert surfaceLayer as bottom layer
            WWindowManager.insertAsBottomLayer(this.getWwd(), gambitLayers.surfaceLayer);
            //update panel
            this.getLayerPanel().update(this.getWwd());


            //Panel to contain the ControlPanel and Flat View | 3D View selection
            JPanel controls = new JPanel();
            controls.setLayout(new BoxLayout(controls, BoxLayout.Y_AXIS));

            //Initialize control panel
            controlPanel = new GAMBITExplorerControlPanel(this,gambitLayers,core);

            //add flat world panel
            flatWorldPanel = new FlatWorldPanel(this.getWwd());

            //set the Flat view as default
            gambitLayers.setCurrentViewType(WWindowManager.setFlatView(this, flatWorldPanel));

            JPanel logoPanel = new JPanel();
            JLabel logoLabel = new JLabel();
            // The logo is loaded from the classpath relative to this class's package, so the gif
            // must sit beside AppFrame in the resources.
            logoLabel.setIcon(new ImageIcon(GambitUserApp.AppFrame.class.getResource("RTAM-logo.gif")));

            controls.add(controlPanel);
            controls.add(flatWorldPanel);
            logoPanel.add(logoLabel);
            controls.add(logoPanel);


            // Add the panel containing the controls
            this.getLayerPanel().add(controls, BorderLayout.SOUTH);

            //Rebuild surface and layers for current timestamp
            core.setTimeOfValidity(core.getTimeOfValidity(),0);
            // Add an select listener to the World WIndow to detect clicks on icons
            this.getWwd().addSelectListener(reportIconSelectHandler);

            gambitLayers.rebuildSurface(core.getTimeOfValidity(),null);

            gambitLayers.refreshMagneticEquatorLayer(core.getTimeOfValidity());
            gambitLayers.refreshSolarTerminatorLayer(core.getTimeOfValidity(), 1);
            gambitLayers.buildTopLabels(core.getTimeOfValidity(), "GAMBIT v0.9.01beta");

      // pop up the UserInfoFrame for first time users
      if (!GambitConstants.USER_INFO_FILLED) {
    	  UserInfoFrame uif = new UserInfoFrame(GambitConstants.userInfo);
    	  uif.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      }
        }

        /**
         * consoleFrame is static and is only assigned by initConsole after
         * ApplicationTemplate.start, so calling this earlier fails on null.
         */
        public void setConsoleFrameVisible(boolean b) {
    		consoleFrame.setVisible(b);
    	}
        
        /**
         * User mode never grants master access.
         */
        public boolean isMasterAccess() {
        	return false;
        }
        
        /**
         * Sets the surface layer enabled as per the setting in the 'User Select' in the navigator.
         * @param s
         */
        public void setSurfaceLayerEnabled(boolean s){
        	WWindowManager.setLayerEnabled(this, gambitLayers.surfaceLayer, s);
        }
        
        
        /**
         * Sets the sites layer enabled as per the setting in the 'User Select' in the navigator.
         * @param s
         */
        public void setSitesLayerEnabled(boolean s){
        	WWindowManager.setLayerEnabled(this, gambitLayers.circlesLayer, s);
        }
        
        /**
         * Sets the external data layer enabled as per the setting in the 'User Select' in the navigator.
         * @param s
         */
        public void setExtSurfaceLayerEnabled(boolean s){
        	WWindowManager.setLayerEnabled(this, gambitLayers.externalDataLayer, s);
        }
        
        //Redraws the report icons for the current time of validity
      public void showIcons(HashMap<String,String[]> controlSites) {
    	  TimeScale time = core.getTimeOfValidity();

    	  // if there has been a time change, read database one more time
    	  if (!core.getTimeOfValidity().equals(time)) {

    		  // The read mode is built by adding each flag at most once. Both settings must exist
    		  // and hold Boolean values, or the cast or getVal call fails.
    		  int databaseMode = 0;
    		  if ((Boolean) ((Setting) GambitCore.getSettings().get("OBSERVATIONS_CHECKED")).getVal())
    			  databaseMode += GambitDatabase.READ_OBSERVATIONS;
    		  if ((Boolean) ((Setting) GambitCore.getSettings().get("COEFFICIENTS_CHECKED")).getVal())
    			  databaseMode += GambitDatabase.READ_COEFFS;
    		  core.setTimeOfValidity(time, databaseMode);
    	  }

    	  // Site attributes are refreshed from the current site choice before the icon layer is
    	  // redrawn for the same time.
    	  DisplayDataBuilder.fillSiteAttributes(core.getLocalData( Core.getSitesChoice().getCC()));
    	  gambitLayers.redrawReportIconLayer(time);
    	  reportIconSelectHandler.update(time, highlightIcon);
      }
      
      public GambitLayers getGambitLayers(){
    	  return gambitLayers;
      }
      
      public void removeReportIconLayer(){
    	  this.gambitLayers.removeIconLayer();
      }

      public void showWWdCapture(TimeScale time){
    	  // The capture is written to a fixed file that is read back below, so each call
    	  // overwrites the previous capture.
    	  WWindowManager.makeWwdCapture(this.getWwd(), GambitConstants.MOVIES_OUTPUT_FOLDER + "temp_LT", time, null, true, null, 0, 0, 0);

    	  // display the temp_LT image
    	  try {
    		  // The image is read in a field initialiser. A read failure is therefore thrown from
    		  // the constructor, caught below, and no frame appears.
    		  JFrame wwdCaptureFrame = new JFrame()
    		  {
    			  private Image backgroundImage = ImageIO.read(new File(GambitConstants.MOVIES_OUTPUT_FOLDER + "temp_LT"));

    			  public void paint(Graphics g)
    			  {
    				  super.paint(g);

    				  g.drawImage(this.backgroundImage, 0, 0, null);
    			  }
    		  };

    		  // The frame matches the world window size, so the capture drawn at 0,0 covers it one
    		  // to one.
    		  wwdCaptureFrame.setSize(((Component)this.getWwd()).getSize());
    		  wwdCaptureFrame.setVisible(true);
    		  wwdCaptureFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    	  } catch (HeadlessException e) {
    		  // those poor headless servers, what can you do?
    	  } catch (IOException e) {
    		  // the capture image could not be read; nothing is shown
    	  }

      }
      
        //Builds and plots the chart for the selected station
      public void showChart(TimeScale time, int station, Position position, String action) {
    	  CharChoice cc = Core.getSitesChoice().getCC(); 
    	  // station is also used as an index into the sites array, so it must be a valid index for
    	  // the current site choice.
    	  StationLocation location = new StationLocation("", "", position.latitude.degrees, position.longitude.degrees, station);
    	  
    	  ChartCurves plotData = DisplayDataBuilder.prepareChartCurves(core.getLocalData(cc).sites[station]);
    	  
          // The maximum graph value is looked up by the characteristic's index.
          Chart reportplotMulti = new Chart(core, cc, plotData, core.getLocalData(cc).getTimeGrid().getUTs(), time, location, Reports.USER_MAX_GRAPH[cc.getIndex()], cc.getName()+" "+cc.getUnits());
          reportplotMulti.plot(true, action);
          this.getWwd().redraw();
      }


		public Reports getReports() {
			return reports;
		}

    } 
    
    private static JFrame consoleFrame;
    
    public static void setupParams(String[] args)
   	{
   		// Configuration must be set before ApplicationTemplate.start creates the world window.
   		// This starts a flat globe centred on 0,0, with the eye 5E07 metres above it.
   		Configuration.setValue(AVKey.INITIAL_LATITUDE, 0);
   		Configuration.setValue(AVKey.INITIAL_LONGITUDE, 0);
   		Configuration.setValue(AVKey.INITIAL_ALTITUDE, 5E07);
   		Configuration.setValue(AVKey.GLOBE_CLASS_NAME, EarthFlat.class.getName());
   		Configuration.setValue(AVKey.VIEW_CLASS_NAME, FlatOrbitView.class.getName());		
   	}
    
    private static JFrame getConsoleFrame() {
  		JFrame frame = new JFrame();
  		frame.add(new JLabel(" Output:"), BorderLayout.NORTH);
  		JTextArea ta = new JTextArea();
  		// Declared final so the anonymous Clear listener can refer to it.
  		final Console console = new Console(ta, 100);
  		JButton clear = new JButton("Clear");
  		clear.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e) {
				console.clear();
			}
		});
  		frame.add(clear, BorderLayout.SOUTH);
  		PrintStream ps = new PrintStream(console);
  		// From here on, standard output and standard error go only to the console text area, and
  		// that frame starts hidden.
  		System.setOut(ps);
  		System.setErr(ps);
  		JScrollPane scroll = new JScrollPane(ta);
  		frame.add(scroll);
  		frame.setSize(600, 600);
  		frame.setVisible(false);
  		// HIDE_ON_CLOSE keeps the frame alive so setConsoleFrameVisible can show it again and
  		// output keeps being captured.
  		frame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
  		return frame;
  	}
  	
  	protected static void initConsole()
  	{
  		consoleFrame = getConsoleFrame();
  	}

    public static void main(String[] args)
    {
    	CommandLineParam commandLineParam = new CommandLineParam(args);
		// Invalid parameters end the program with status 1 before any window is built.
		String errMsg = commandLineParam.checkParams(GambitConstants.KEYS, GambitConstants.KEY_TYPES, true);
		if (errMsg != null)
		{
			System.out.println(errMsg);
			System.exit(1);
		}
		String result = SharedResourcesDir.readAndSet(commandLineParam);
		// NOT_SET is not treated as an error; any other non-null result ends the program.
		if ((result != null) && (result != SharedResourcesDir.NOT_SET))
		{
			edu.zenvero.lgdc.project.Console.showError(result);
			System.exit(1);
		}
    	setupParams(args);
        try
        {
            ApplicationTemplate.start("Global Assimilative Model of Bottomside Ionosphere Timeline", GambitUserApp.AppFrame.class);
            // The console is created after the window starts, so output printed during startup
            // still goes to the original streams.
            initConsole();
        }
              catch (UnsatisfiedLinkError e) {
                JOptionPane.showMessageDialog(null, e.getMessage(), "", JOptionPane.INFORMATION_MESSAGE);
            }
    }

}
